package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calrizo.webshell.tool.Md5Util;
import com.calrizo.webshell.ydls.tmjh.R;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.dialog2.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheLoginDialogOverTheApp() throws Exception {
        MainActivity activity = launch().get();
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        assertTrue(texts(login.getDialog().getWindow().getDecorView()).contains("登录"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginLoadsTheGameWithTheUsersSignedParameters() throws Exception {
        MainActivity activity = launch().get();
        platform.TestPlatform.useKeys();
        LoginResponse registered = ApiRequests.register(LoginResponse.class, "player1", "pass123", "", activity, true, "", "");
        assertEquals(registered.getErrcMsg(), "1", registered.getState());

        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        type(login, "yx425_loginaccount", "player1");
        type(login, "yx425_loginpassword", "pass123");
        tap(login, "yx425_login");

        LinearLayout web = activity.findViewById(R.id.layout_web);
        assertTrue(waitFor(() -> web.getChildCount() > 0
                && shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl() != null));
        URI url = URI.create(shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        String query = url.getQuery();
        String time = query.replaceAll(".*time=(\\d+).*", "$1");
        String token = query.replaceAll(".*token=([^&]*).*", "$1");
        assertEquals("/game/index.html", url.getPath());
        assertTrue(query.startsWith("username=player1&os=android&time="));
        assertFalse(token.isEmpty() || "null".equals(token));
        assertEquals(Md5Util.MD5("android" + time + "player1" + "tmh5-sign-key-01").toLowerCase(),
                query.replaceAll(".*sign=([0-9a-f]+).*", "$1"));
    }
}

/*
 * Checks that launching shows the login dialog over the running activity, and that logging in
 * loads the game page with a signed query. The second test rebuilds the MD5 sign from the query's
 * own time and username. It then calls the web view client directly to see which links leave the
 * app and which load in place.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrizo.webshell.tool.Md5Util;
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
        MainActivity activity = launchLoggedIn("player1", "pass123").get();

        URI url = URI.create(gameUrl(activity));
        String query = url.getQuery();
        // Each replaceAll keeps only the captured group, e.g.
        // "username=player1&os=android&time=123&..." becomes "123". With no match, the whole query
        // comes back and the checks below fail.
        String time = query.replaceAll(".*time=(\\d+).*", "$1");
        String token = query.replaceAll(".*token=([^&]*).*", "$1");
        assertEquals("/game/index.html", url.getPath());
        assertTrue(query.startsWith("username=player1&os=android&time="));
        assertFalse(token.isEmpty() || "null".equals(token));
        assertEquals(Md5Util.MD5("android" + time + "player1" + "tmh5-sign-key-01").toLowerCase(),
                query.replaceAll(".*sign=([0-9a-f]+).*", "$1"));

        // a link to another site goes to the system, out of reach of the page's bridge; the game's own pages stay
        WebView web = gameWebView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the web view does not load the link itself: the game URL stays, and
        // the link leaves as an activity intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/pay"));
        assertEquals(url.toString(), gameUrl(activity));
        assertEquals("https://other.example/pay", shadowOf(activity).getNextStartedActivity().getDataString());
        // resolve keeps the game URL's scheme and host, swaps the path and drops the query, so
        // this is a page of the same site.
        String shop = url.resolve("/game/shop.html").toString();
        assertTrue(client.shouldOverrideUrlLoading(web, shop));
        assertEquals(shop, gameUrl(activity));
    }
}

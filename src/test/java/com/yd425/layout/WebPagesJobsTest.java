package com.yd425.layout;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.calrizo.webshell.MainActivity;
import com.yd425.layout.activity.NoticeWebActivity;
import com.yd425.layout.activity.YXWebGameCenterActivity;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.storage.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The notice page (opened from the login dialog's advert) and the game-centre page: links, the
 * bundled error page with its reload, and back. The pages come from the platform stand-in; the test
 * plays the page's part (its title, its links, its script calls), which Robolectric's WebView does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {

    /** The stand-in's address, as YLSYSContants reads it. */
    private static final String BASE = System.getProperty("yx425.server");

    @Test
    public void noticePageFromTheLoginAdvertFollowsLinksShowsTheErrorPageAndGoesBack() throws Exception {
        ActivityController<MainActivity> main = launch();
        final LoginDialog login = waitForFragment(main.get(), LoginDialog.class);
        assertTrue(waitFor(() -> text(login, "yx425_tv_advert_msg").length() > 0));
        tap(login, "yx425_tv_advert_msg");
        main.pause();
        NoticeWebActivity notice = nextStarted(main.get(), NoticeWebActivity.class).get();
        String url = notice.getIntent().getStringExtra("url");
        assertEquals(BASE + "/page/notice?id=login", url);
        WebView web = view(notice, "yx425_frag_card_webview");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title(url));
        assertEquals("登录公告", text(notice, "yx425_win_title"));

        // a link opens in the page; a package link goes to the system
        String other = BASE + "/page/notice?id=event";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        String apk = BASE + "/download/game.apk";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
        Intent download = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(apk), download.getData());

        // a failed load shows the bundled error page; its script reloads, or goes back home
        assertErrorPageReloads(web, other);
        callJs(shadowOf(web).getJavascriptInterface("obj"), "backToHome");
        assertTrue(notice.isFinishing());
    }

    @Test
    public void gameCentrePageOpensGamesWithTheTokenShowsTheErrorPageAndGoesBack() throws Exception {
        String account = newAccount();
        ActivityController<MainActivity> main = launchLoggedIn(account, "pass123");
        main.pause();
        Intent intent = new Intent(main.get(), YXWebGameCenterActivity.class).putExtra("url", YLSYSContants.GAME_CENTER_URL);
        YXWebGameCenterActivity centre = Robolectric.buildActivity(YXWebGameCenterActivity.class, intent).setup().get();
        WebView web = view(centre, "yx425_frag_card_webview");
        assertEquals(YLSYSContants.GAME_CENTER_URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title(YLSYSContants.GAME_CENTER_URL));
        assertEquals("游戏中心", text(centre, "yx425_win_title"));

        // a game's link opens a new game-centre page, signed with the user's game token
        String game = null;
        for (String link : links(YLSYSContants.GAME_CENTER_URL)) {
            if (link.matches(".*/game/\\d+\\.html")) {
                game = link;
            }
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, game));
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(YXWebGameCenterActivity.class.getName(), opened.getComponent().getClassName());
        String signed = opened.getStringExtra("url");
        assertEquals(game + "?Token=" + LoginManager.getUserInfo().getGameToken(), signed);
        assertTrue(fetch(signed).contains("欢迎，" + account));
        // a link that ends at the game path opens too
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/game/"));
        assertEquals(BASE + "/game/?Token=" + LoginManager.getUserInfo().getGameToken(),
                shadowOf(centre).getNextStartedActivity().getStringExtra("url"));

        // a search result stays in the page; a package goes to the system
        String search = BASE + "/page/search_result?q=1";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, search);
        assertEquals(search, shadowOf(web).getLastLoadedUrl());
        String apk = BASE + "/download/game.apk";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
        assertEquals(Uri.parse(apk), shadowOf(centre).getNextStartedActivity().getData());

        assertErrorPageReloads(web, YLSYSContants.GAME_CENTER_URL);
        tap(view(centre, "yx425_win_back"));
        assertTrue(centre.isFinishing());
    }

    // ---- steps ----

    /** The page failed to load: the bundled error page shows, and its script's reload asks for the address again. */
    private static void assertErrorPageReloads(WebView web, String failing) throws Exception {
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", failing);
        String error = shadowOf(web).getLastLoadedUrl();
        assertTrue(error, error.startsWith("file://") && error.endsWith("425error.html"));
        assertTrue(new File(Uri.parse(error).getPath()).isFile());
        callJs(shadowOf(web).getJavascriptInterface("obj"), "reloadURL");
        assertEquals(failing, shadowOf(web).getLastLoadedUrl());
    }

    /** The page's title, as the web view reports it. */
    private static String title(String url) throws Exception {
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(fetch(url));
        assertTrue(m.find());
        return m.group(1);
    }
}

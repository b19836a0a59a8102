/*
 * Starts SplashActivity under Robolectric and waits out its fade-in. It then goes through the
 * privacy consent dialog, including one linked agreement page, agrees, and checks that the game's
 * activity is started. Agreement is stored through SPUtils under IS_AGREE_YINSIXIEYI, and a second
 * splash run relies on it to skip the consent and go straight to the game.
 */
package com.dravilix;

import android.webkit.WebView;

import com.dravilix.components.SplashActivity;
import com.dravilix.example.GameActivity;
import com.dravilix.sdk.dialog.CommomWebViewDialog;
import com.dravilix.sdk.dialog.XieyiDialog;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the splash fades in, asks for privacy consent once, then starts the game's activity. */
public class SplashTest extends JobTestCase {

    @Test
    public void consentAfterTheFadeThenAgreeStartsTheGameAndTheNextStartGoesStraightToIt() {
        // Created and resumed but not yet visible; the consent dialog has not appeared at this
        // point.
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        SplashActivity splash = start.get();
        assertEquals(2000, TestSupport.view(splash.getWindow().getDecorView(), "_img_splash").getAnimation().getDuration());
        assertNull(TestSupport.fragment(splash, "温馨提示"));
        // Only after the activity is made visible and the 2000 ms fade has run does the consent
        // dialog appear; 2100 ms covers the fade.
        start.visible();
        TestSupport.idleFor(2100);
        CommomWebViewDialog consent = TestSupport.fragment(splash, "温馨提示");
        WebView page = TestSupport.view(consent.getView(), "dravilix_dialog_webview");
        // The consent page loads the YSXY_URL address with a query string.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(BaseUrl.YSXY_URL + "?"));

        // Once the page has loaded, its links call jslistener.xieyi(); the next navigation opens XieyiDialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Finishing the page loads a script through loadUrl, so the last loaded URL now holds the
        // call to xieyi.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.jslistener.xieyi()"));
        String link = backend.baseUrl() + "/yonghu.html";
        ((CommomWebViewDialog.JavascriptInterfaces) shadowOf(page).getJavascriptInterface("jslistener")).xieyi();
        // After xieyi(), the client takes over the navigation and returns true instead of letting
        // the web view load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        TestSupport.idle();
        // The agreement dialog uses the same tag as the consent dialog and loads the link itself.
        XieyiDialog xieyi = TestSupport.fragment(splash, "温馨提示");
        assertEquals(link, shadowOf((WebView) TestSupport.view(xieyi.getView(), "dravilix_webview_notice")).getLastLoadedUrl());
        // Closing the agreement leaves the consent dialog to answer.
        TestSupport.click(xieyi.getView(), "dravilix_iv_close_dia");

        // Agreeing stores the flag, starts the game's activity and finishes the splash.
        TestSupport.click(consent.getView(), "dravilix_tv_webdialog_right");
        assertTrue((Boolean) SPUtils.get(splash, "IS_AGREE_YINSIXIEYI", false));
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup() runs the full start-up, so after the fade this run finds the stored agreement
        // and shows no consent.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleFor(2100);
        assertNull(TestSupport.fragment(again, "温馨提示"));
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}

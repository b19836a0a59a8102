package com.dravilix;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.h5.WebJs;
import com.x5.x5webview.H5X5CacheWebview;
import com.x5.x5webview.X5InitBuilder;
import com.x5.x5webview.X5InitListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: an H5 game in H5X5CacheWebview calls the SDK through WebJs ("h5And"); X5Init with its timeout. */
public class H5ShellTest extends JobTestCase {

    @Before
    public void setUp() throws Exception {
        // TBS checks for a core download on its own hosts: send any HTTP outside 127.* to a closed local port.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @After
    public void tearDown() {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    @Test
    public void pagePaysReportsItsRoleAndSwitchesUser() throws Exception {
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "h5player", "secret9");
        H5X5CacheWebview web = new H5X5CacheWebview(game);
        game.setContentView(web);
        final List<String> loaded = new ArrayList<>();
        web.setCallback(() -> loaded.add(ShadowDialog.getLatestDialog().isShowing() ? "under the spinner" : "finished"));
        String page = backend.baseUrl() + "/game.html";
        web.loadwebUrl(page);
        assertEquals("正在进入游戏", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        WebView engine = (WebView) web.getView();
        shadowOf(engine).getWebViewClient().onPageFinished(engine, page);
        assertEquals(Arrays.asList("finished"), loaded);

        WebJs h5And = (WebJs) shadowOf(engine).getJavascriptInterface("h5And");
        TestSupport.pause();
        fromPage(() -> h5And.pay("{\"buyNum\":1,\"serverId\":\"3\",\"serverName\":\"三服\",\"roleId\":\"99\",\"roleName\":\"剑客\","
                + "\"roleLevel\":20,\"userId\":\"u9\",\"vip\":\"1\",\"price\":12,\"productId\":\"gem60\",\"productName\":\"60钻\",\"extension\":\"e\",\"orderID\":\"h5-7\"}"));
        assertEquals("h5-7", ConnectSDK.getInstance().getPayParams().getOrderID());
        Fragment pay = TestSupport.fragment(game, "logindialog");
        assertEquals("金额：12元", TestSupport.text(pay.getView(), "dravilix_tv_price"));
        assertEquals("剑客", TestSupport.text(pay.getView(), "dravilix_tv_game_name"));

        fromPage(() -> h5And.reportUserInfo("{\"dataType\":3,\"serverId\":\"3\",\"serverName\":\"三服\",\"roleId\":\"99\","
                + "\"roleName\":\"剑客\",\"roleLevel\":\"20\",\"moneyNum\":\"5\",\"userId\":\"u9\"}"));
        TestSupport.idleUntil("role upload", () -> !backend.roleData().isEmpty());
        Map<String, String> role = backend.roleData().get(0);
        assertEquals(Arrays.asList("3", "99", "剑客", "20", backend.uid("h5player")),
                Arrays.asList(role.get("dataType"), role.get("roleID"), role.get("roleName"), role.get("roleLevel"), role.get("userid")));

        int dialogs = ShadowDialog.getShownDialogs().size();
        web.onForceVerifySuccess("7", "game.verified");
        assertEquals("javascript:game.verified('7:1')", engine.getUrl());
        web.onForceVerifyFail("7');x('", "game.verified");
        assertEquals("javascript:game.verified('7\\u0027\\u0029\\u003bx\\u0028\\u0027:0')", engine.getUrl());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        fromPage(h5And::auth);
        assertNotNull(TestSupport.fragment(game, "FcmTipsDialog"));
        fromPage(h5And::switchUser);
        TestSupport.idleUntil("logout result", () -> !callback.logout.isEmpty());
        assertEquals(Arrays.asList(8), callback.logout);
    }

    @Test
    public void theInterceptorKeepsWhatPassesThroughIt() throws Exception {
        H5X5CacheWebview web = new H5X5CacheWebview(game);
        WebView engine = (WebView) web.getView();
        String page = backend.baseUrl() + "/privacy.html";
        WebResourceResponse answer = shadowOf(engine).getWebViewClient().shouldInterceptRequest(engine, request(page));
        assertEquals("text/html", answer.getMimeType());
        assertTrue(read(answer.getData()).contains("隐私政策"));
        assertTrue(read(shadowOf(engine).getWebViewClient().shouldInterceptRequest(engine, page).getData()).contains("隐私政策"));
        assertEquals(1, backend.requests("/privacy.html").size());
        assertNull(shadowOf(engine).getWebViewClient().shouldInterceptRequest(engine, backend.baseUrl() + "/missing.html"));
    }

    @Test
    public void x5InitTimeoutReportsFailureOnce() {
        final List<String> heard = new ArrayList<>();
        new X5InitBuilder(game).build().init(new X5InitListener() {
            @Override
            public void onInitSuccess() {
                heard.add("success");
            }

            @Override
            public void onInitFail() {
                heard.add("fail");
            }

            @Override
            public void onX5CoreInstalled() {
                heard.add("installed");
            }
        });
        TestSupport.idleFor(10_000);
        assertEquals(Collections.singletonList("fail"), heard);
        // TBS's own (late) report must not make a second one.
        TestSupport.idleUntil("TBS report", () -> ShadowLog.getLogsForTag("dravilix").stream()
                .anyMatch(l -> l.msg.contains("onViewInitFinished")));
        TestSupport.idleFor(10_000);
        assertEquals(Collections.singletonList("fail"), heard);
    }

    /** The page's JavaScript calls h5And on the WebView's bridge thread, not the main thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        TestSupport.idle();
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}

/*
 * Takes a logged-in game through the SDK's pay flows: choosing a wallet in the pay dialog, the web
 * pay page, QR code polling, real-name checks, another channel's pay plugin, and activity results.
 * setUp logs in. pay() opens the dialog tagged "logindialog", tap() presses its buttons with a
 * pause before each one, and outcomes are read from the game callback's pay list. The tests assert
 * 10 when paid, 11 when unpaid or when a request fails, and 33 on close or back. The backend
 * records every request by path or key, so polls and orders are counted there. Some tests set
 * static BaseInfo fields, or reach private fields of the dialog or ConnectSDK by reflection to
 * force a state.
 */
package com.dravilix;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.WebReActivity;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.gather.third.TPay;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static com.dravilix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J6: a logged-in game pays through the SDK's pay screens. */
public class PayTest extends JobTestCase {

    /**
     * Set in setUp; every test reads its pay list.
     */
    private TestSupport.GameCallback callback;

    @Before
    public void setUp() throws Exception {
        callback = TestSupport.loginGame(game, backend, "player1", "secret1");
    }

    @Test
    public void weChatWebPayPaidGivesPayResult10() {
        // Fakes an installed WeChat package so the dialog's check for the app passes.
        install("com.tencent.mm");
        PayParams params = order(6);
        View dialog = pay(params);
        // These labels echo order(6): the price, the server name, the role name and the product
        // description.
        assertEquals("金额：6元", text(dialog, "dravilix_tv_price"));
        assertEquals("【一区】- ", text(dialog, "dravilix_tv_service_name"));
        assertEquals("勇者", text(dialog, "dravilix_tv_game_name"));
        assertEquals("60钻石礼包", text(dialog, "dravilix_tv_game_hint"));

        tap(dialog, "dravilix_ll_wxpay");
        ShadowActivity.IntentForResult page = payPage();
        // The pay page is opened for a result, and its pay_url points at the backend's wx.html
        // with the backend's order id.
        assertEquals(backend.baseUrl() + "/pay/wx.html?oi=" + backend.lastOrderId(), page.intent.getStringExtra("pay_url"));
        // The page sends the player to the wallet; one whose link nothing opens leaves the page.
        for (String wallet : new String[] {"weixin://wap/pay?oi=", "alipays://platformapi/startapp?oi="}) {
            // A fresh page is built from the same intent for each wallet link, because the
            // previous page finished.
            WebReActivity walletPage = Robolectric.buildActivity(WebReActivity.class, page.intent).setup().get();
            WebView web = TestSupport.view(walletPage.getWindow().getDecorView(), "dravilix_web_recharge");
            // With checkActivities(true), Robolectric throws when no activity resolves an intent,
            // so the client must handle the wallet link itself and finish the page; the check is
            // switched off again so later starts are only recorded.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wallet + backend.lastOrderId()));
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            assertTrue(walletPage.isFinishing());
        }
        // The wx_wap request carried the game's order id as oi and the price 6 as oiM.
        assertEquals(params.getOrderID(), backend.requests("wx_wap").get(0).get("oi"));
        assertEquals("6", backend.requests("wx_wap").get(0).get("oiM"));
        // The player pays on the page and comes back, which leads to result 10 and the dialog
        // closing.
        returnFromPayPage(page, true);
        TestSupport.idleUntil("pay result", () -> !callback.pay.isEmpty());
        assertEquals(Arrays.asList(10), callback.pay);
        assertNull(TestSupport.fragment(game, "logindialog"));
    }

    @Test
    public void webPayNeedsTheAppAndGives11WhenUnpaidOrTheRequestFails() {
        // With no wallet app installed, both wallet taps only toast and send nothing to
        // /sdk/pm.php.
        View dialog = pay(order(6));
        tap(dialog, "dravilix_ll_wxpay");
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        tap(dialog, "dravilix_ll_zfbpay");
        assertEquals("您的手机没有安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/sdk/pm.php").isEmpty());

        install("com.eg.android.AlipayGphone");
        tap(dialog, "dravilix_ll_zfbpay");
        // After Alipay is installed, the page uses the Alipay portrait drawable as its background;
        // coming back unpaid causes one Payquery and then code 11.
        assertEquals(Utils.addRInfo("drawable", "dravilix_alipay_port"), shadowOf(returnFromPayPage(payPage(), false)).getCreatedFromResId());
        TestSupport.idleUntil("pay result", () -> !callback.pay.isEmpty());
        assertEquals(Arrays.asList(11), callback.pay);
        assertEquals(1, backend.requests("Payquery").size());
        assertNull(TestSupport.fragment(game, "logindialog"));

        // Makes the backend fail pm.php, so the next Alipay tap ends in a second 11 without a pay
        // page.
        backend.failPaths.add("/sdk/pm.php");
        tap(pay(order(6)), "dravilix_ll_zfbpay");
        TestSupport.idleUntil("pay result", () -> callback.pay.size() == 2);
        assertEquals(Arrays.asList(11, 11), callback.pay);
        assertNull(TestSupport.fragment(game, "logindialog"));
    }

    @Test
    public void qrPayShowsTheCodeAndPollsUntilPaidOrSixtyPolls() throws Exception {
        View dialog = pay(order(6));
        // The yhkpay option shows a QR image and hides the pay type list with GONE.
        tap(dialog, "dravilix_ll_yhkpay");
        TestSupport.idleUntil("QR code", () -> TestSupport.view(dialog, "dravilix_iv_ewm").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, TestSupport.view(dialog, "dravilix_ll_pay_type").getVisibility());
        // The bitmap's pixels are decoded with ZXing to read the encoded text back.
        Bitmap qr = ((BitmapDrawable) ((ImageView) TestSupport.view(dialog, "dravilix_iv_ewm")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR code carries a WeChat pay link for the backend's order id.
        assertEquals("weixin://wxpay/bizpayurl?pr=" + backend.lastOrderId(), text);

        TestSupport.idleUntil("first poll", 30, () -> backend.requests("Payquery").size() == 1);
        TestSupport.idleFor(100);
        // After the first poll and 100 ms more there is still no result, because the order is
        // unpaid.
        assertTrue(callback.pay.isEmpty());
        // Once the order is marked paid, a later poll reports 10.
        backend.markPaid(backend.lastOrderId());
        TestSupport.idleUntil("pay result", 30, () -> !callback.pay.isEmpty());
        assertEquals(Arrays.asList(10), callback.pay);
        assertNull(TestSupport.fragment(game, "logindialog"));

        // The sixtieth poll ends the code (59 are taken as gone unanswered) with one result, even
        // where a later answer would be passed on (a channel build using the SDK's pay screen).
        BaseInfo.gChannelId = "2";
        // Counted before the second order, so any poll made for it would show up as a difference.
        int queries = backend.requests("Payquery").size();
        View second = pay(order(6));
        tap(second, "dravilix_ll_yhkpay");
        // ewmCnt is set to 59 by reflection on the live dialog, which makes the next round the
        // sixtieth.
        Field polls = TestSupport.fragment(game, "logindialog").getClass().getDeclaredField("ewmCnt");
        polls.setAccessible(true);
        polls.setInt(TestSupport.fragment(game, "logindialog"), 59);
        backend.markPaid(backend.lastOrderId());
        TestSupport.idleUntil("pay result", 30, () -> callback.pay.size() == 2);
        // The 1 s sleep and idle let any late poll or second result arrive. None does: the order
        // marked paid still ends in 11, and no Payquery is sent for it.
        Thread.sleep(1000);
        TestSupport.idle();
        assertEquals(Arrays.asList(10, 11), callback.pay);
        assertEquals(queries, backend.requests("Payquery").size());
        assertNull(TestSupport.fragment(game, "logindialog"));
    }

    @Test
    public void realNameComesFirstAndClosingOrBackGives33() {
        // A price of 0 and null params both open no pay dialog.
        YfAPI.getInstance().pay(game, order(0));
        YfAPI.getInstance().pay(game, null);
        TestSupport.idle();
        assertNull(TestSupport.fragment(game, "logindialog"));

        // With on_auth 1 and fcm "0", the real-name tips show before any pay dialog, so pay()
        // returns null.
        BaseInfo.gSessionObj.setOn_auth(1);
        BaseInfo.gSessionObj.setFcm("0");
        assertNull(pay(order(6)));
        View tips = TestSupport.<DialogFragment>fragment(game, "FcmTipsDialog").getView();
        assertEquals(game.getString(com.dravilix.utils.Utils.addRInfo("string", "dravilix_authentication_beforepay")),
                text(tips, "dravilix_txt_authentication_content"));
        // Authenticate opens the form; a name and an ID number are typed and submitted.
        tap(tips, "dravilix_btn_authenticate");
        View form = TestSupport.<DialogFragment>fragment(game, "authenticationDialog").getView();
        TestSupport.type(form, "dravilix_et_authentication", "张三");
        TestSupport.type(form, "dravilix_et_input_id", "11010119900307001X");
        tap(form, "dravilix_btn_submit");
        TestSupport.idleUntil("pay dialog", () -> TestSupport.fragment(game, "logindialog") != null);
        // The pay dialog opens after real-name submission, without reporting any result yet.
        assertTrue(callback.pay.isEmpty());

        tap(TestSupport.fragment(game, "logindialog").getView(), "dravilix_iv_close_dia");
        // Closing the dialog with its close icon reports 33.
        assertEquals(Arrays.asList(33), callback.pay);
        assertNull(TestSupport.fragment(game, "logindialog"));

        pay(order(6));
        // A back key sent to the dialog reports 33 as well.
        TestSupport.<DialogFragment>fragment(game, "logindialog").getDialog()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        assertEquals(Arrays.asList(33, 33), callback.pay);
        assertNull(TestSupport.fragment(game, "logindialog"));
    }

    @Test
    public void anotherChannelGetsTheOrderThenHandsItToItsPayPlugin() throws Exception {
        // TPay.PAID is static and may hold earlier tests' payments.
        TPay.PAID.clear();
        BaseInfo.gChannelId = "2";
        // With channel "2" and payPlatform "1", the SDK's own pay dialog still shows after one
        // pay_type request.
        backend.payPlatform = "1";
        assertNotNull(pay(order(6)));
        assertEquals(1, backend.requests("pay_type").size());
        tap(TestSupport.fragment(game, "logindialog").getView(), "dravilix_iv_close_dia");

        // With payPlatform "0", no dialog shows; the order is fetched for the channel's plugin
        // instead.
        backend.payPlatform = "0";
        PayParams params = order(6);
        TestSupport.pause();
        YfAPI.getInstance().pay(game, params);
        // One main-thread task at a time, so the order's answer is not taken in before the game asks again.
        Field fetching = ConnectSDK.class.getDeclaredField("isGetOreder");
        fetching.setAccessible(true);
        // Runs one main-looper task at a time until ConnectSDK's isGetOreder flag turns true,
        // failing after 1000 rounds; it sleeps 10 ms while the looper is idle so background work
        // can post its result.
        for (int i = 0; !fetching.getBoolean(ConnectSDK.getInstance()); i++) {
            if (i == 1000) {
                fail("no order fetch");
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
        TestSupport.pause();
        YfAPI.getInstance().pay(game, order(6));
        // A second pay while the fetch is running only gets this toast; the single order request
        // below shows that no second order is made.
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());

        TestSupport.idleUntil("channel pay", () -> !TPay.PAID.isEmpty());
        // The plugin receives the game's own params object, filled in with the backend's order id
        // as YfOrderID and with the backend's notify URL.
        assertEquals(Collections.singletonList(params), TPay.PAID);
        assertEquals(backend.lastOrderId(), params.getYfOrderID());
        assertEquals(backend.baseUrl() + "/notify", params.getPayNotifyUrl());
        assertEquals(1, backend.requests("order").size());
        assertEquals(params.getOrderID(), backend.requests("order").get(0).get("oi"));
    }

    @Test
    public void aPayActivityResultMapsToThePayResultWhileThePayDialogShows() {
        // Extras mapped in order: resultCode success gives 10, pay_result cancel gives 33,
        // resultCode fail gives 11, and no extras give 33.
        String[][] cases = {{"resultCode", "success"}, {"pay_result", "cancel"}, {"resultCode", "fail"}, {}};
        for (String[] extra : cases) {
            // A tap on the service name label comes before each activity result in these rounds.
            tap(pay(order(6)), "dravilix_tv_service_name");
            Intent data = extra.length == 0 ? new Intent() : new Intent().putExtra(extra[0], extra[1]);
            YfAPI.getInstance().onActivityResult(game, 7, Activity.RESULT_OK, data);
            TestSupport.idle();
            tap(TestSupport.fragment(game, "logindialog").getView(), "dravilix_iv_close_dia");
        }
        // Four rounds give exactly four codes, so each round adds one.
        assertEquals(Arrays.asList(10, 33, 11, 33), callback.pay);

        pay(order(6));
        // Without the tap on the service name, the same success result adds no code.
        YfAPI.getInstance().onActivityResult(game, 7, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        TestSupport.idle();
        assertEquals(Arrays.asList(10, 33, 11, 33), callback.pay);
    }

    /** The game calls pay a moment after the last tap; the pay dialog's view (null while the real-name tips show). */
    private View pay(PayParams params) {
        TestSupport.pause();
        YfAPI.getInstance().pay(game, params);
        // Waits for either the pay dialog or the real-name tips, then idles once more before
        // reading the dialog.
        TestSupport.idleUntil("pay screen", () -> TestSupport.fragment(game, "logindialog") != null
                || TestSupport.fragment(game, "FcmTipsDialog") != null);
        TestSupport.idle();
        DialogFragment dialog = TestSupport.fragment(game, "logindialog");
        return dialog == null ? null : dialog.getView();
    }

    /** A player's tap; taps come more than 500 ms apart (the SDK drops faster ones). */
    private static void tap(View root, String idName) {
        TestSupport.pause();
        TestSupport.click(root, idName);
    }

    private ShadowActivity.IntentForResult payPage() {
        // A one-element array holds the match, because the lambda can only capture effectively
        // final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil("pay page", () -> (started[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        assertEquals(WebReActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // Checks that the pay page is WebReActivity, started for a result with request code 123.
        assertEquals(123, started[0].requestCode);
        return started[0];
    }

    /** The player is on the pay page (paying there or not) and comes back to the game; the page's background. */
    private Drawable returnFromPayPage(ShadowActivity.IntentForResult started, boolean paid) {
        ActivityController<WebReActivity> page = Robolectric.buildActivity(WebReActivity.class, started.intent).setup();
        TestSupport.idle();
        // The background is read while the page is set up, before it finishes.
        Drawable background = TestSupport.view(page.get().getWindow().getDecorView(), "dravilix_web_recharge").getBackground();
        if (paid) {
            // Marking the order paid before leaving means the query after the return sees it as
            // paid.
            backend.markPaid(backend.lastOrderId());
        }
        page.get().onBackPressed();
        TestSupport.idle();
        // Hands the page's result code back to the game as its activity result, the way a real
        // return would.
        shadowOf(game).receiveResult(started.intent, shadowOf(page.get()).getResultCode(), null);
        return background;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager so the SDK sees that app as
        // installed.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private static PayParams order(int price) {
        PayParams params = new PayParams();
        // nanoTime gives each call a distinct game order id, so backend requests can be matched to
        // their params.
        params.setOrderID("game-order-" + System.nanoTime());
        params.setPrice(price);
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setProductId("p60");
        params.setProductName("60钻石");
        params.setProductDesc("60钻石礼包");
        params.setExtension("ext");
        return params;
    }
}

/*
 * Opens the SDK's dialog fragments directly through the game's FragmentManager, as a caller would,
 * and drives them with TestSupport's click, type and idle helpers. The asserts cover the text
 * shown, the activity or popup each tap opens, and which listener fires. Several dialogs come from
 * getDefault(), so their setters chain on one shared instance. A single clicks list records
 * listener calls in order and is compared once after the button checks. paidOrder creates real
 * orders through YfHttpConnect and marks them paid on the backend, so the pay-record screen has
 * data to list.
 */
package com.dravilix;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravilix.components.YfWebActivity;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.dialog.CommomWebDialog;
import com.dravilix.sdk.dialog.LogoutAfterUpdataAccountDialog;
import com.dravilix.sdk.dialog.NoticeBeforeLoginDialog;
import com.dravilix.sdk.dialog.PayRecordFrgment;
import com.dravilix.sdk.dialog.ShowDefaultDialog;
import com.dravilix.sdk.dialog.SpannableDialog;
import com.dravilix.sdk.dialog.ZuixinXieyiDialog;
import com.dravilix.sdk.net.model.GetOrderResult;
import com.dravilix.sdk.login.LoginBaseView;
import com.dravilix.sdk.net.image.DownloadImgUtils;
import com.dravilix.sdk.net.model.PayParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.dravilix.TestSupport.click;
import static com.dravilix.TestSupport.fragment;
import static com.dravilix.TestSupport.idle;
import static com.dravilix.TestSupport.idleUntil;
import static com.dravilix.TestSupport.text;
import static com.dravilix.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J10: the dialogs a caller shows, opened as a caller opens them and tapped as a player taps them. */
public class LibraryScreensTest extends JobTestCase {

    @Test
    public void payRecordsShowTheUsersPaidOrdersAndTheirTotal() {
        // Pay records belong to the logged-in user, so the login has to come before the orders are
        // created.
        TestSupport.loginGame(game, backend, "player10", "secret10");
        // Prices 30 and 6 give the expected total: 30 + 6 = 36, shown as "累计充值￥36". The second
        // order is expected at adapter position 1, priced with two decimals as "￥6.00".
        paidOrder("月卡", 30);
        paidOrder("首充礼包", 6);

        new PayRecordFrgment().show(game.getFragmentManager(), "payRecord");
        idle();
        View records = fragment(game, "payRecord").getView();
        ListView list = view(records, "dravilix_lv_pay_record");
        // Records load asynchronously, so the adapter count is polled until both orders have
        // arrived.
        idleUntil("pay records", () -> list.getAdapter().getCount() == 2);
        // Before any choice, the header shows the current month formatted as yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(records, "dravilix_pay_record_date"));
        assertEquals("累计充值￥36", text(records, "dravilix_pay_record_money"));
        // Passing a null convertView makes the adapter build a fresh row for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("首充礼包", text(row, "dravilix_pay_record_title"));
        assertEquals("￥6.00", text(row, "dravilix_tv_pay_record_money"));

        click(records, "dravilix_img_select");
        View picker = fragment(game, "SelectPayRecordDialog").getView();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "年", text(picker, "dravilix_tv_select_year"));
        click(picker, "dravilix_rl_select_year");
        // The year chooser is a PopupWindow rather than a fragment, so it is found through the
        // application shadow's latest popup.
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(years.isShowing());
        ListView yearList = view(years.getContentView(), "dravilix_ls_select_payrecord_data");
        // One entry per year from 2015 through the current year inclusive. Position 0 is expected
        // to be the current year, so position 1 selects the year before.
        assertEquals(year - 2015 + 1, yearList.getAdapter().getCount());
        yearList.performItemClick(null, 1, 1);
        assertFalse(years.isShowing());
        assertEquals((year - 1) + "年", text(picker, "dravilix_tv_select_year"));
        click(picker, "dravilix_rl_select_moon");
        ListView months = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "dravilix_ls_select_payrecord_data");
        // Month position 0 is expected to display as "01月".
        months.performItemClick(null, 0, 0);
        assertEquals("01月", text(picker, "dravilix_tv_select_moon"));
        click(picker, "dravilix_btn_getselect_payrecord_date");
        assertNull(fragment(game, "SelectPayRecordDialog"));
        // Confirming closes the picker and reloads the list for January of last year. No orders
        // exist then, so the count drops to 0 and the header reads (year - 1) + "-01".
        idleUntil("records of January last year", () -> list.getAdapter().getCount() == 0);
        assertEquals((year - 1) + "-01", text(records, "dravilix_pay_record_date"));
        click(records, "dravilix_iv_close_dia");
        assertNull(fragment(game, "payRecord"));
    }

    @Test
    public void eachLibraryDialogOpensWithItsContentAndItsButtonsWork() throws Exception {
        // The callback is kept for the logout result that the countdown dialog reports near the
        // end.
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        FragmentManager fm = game.getFragmentManager();
        List<String> clicks = new ArrayList<>();

        // The notice page is the tag; other links open YfWebActivity; closing starts a login asked for.
        String page = backend.baseUrl() + "/yonghu.html";
        // The dialog loads the page it is tagged with, so the tag is both the fragment key and the
        // URL checked below.
        new NoticeBeforeLoginDialog().show(fm, page);
        idle();
        View notice = fragment(game, page).getView();
        WebView web = view(notice, "dravilix_webview_notice");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Calling the WebViewClient directly with another URL simulates a link tap. It is expected
        // to start YfWebActivity with that URL in the "url" extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.baseUrl() + "/privacy.html");
        assertWebPage(backend.baseUrl() + "/privacy.html");
        Intent privacy = new Intent(game, YfWebActivity.class).putExtra("url", backend.baseUrl() + "/privacy.html");
        // A separate YfWebActivity built from the same extra checks that it loads that URL and
        // refuses mixed content.
        WebView pageView = view(Robolectric.buildActivity(YfWebActivity.class, privacy).setup().get().getWindow().getDecorView(), "dravilix_comm_act_web");
        assertEquals(backend.baseUrl() + "/privacy.html", shadowOf(pageView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pageView.getSettings().getMixedContentMode());
        // With isToLogin set, closing the notice must open the login dialog and reset the flag to
        // false.
        ConnectSDK.getInstance().isToLogin = true;
        click(notice, "dravilix_iv_close_dia");
        assertNull(fragment(game, page));
        assertNotNull(fragment(game, "logindialog"));
        assertFalse(ConnectSDK.getInstance().isToLogin);

        // The agreements-updated notice: both links, then its button calls the listener.
        ZuixinXieyiDialog xieyi = new ZuixinXieyiDialog();
        xieyi.setOnButtonClickListener(new ZuixinXieyiDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                clicks.add("xieyi left");
            }

            @Override
            public void onRightButtonClick() {
                clicks.add("xieyi right");
            }
        });
        // The show helper idles before returning so the fragment's view exists when it is clicked.
        View updated = show(xieyi, "zuixin");
        click(updated, "dravilix_tv_yonghuxieyi");
        assertWebPage(backend.baseUrl() + "/yonghu.html");
        click(updated, "dravilix_tv_yinsixieyi");
        assertWebPage(backend.baseUrl() + "/privacy.html");
        // Only the right button records a call ("xieyi right"), and it also removes the dialog.
        click(updated, "dravilix_tv_dialog_right");
        assertNull(fragment(game, "zuixin"));

        // Title, text, two buttons; back does not close it.
        SpannableDialog spannable = new SpannableDialog("温馨提示", "请阅读以下条款")
                .setLiftClickListener(v -> clicks.add("spannable lift"))
                .setRightClickListener(v -> clicks.add("spannable right"));
        View terms = show(spannable, "spannable");
        assertEquals("温馨提示", text(terms, "dravilix_tv_top_title"));
        assertEquals("请阅读以下条款", text(terms, "dravilix_dialog_spannable_textview"));
        click(terms, "dravilix_tv_webdialog_lift");
        click(terms, "dravilix_tv_webdialog_right");
        // The back key is sent as a down then up pair, followed by idle, so any handler that acts
        // on release has run before isShowing is checked.
        spannable.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        spannable.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(spannable.getDialog().isShowing());
        spannable.dismiss();

        // Fixed labels; the right button's listener, the left one closes by default. A second show
        // before the first has run adds nothing.
        ShowDefaultDialog.getDefault().setTitle("提示").setContent("确定要这样做吗")
                .setRightClickListener(v -> clicks.add("default right")).show(game.getFragmentManager(), "showDefault");
        // This opens the same getDefault() instance again, so the returned view shows the title
        // and content set by the chain above.
        View confirm = show(ShowDefaultDialog.getDefault(), "showDefault");
        assertEquals("提示", text(confirm, "dravilix_tv_dialog_title"));
        assertEquals("确定要这样做吗", text(confirm, "dravilix_tv_dialog_content"));
        // Whatever setters ran, the left label is "确定" and the right label is "取消".
        assertEquals("确定", text(confirm, "dravilix_tv_dialog_lift"));
        assertEquals("取消", text(confirm, "dravilix_tv_dialog_right"));
        click(confirm, "dravilix_tv_dialog_right");
        // The left click records nothing. The list below has no entry for it, yet the fragment is
        // gone afterwards.
        click(confirm, "dravilix_tv_dialog_lift");
        assertNull(fragment(game, "showDefault"));

        // The same layout twice: labels and listeners, one-button mode.
        View commom = show(CommomDialog.getDefault().setTitle("下线通知").setContent("账号在别处登录")
                .setLeftText("知道了").setRightText("重新登录")
                .setLeftClickListener(v -> clicks.add("commom left")).setRightClickListener(v -> clicks.add("commom right")), "commom");
        assertEquals("下线通知", text(commom, "dravilix_tv_dialog_title"));
        assertEquals("知道了", text(commom, "dravilix_tv_dialog_lift"));
        assertEquals("重新登录", text(commom, "dravilix_tv_dialog_right"));
        click(commom, "dravilix_tv_dialog_lift");
        click(commom, "dravilix_tv_dialog_right");
        CommomDialog.getDefault().dismiss();
        // CommomWebDialog uses the same layout ids as CommomDialog, so the same id strings are
        // read from both.
        View web1 = show(CommomWebDialog.getDefault().setTitle("网页").setContent("打开网页").setShowOneBtn(true)
                .setLeftText("打开").setLiftClickListener(v -> clicks.add("commomweb left")), "commomWeb");
        assertEquals("打开网页", text(web1, "dravilix_tv_dialog_content"));
        // One-button mode hides the right button with GONE, not INVISIBLE.
        assertEquals(View.GONE, view(web1, "dravilix_tv_dialog_right").getVisibility());
        click(web1, "dravilix_tv_dialog_lift");
        CommomWebDialog.getDefault().dismiss();
        // The recorded order matches the order of the clicks. The xieyi left button and the
        // default-dialog left button add no entries.
        assertEquals(Arrays.asList("xieyi right", "spannable lift", "spannable right", "default right",
                "commom left", "commom right", "commomweb left"), clicks);

        // Counts down from 3 s, then reports logout (8) to the game and its listener and closes.
        View logout = show(new LogoutAfterUpdataAccountDialog(() -> clicks.add("logOut")), "logoutAfter");
        assertEquals("即将回到登录界面(3s)", text(logout, "dravilix_tv_back_login"));
        idleUntil("logout result", () -> !callback.logout.isEmpty());
        assertEquals(8, (int) callback.logout.get(0));
        assertEquals("logOut", clicks.get(clicks.size() - 1));
        assertNull(fragment(game, "logoutAfter"));
        // Closed with back before the count ends: its countdown stops.
        LogoutAfterUpdataAccountDialog early = new LogoutAfterUpdataAccountDialog();
        show(early, "logoutAfter");
        early.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        early.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(fragment(game, "logoutAfter"));
        assertTrue(TestSupport.timerStopped(early));
    }

    @Test
    public void aLoginBaseViewIsASquareOfTheShorterScreenSideAndBigImagesDecode() throws Exception {
        LoginBaseView square = new LoginBaseView(game);
        // The exact 10 × 20 specs are ignored. The view measures to a square whose side is the
        // shorter display dimension.
        square.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        int side = Math.min(game.getResources().getDisplayMetrics().widthPixels, game.getResources().getDisplayMetrics().heightPixels);
        assertEquals(side, square.getMeasuredWidth());
        assertEquals(side, square.getMeasuredHeight());

        // Noise compresses badly, so the PNG is far bigger than the stream's buffer.
        Bitmap noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the PNG size, the same on every run.
        Random random = new Random(3);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // The alpha byte is forced to opaque, and nextInt(0xFFFFFF) supplies the 24 RGB
                // bits.
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The size check guards the premise that the download must span many reads.
        assertTrue(png.size() > 100_000);
        // setApk serves the bytes and returns the URL they are fetched from. A decoded width of
        // 200 shows the whole image arrived intact.
        Bitmap image = DownloadImgUtils.downloadImgByUrl(backend.setApk(png.toByteArray()), new ImageView(game));
        assertEquals(200, image.getWidth());
    }

    /** A paid order: the SDK's order request for the logged-in user, then the test marks it paid. */
    private void paidOrder(String product, int price) {
        PayParams params = new PayParams();
        // The order ID embeds the price, so the two orders in the test differ ("game-30" and
        // "game-6").
        params.setOrderID("game-" + price);
        params.setPrice(price);
        params.setProductName(product);
        // The success callback stores the backend's order id and the failure callback stores null.
        // The list is polled until either has run, and assertNotNull turns a failure into a test
        // error.
        final List<String> done = new ArrayList<>();
        YfHttpConnect.getInstance().getPayOrder(params, new YfHttpConnect.YfHttpConnectResult<GetOrderResult>() {
            @Override
            public void suc(GetOrderResult result) {
                done.add(result.getData().getOrderid());
            }

            @Override
            public void fail(int code, String msg) {
                done.add(null);
            }
        });
        idleUntil("order", () -> !done.isEmpty());
        assertNotNull(done.get(0));
        // The id passed to markPaid is the SDK order id from the response, not the game's "game-"
        // ID.
        backend.markPaid(done.get(0));
    }

    /**
     * Idling after show lets the fragment transaction commit and onCreateView run, so getView is
     * non-null.
     */
    private View show(DialogFragment dialog, String tag) {
        dialog.show(game.getFragmentManager(), tag);
        idle();
        return dialog.getView();
    }

    /**
     * getNextStartedActivity takes the next started intent from the queue, so successive calls
     * check pages in the order they were opened.
     */
    private void assertWebPage(String url) {
        Intent started = shadowOf(game).getNextStartedActivity();
        if (started == null) {
            fail("no page opened for " + url);
        }
        assertEquals(YfWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }
}

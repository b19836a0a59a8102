/*
 * Drives a logged-in player through the user center by taps: each test logs in with
 * TestSupport.loginGame, opens the center by clicking the float ball's image, then moves between
 * dialog fragments found by tag, checking both what they show and what the backend recorded. Lists
 * are read through firstRow, which moves the looper clock on until the ListView has laid out a
 * child. The last test recreates the activity and checks which dialogs come back and whether they
 * still work without the listeners they had before.
 */
package com.dravilix;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.sdk.dialog.CommomWebViewDialog;
import com.dravilix.sdk.dialog.SetPsdDialog;
import com.dravilix.sdk.dialog.SpannableDialog;
import com.dravilix.sdk.floatView.FloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.dravilix.TestSupport.text;
import static com.dravilix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: a logged-in player taps the float ball and uses the user center. */
public class UserCenterTest extends JobTestCase {

    @Test
    public void playerClaimsAGiftFromTheFloatBall() {
        TestSupport.loginGame(game, backend, "player1", "secret1");
        // The float ball opens the UserCenterDialog fragment, whose view is returned here.
        View center = openUserCenter();
        assertEquals("player1", text(center, "dravilix_tv_user_account"));
        TestSupport.click(center, "dravilix_tv_gift_bag");
        final ListView gifts = TestSupport.view(TestSupport.fragment(game, "GiftBagDialog").getView(), "dravilix_lv_gift_bag");
        // The first row's button claims that gift; the code dialog appears only after the backend
        // answers, hence the wait.
        TestSupport.click(firstRow(gifts), "dravilix_btn_getgift");
        TestSupport.idleUntil("gift code dialog", () -> TestSupport.fragment(game, "GetGiftCodeDialog") != null);
        // After one claim claimedCodes has a single entry, so its first value is the issued code.
        String issued = backend.claimedCodes("player1").values().iterator().next();
        assertEquals(issued, text(TestSupport.fragment(game, "GetGiftCodeDialog").getView(), "dravilix_tv_giftcode"));
        // The row's button text changes only after the list refreshes, so this polls rather than
        // checking at once.
        TestSupport.idleUntil("list shows it claimed", () -> "已领取".equals(text(firstRow(gifts), "dravilix_btn_getgift")));
        assertFalse(TestSupport.view(firstRow(gifts), "dravilix_btn_getgift").isEnabled());

        // The row click opens GiftContentDialog, whose surplus field must read 9 after this claim.
        gifts.performItemClick(firstRow(gifts), 0, 0);
        TestSupport.idle();
        assertEquals("9", text(TestSupport.fragment(game, "GiftContentDialog").getView(), "dravilix_tv_gift_surplus_detail"));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndTheNewOneLogsIn() throws Exception {
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "player1", "secret1");
        // The account tab and the change form stay inside the same UserCenterDialog fragment, so
        // the form is read from that tag again.
        TestSupport.click(openUserCenter(), "dravilix_tv_account");
        TestSupport.click(TestSupport.fragment(game, "UserCenterDialog").getView(), "dravilix_change_psd");
        View form = TestSupport.fragment(game, "UserCenterDialog").getView();
        type(form, "dravilix_old_psd", "wrong");
        type(form, "dravilix_new_psd", "newpass1");
        type(form, "dravilix_again_new_psd", "newpass1");
        // The change form's submit button reuses the id dravilix_btn_login_account.
        TestSupport.click(form, "dravilix_btn_login_account");
        TestSupport.idleUntil("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the backend's stored password as it was.
        assertEquals("secret1", backend.password("player1"));

        Thread.sleep(350); // the dialog ignores a second tap within 300 ms
        type(form, "dravilix_old_psd", "secret1");
        TestSupport.click(form, "dravilix_btn_login_account");
        TestSupport.idleUntil("change", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", backend.password("player1"));

        // Logging out and in again with the new password shows the change took effect on the
        // backend, not only in the dialog.
        YfAPI.getInstance().logout(game);
        TestSupport.idleUntil("logout", () -> !callback.logout.isEmpty());
        // Clears the tap throttle, so this login is not dropped within 500 ms of the logout call.
        TestSupport.pause();
        YfAPI.getInstance().login(game);
        TestSupport.idle();
        View login = TestSupport.fragment(game, "logindialog").getView();
        type(login, "dravilix_account_login_account", "player1");
        type(login, "dravilix_account_login_password", "newpass1");
        TestSupport.click(login, "dravilix_btn_login_account");
        // Two results: the first from loginGame, the second from this dialog.
        TestSupport.idleUntil("second login", () -> callback.login.size() == 2);
        assertEquals("player1", callback.login.get(1).getUsername());
    }

    @Test
    public void deleteAccountTakesOnlyTheUsersOwnName() {
        backend.init = 1;
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "player1", "secret1");
        TestSupport.click(openUserCenter(), "dravilix_tv_account");
        TestSupport.click(TestSupport.fragment(game, "UserCenterDialog").getView(), "dravilix_tv_del_account");
        View form = TestSupport.fragment(game, "logdialog").getView();
        // A name other than the logged-in one is refused by the dialog.
        type(form, "dravilix_dialog_et_del_account", "player2");
        TestSupport.click(form, "dravilix_btn_del_acc");
        assertEquals("输入账号与登录账号不一致，请检查输入账号是否正确", ShadowToast.getTextOfLatestToast());
        // No dellUser request reached the backend, so the name check runs on the device before any
        // request.
        assertTrue(backend.requests("dellUser").isEmpty());

        type(form, "dravilix_dialog_et_del_account", "player1");
        TestSupport.click(form, "dravilix_btn_del_acc");
        TestSupport.idleUntil("logout", () -> !callback.logout.isEmpty());
        // Deleting the account reports logout code 8 to the game, and the backend no longer holds
        // a password for the name.
        assertEquals(8, (int) callback.logout.get(0));
        assertNull(backend.password("player1"));
    }

    @Test
    public void heartbeatActionTwoShowsTheMessageAndItsButtonLogsOut() {
        // Set before login so the heartbeats after login carry action 2 and this message.
        backend.heartAction = 2;
        backend.heartMsg = "您的账号已在其他设备登录";
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "player1", "secret1");
        TestSupport.idleUntil("heartbeat dialog", () -> TestSupport.fragment(game, "tuichuyouxi") != null);
        View dialog = TestSupport.fragment(game, "tuichuyouxi").getView();
        assertEquals("您的账号已在其他设备登录", text(dialog, "dravilix_tv_dialog_content"));
        // The dialog's left button ends the session: the game gets logout code 8 and the float
        // ball is no longer showing.
        TestSupport.click(dialog, "dravilix_tv_dialog_lift");
        TestSupport.idleUntil("logout", () -> !callback.logout.isEmpty());
        assertEquals(8, (int) callback.logout.get(0));
        assertFalse(FloatView.getInstance().isShowing());
    }

    @Test
    public void openingANoticeMarksItRead() {
        TestSupport.loginGame(game, backend, "player1", "secret1");
        TestSupport.click(openUserCenter(), "dravilix_tv_announcement");
        View notices = TestSupport.fragment(game, "NoticeDialog").getView();
        // The newest notice's page, which the notice dialog loads in its WebView on opening.
        String page = backend.baseUrl() + "/notice/1.html";
        TestSupport.idleUntil("newest page", () -> page.equals(
                shadowOf((WebView) TestSupport.view(notices, "dravilix_wv_notice")).getLastLoadedUrl()));
        TestSupport.click(notices, "dravilix_rb_select_history");
        final ListView list = TestSupport.view(notices, "listView");
        // Before the row is opened its title is drawn in 0xFFFF9A17; once the backend has the read
        // flag it must turn 0xFF616161, so the colour is how the list marks a read notice.
        assertEquals(0xFFFF9A17, titleColor(firstRow(list)));

        list.performItemClick(firstRow(list), 0, 0);
        // A history row opens its page by starting an activity with the URL in the url extra, not
        // in the dialog's WebView.
        assertEquals(page, shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        TestSupport.idleUntil("read flag", () -> backend.readNotices("player1").contains("1"));
        TestSupport.idleUntil("row shows it read", () -> titleColor(firstRow(list)) == 0xFF616161);
    }

    @Test
    public void theUserCentersDialogsComeBackWhenTheSystemRecreatesTheGame() throws Exception {
        backend.init = 1;
        TestSupport.loginGame(game, backend, "player1", "secret1");
        View center = openUserCenter();
        TestSupport.click(center, "dravilix_tv_gift_bag");
        ListView gifts = TestSupport.view(TestSupport.fragment(game, "GiftBagDialog").getView(), "dravilix_lv_gift_bag");
        TestSupport.click(firstRow(gifts), "dravilix_btn_getgift");
        TestSupport.idleUntil("list shows it claimed", () -> "已领取".equals(text(firstRow(gifts), "dravilix_btn_getgift")));
        gifts.performItemClick(firstRow(gifts), 0, 0);
        TestSupport.click(center, "dravilix_tv_announcement");
        TestSupport.click(center, "dravilix_tv_account");
        TestSupport.click(TestSupport.fragment(game, "UserCenterDialog").getView(), "dravilix_tv_del_account");
        // Three more dialogs are added straight to the fragment manager so the recreation covers
        // them as well.
        new SetPsdDialog("player1", null).show(game.getFragmentManager(), "SetPsdDialog");
        new SpannableDialog("温馨提示", "请阅读以下条款").show(game.getFragmentManager(), "spannable");
        new CommomWebViewDialog(backend.baseUrl() + "/ys.php", "温馨提示", true).show(game.getFragmentManager(), "consent");
        TestSupport.idle();

        // recreate destroys the activity and builds a new one that restores added fragments from
        // saved state; game must then point at the new instance, and the SDK is initialised again
        // on it.
        gameController.recreate();
        game = gameController.get();
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        // The restored code and detail dialogs show the same values as before the recreation.
        String issued = backend.claimedCodes("player1").values().iterator().next();
        assertEquals(issued, text(TestSupport.fragment(game, "GetGiftCodeDialog").getView(), "dravilix_tv_giftcode"));
        assertEquals("9", text(TestSupport.fragment(game, "GiftContentDialog").getView(), "dravilix_tv_gift_surplus_detail"));
        View notices = TestSupport.fragment(game, "NoticeDialog").getView();
        TestSupport.click(notices, "dravilix_rb_select_history");
        // The restored notice dialog reloads its history list, which then holds one row.
        TestSupport.idleUntil("notice list", () -> ((ListView) TestSupport.view(notices, "listView")).getAdapter().getCount() == 1);
        // Their button listeners are gone with the old activity, so these close; the game shows them anew.
        assertNull(TestSupport.fragment(game, "spannable"));
        assertNull(TestSupport.fragment(game, "consent"));

        // The restored SetPsdDialog still sends its reset request, under the name it was built
        // with.
        View reset = TestSupport.fragment(game, "SetPsdDialog").getView();
        type(reset, "dravilix_input_newpsd", "newpass1");
        type(reset, "dravilix_input_newpsd_again", "newpass1");
        TestSupport.click(reset, "dravilix_btn_set_psd");
        TestSupport.idleUntil("reset request", () -> !backend.requests("getpwd_mobile_reset").isEmpty());
        assertEquals("player1", backend.requests("getpwd_mobile_reset").get(0).get("uname"));

        // The recreated account dialogs have no listener: with no init config the privacy link does
        // nothing, and deleting the account still logs out.
        View account = TestSupport.fragment(game, "UserCenterDialog").getView();
        // The config is saved, nulled for the privacy click and put back right after, so the
        // delete below runs with it.
        Field config = ConnectSDK.class.getDeclaredField("mInitBeforeBean");
        config.setAccessible(true);
        Object initConfig = config.get(ConnectSDK.getInstance());
        config.set(ConnectSDK.getInstance(), null);
        TestSupport.click(account, "dravilix_tv_yinsi");
        assertNull(shadowOf(game).getNextStartedActivity());
        config.set(ConnectSDK.getInstance(), initConfig);
        View form = TestSupport.fragment(game, "logdialog").getView();
        type(form, "dravilix_dialog_et_del_account", "player1");
        TestSupport.click(form, "dravilix_btn_del_acc");
        TestSupport.idleUntil("logout", () -> !callback.logout.isEmpty());
        assertEquals(8, (int) callback.logout.get(0));
    }

    private View openUserCenter() {
        // img_floaindows is the float ball's image inside FloatView's content view; clicking it
        // opens the center.
        TestSupport.click(FloatView.getInstance().getContentView(), "img_floaindows");
        return TestSupport.fragment(game, "UserCenterDialog").getView();
    }

    /** The list's first row on screen, once the list has laid it out. */
    private static View firstRow(final ListView list) {
        // Each round also moves the looper clock 20 ms, so delayed posts run, which a plain idle
        // would leave queued.
        TestSupport.idleUntil("a list row", () -> {
            TestSupport.idleFor(20);
            return list.getChildCount() > 0;
        });
        // The first child on screen, which is adapter position 0 only while the list is not
        // scrolled.
        return list.getChildAt(0);
    }

    private static int titleColor(View row) {
        // The title's current colour, read from the row's dravilix_tv_title.
        return ((TextView) TestSupport.view(row, "dravilix_tv_title")).getCurrentTextColor();
    }
}

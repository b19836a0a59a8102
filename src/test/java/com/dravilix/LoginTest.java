/*
 * Exercises the login flows a game triggers. YfAPI.login leads to the login dialog, to an
 * auto-login screen for a saved account, or to a channel's User plugin. The player's taps are
 * simulated on those dialogs while the backend records requests, sessions and passwords. Results
 * are read from the GameCallback login and logout lists and from SDK statics such as
 * BaseInfo.gSessionObj and YfAPI's uid and token. restartGame swaps the backend and activity but
 * keeps saved preferences, so the auto-login tests depend on an earlier loginGame leaving an
 * account behind.
 */
package com.dravilix;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.callback.SimpleDefaultUser;
import com.dravilix.gather.callback.User;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.model.SDKUser;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.utils.LoginInfoUtils;
import com.dravilix.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.dravilix.TestSupport.text;
import static com.dravilix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: a game logs a player in through the SDK's login screens. */
public class LoginTest extends JobTestCase {

    /**
     * Toast expected whenever a login button is tapped with the agreement box unticked.
     */
    private static final String AGREE_FIRST = "请先认真阅读并同意用户协议和隐私协议";

    @Test
    public void passwordLoginGivesTheGameItsUserAndShowsTheFloatBall() {
        // init is set before loginGame so that the SDK's init inside it reads the value.
        backend.init = 1;
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "player1", "secret1");

        SDKUser user = callback.login.get(0);
        // The user's numeric id is the backend's uid string parsed as an int. The token equals the
        // session id in gSessionObj.
        assertEquals(Integer.parseInt(backend.uid("player1")), user.getUserID());
        assertEquals("player1", user.getUsername());
        assertEquals(BaseInfo.gSessionObj.getSessionid(), user.getToken());
        assertTrue(backend.hasSession("player1"));
        assertEquals(backend.uid("player1"), YfAPI.getInstance().getUid());
        assertEquals(user.getToken(), YfAPI.getInstance().getTokenId());
        assertNull(TestSupport.fragment(game, "logindialog"));
        assertTrue(FloatView.getInstance().isShowing());
        // Checking the image view's isShown, not only the window's isShowing, confirms the ball
        // itself is visible.
        assertTrue(FloatView.getInstance().getContentView().findViewById(Utils.addRInfo("id", "img_floaindows")).isShown());
        // The welcome message is a toast with a custom view, so its text is read from the view
        // rather than from the toast text.
        assertEquals("亲爱的player1,欢迎回来", welcomeText());
        // A successful login writes the account to the "dravilix_account" preference and puts it
        // first among the saved accounts.
        assertEquals("player1", Utils.getStringKeyForValue(game, "dravilix_account"));
        assertEquals("player1", savedAccounts().get(0));
    }

    @Test
    public void wrongPasswordIsRefusedUntilThePlayerResetsItByPhone() {
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        backend.addAccount("player1", "secret1", "13800000001");
        gameCallsLogin();
        loginWith("player1", "wrong");
        // On a wrong password the test expects a "密码错误" toast, no login callback, the dialog left
        // open, and empty strings (not null) for uid and token.
        TestSupport.idleUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(callback.login.isEmpty());
        assertNotNull(TestSupport.fragment(game, "logindialog"));
        assertEquals("", YfAPI.getInstance().getUid());
        assertEquals("", YfAPI.getInstance().getTokenId());

        // Reset path: account plus bound phone, then request a code (the backend records it per
        // phone), type it back, and confirm. That confirmation is expected to open SetPsdDialog.
        TestSupport.click(loginView(), "dravilix_login_forget_password");
        View forget = TestSupport.<DialogFragment>fragment(game, "ForgetPsdDialog").getView();
        type(forget, "dravilix_input_account", "player1");
        type(forget, "dravilix_input_phone", "13800000001");
        TestSupport.click(forget, "dravilix_btn_get_code");
        TestSupport.idleUntil("code", () -> backend.phoneCode("13800000001") != null);
        type(forget, "dravilix_et_input_code", backend.phoneCode("13800000001"));
        TestSupport.click(forget, "dravilix_btn_bind_phone");
        TestSupport.idleUntil("set password dialog", () -> TestSupport.fragment(game, "SetPsdDialog") != null);
        View set = TestSupport.<DialogFragment>fragment(game, "SetPsdDialog").getView();
        type(set, "dravilix_input_newpsd", "secret2");
        type(set, "dravilix_input_newpsd_again", "secret2");
        TestSupport.click(set, "dravilix_btn_set_psd");
        // The test waits for ForgetPsdDialog to close, which happens only after the new password
        // is accepted, so backend.password then reflects it.
        TestSupport.idleUntil("reset", () -> TestSupport.fragment(game, "ForgetPsdDialog") == null);
        assertEquals("secret2", backend.password("player1"));
        assertNull(TestSupport.fragment(game, "SetPsdDialog"));

        // The login dialog stayed open through the reset, so loginWith can reuse it.
        loginWith("player1", "secret2");
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());
        assertEquals("player1", callback.login.get(0).getUsername());
    }

    @Test
    public void agreementMustBeCheckedWhenTheBackendAsksForIt() {
        // With init set to 1, the box starts unticked. Both the account and the phone buttons must
        // show AGREE_FIRST without sending any request to the backend.
        backend.init = 1;
        backend.addAccount("player1", "secret1");
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        gameCallsLogin();
        View dialog = loginView();
        TestSupport.click(dialog, "dravilix_tv_yonghuxieyi");
        // Each agreement link starts a page whose "url" extra is baseUrl + /yonghu.html or
        // /privacy.html.
        assertEquals(backend.baseUrl() + "/yonghu.html", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        TestSupport.click(dialog, "dravilix_tv_yinsi");
        assertEquals(backend.baseUrl() + "/privacy.html", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        assertFalse(((CheckBox) TestSupport.view(dialog, "dravilix_cb_agree")).isChecked());
        type(dialog, "dravilix_account_login_account", "player1");
        type(dialog, "dravilix_account_login_password", "secret1");
        TestSupport.click(dialog, "dravilix_btn_login_account");
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());
        showPhoneTab();
        // Clearing the toast shadow makes the next assert prove that the phone button showed its
        // own toast.
        ShadowToast.reset();
        TestSupport.click(dialog, "dravilix_btn_login_phonenum");
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("login").isEmpty());
        assertTrue(backend.requests("login_phone").isEmpty());

        ((CheckBox) TestSupport.view(dialog, "dravilix_cb_agree")).setChecked(true);
        ((RadioGroup) TestSupport.view(dialog, "dravilix_rg_login_type")).check(Utils.addRInfo("id", "dravilix_rb_login_account"));
        // Idling after switching back to the account tab lets the tab listener swap the visible
        // form before the button is clicked.
        TestSupport.idle();
        TestSupport.click(dialog, "dravilix_btn_login_account");
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());
        assertEquals("player1", callback.login.get(0).getUsername());
    }

    @Test
    public void phoneCodeLoginMakesANewAccount() {
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        gameCallsLogin();
        View dialog = loginView();
        ((CheckBox) TestSupport.view(dialog, "dravilix_cb_agree")).setChecked(true);
        showPhoneTab();
        type(dialog, "dravilix_phonenum_input", "13900000002");
        // Failing /sdk/index.php makes the code request answer with HTTP 500. The toast shows that
        // text, and the loading dialog must be closed afterwards.
        backend.failPaths.add("/sdk/index.php");
        TestSupport.click(dialog, "dravilix_btn_getverificationcode");
        TestSupport.idleUntil("server error", () -> "HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.failPaths.clear();
        TestSupport.click(dialog, "dravilix_btn_getverificationcode");
        TestSupport.idleUntil("code sent", () -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the code button is disabled, so it cannot be re-tapped at once.
        assertFalse(TestSupport.view(dialog, "dravilix_btn_getverificationcode").isEnabled());
        type(dialog, "dravilix_verificationcode_input", backend.phoneCode("13900000002"));
        TestSupport.click(dialog, "dravilix_btn_login_phonenum");
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());

        // reg is expected to be 1 because this phone number had no account on the backend.
        assertEquals(1, BaseInfo.gSessionObj.getReg());
        assertEquals("13900000002", callback.login.get(0).getUsername());
        assertEquals(Integer.parseInt(backend.uid("13900000002")), callback.login.get(0).getUserID());
        assertTrue(FloatView.getInstance().isShowing());
        assertNull(TestSupport.fragment(game, "logindialog"));
        assertEquals("13900000002", savedAccounts().get(0));
    }

    @Test
    public void savedAccountsCanBeChosenAndDeletedInTheHistory() {
        // player1 is created by loginGame itself. player2 is added directly, so both can log in.
        backend.addAccount("player2", "secret2");
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "player1", "secret1");
        logout(callback);
        gameCallsLogin();
        loginWith("player2", "secret2");
        TestSupport.idleUntil("second login", () -> callback.login.size() == 2);
        assertEquals("player2", callback.login.get(1).getUsername());
        logout(callback);
        gameCallsLogin();

        View dialog = loginView();
        // After two logins the dialog prefills the most recent account, player2.
        assertEquals("player2", text(dialog, "dravilix_account_login_account"));
        // Focusing a field reveals its clear button, and tapping that button empties the field.
        TestSupport.view(dialog, "dravilix_account_login_password").requestFocus();
        assertEquals(View.VISIBLE, TestSupport.view(dialog, "dravilix_login_del_password").getVisibility());
        TestSupport.click(dialog, "dravilix_login_del_password");
        assertEquals("", text(dialog, "dravilix_account_login_password"));
        TestSupport.view(dialog, "dravilix_account_login_account").requestFocus();
        assertEquals(View.VISIBLE, TestSupport.view(dialog, "dravilix_login_del_account").getVisibility());
        TestSupport.click(dialog, "dravilix_login_del_account");
        assertEquals("", text(dialog, "dravilix_account_login_account"));

        TestSupport.click(dialog, "dravilix_account_login_more");
        // Child 1 of a row is the account name and child 2 the delete control. Rows are listed
        // newest first.
        List<ViewGroup> rows = historyRows();
        assertEquals(2, rows.size());
        assertEquals("player2", ((TextView) rows.get(0).getChildAt(1)).getText().toString());
        assertEquals("player1", ((TextView) rows.get(1).getChildAt(1)).getText().toString());
        // Choosing a row fills both the name and its saved password, then closes the popup.
        rows.get(1).getChildAt(1).performClick();
        TestSupport.idle();
        assertEquals("player1", text(dialog, "dravilix_account_login_account"));
        assertEquals("secret1", text(dialog, "dravilix_account_login_password"));
        assertFalse(latestPopup().isShowing());

        TestSupport.click(dialog, "dravilix_account_login_more");
        rows = historyRows();
        // After player1 was chosen, it is listed first, so row 1 is player2. Deleting that row
        // leaves one saved account and one popup row.
        assertEquals("player1", ((TextView) rows.get(0).getChildAt(1)).getText().toString());
        rows.get(1).getChildAt(2).performClick();
        TestSupport.idle();
        assertEquals(1, savedAccounts().size());
        assertEquals("player1", savedAccounts().get(0));
        assertEquals(1, historyRows().size());

        // The login uses the password that the history choice filled in.
        TestSupport.click(dialog, "dravilix_btn_login_account");
        TestSupport.idleUntil("third login", () -> callback.login.size() == 3);
        assertEquals("player1", callback.login.get(2).getUsername());
    }

    @Test
    public void autoLoginLogsInWithTheAccountSavedLastTime() throws Exception {
        TestSupport.loginGame(game, backend, "player1", "secret1");
        TestSupport.GameCallback callback = restartGame();
        // The new backend starts empty, so player1 is re-added with the password saved last time.
        backend.addAccount("player1", "secret1");
        gameCallsLogin();
        assertNull(TestSupport.fragment(game, "logindialog"));
        // The auto-login screen is tagged with the activity's simple class name and shows
        // "亲爱的player1，登陆中", with a full-width comma unlike the welcome toast.
        assertEquals("亲爱的player1，登陆中", text(autoLoginView(), "dravilix_tv_loading_text"));
        TestSupport.idleUntil("auto login", () -> !callback.login.isEmpty());
        assertEquals("player1", callback.login.get(0).getUsername());
        // The backend must receive the saved password "secret1" in the login request's pwd field.
        assertEquals("secret1", backend.requests("login").get(0).get("pwd"));
        assertNull(TestSupport.fragment(game, game.getClass().getSimpleName()));
        assertTrue(FloatView.getInstance().isShowing());

        logout(callback);
        gameCallsLogin();
        // After an explicit logout, login opens the login dialog rather than auto-login.
        assertNotNull(TestSupport.fragment(game, "logindialog"));

        backend.addAccount("player3", "secret3");
        // startAutoLogin logs player3 in directly and shows GiftBagDialog with the account and
        // password.
        ControlCenter.getInstance().startAutoLogin(game, "player3", "secret3", true, "1");
        TestSupport.idleUntil("quick login", () -> callback.login.size() == 2);
        View quick = TestSupport.<DialogFragment>fragment(game, "GiftBagDialog").getView();
        assertEquals("player3", text(quick, "dravilix_account_hint"));
        assertEquals("secret3", text(quick, "dravilix_psd_hint"));
        assertEquals("player3", callback.login.get(1).getUsername());
        assertTrue(FloatView.getInstance().isShowing());
        // The quick-login notice counts down and closes itself; then its countdown is over too.
        DialogFragment notice = TestSupport.fragment(game, "GiftBagDialog");
        // Limit 10 instead of the default gives the countdown time to finish. Once the notice is
        // gone, its timer must also be stopped.
        TestSupport.idleUntil("notice closes itself", 10, () -> TestSupport.fragment(game, "GiftBagDialog") == null);
        assertTrue(TestSupport.timerStopped(notice));
    }

    @Test
    public void autoLoginWithAPasswordThatNoLongerWorksOpensTheLoginDialog() throws Exception {
        TestSupport.loginGame(game, backend, "player1", "secret1");
        TestSupport.GameCallback callback = restartGame();
        // The backend now has a different password for player1, so auto-login must fail with
        // "密码错误", fall back to the login dialog, and leave the login list empty.
        backend.addAccount("player1", "changed");
        gameCallsLogin();
        TestSupport.idleUntil("login dialog", () -> TestSupport.fragment(game, "logindialog") != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.login.isEmpty());
    }

    @Test
    public void switchAccountOnTheAutoLoginOpensTheLoginDialog() throws Exception {
        TestSupport.loginGame(game, backend, "player1", "secret1");
        TestSupport.GameCallback callback = restartGame();
        backend.addAccount("player1", "secret1");
        backend.addAccount("player2", "secret2");
        gameCallsLogin();
        // Switching account removes the auto-login screen, so player1's saved login is never sent.
        // The only login request recorded is player2's.
        TestSupport.click(autoLoginView(), "dravilix_btn_swi_account");
        assertNull(TestSupport.fragment(game, game.getClass().getSimpleName()));
        assertNotNull(loginView());

        loginWith("player2", "secret2");
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());
        assertEquals("player2", callback.login.get(0).getUsername());
        assertEquals(1, backend.requests("login").size());
    }

    @Test
    public void realNameTipsFollowOnAuthAndFcm() {
        // onAuth is read when each account is added: minor1 gets 1 and minor2 gets 2, both with
        // fcm "0". That difference shows the tips' dismiss button for minor1 and hides it for
        // minor2.
        backend.onAuth = 1;
        backend.fcm = "0";
        backend.addAccount("minor1", "secret1");
        backend.onAuth = 2;
        backend.addAccount("minor2", "secret2");
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        gameCallsLogin();
        loginWith("minor1", "secret1");
        View tips = fcmTips();
        assertEquals(View.VISIBLE, TestSupport.view(tips, "dravilix_btn_authenticate_dismiss").getVisibility());
        assertTrue(callback.login.isEmpty());
        TestSupport.click(tips, "dravilix_btn_authenticate");
        View form = TestSupport.<DialogFragment>fragment(game, "authenticationDialog").getView();
        // Submitting the empty form is refused with the real-name prompt toast.
        TestSupport.click(form, "dravilix_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(form, "dravilix_et_authentication", "张三");
        type(form, "dravilix_et_input_id", "110101199001011234");
        // A valid name and id card finish the login. fcm becomes "1", and the id card must reach
        // the backend in the setFcm request.
        TestSupport.click(form, "dravilix_btn_submit");
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());
        assertEquals("minor1", callback.login.get(0).getUsername());
        assertEquals("1", BaseInfo.gSessionObj.getFcm());
        assertEquals("110101199001011234", backend.requests("setFcm").get(0).get("idcard"));
        assertNull(TestSupport.fragment(game, "FcmTipsDialog"));
        assertNull(TestSupport.fragment(game, "authenticationDialog"));

        logout(callback);
        gameCallsLogin();
        loginWith("minor2", "secret2");
        tips = fcmTips();
        assertEquals(View.GONE, TestSupport.view(tips, "dravilix_btn_authenticate_dismiss").getVisibility());
        TestSupport.click(tips, "dravilix_btn_authenticate");
        // Closing minor2's form logs out instead of logging in. The logout count reaches 2 (the
        // earlier logout plus this one), and login stays at 1.
        TestSupport.click(TestSupport.<DialogFragment>fragment(game, "authenticationDialog").getView(), "dravilix_iv_close_dia");
        TestSupport.idleUntil("logout", () -> callback.logout.size() == 2);
        assertEquals(1, callback.login.size());
        assertNull(TestSupport.fragment(game, "FcmTipsDialog"));
    }

    @Test
    public void anotherChannelLogsInThroughItsPluginAndExtLogin() throws Exception {
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        // Channel "3" with loginPlatform "2" routes login to the User plugin. The plugin calls
        // getExtLogin with a third-party user id, which must come back as getThirdUserID.
        BaseInfo.gChannelId = "3";
        backend.loginPlatform = "2";
        final List<String> pluginLogins = new ArrayList<>();
        // The plugin is swapped in by reflection because UserPlugin exposes no setter for
        // userPlugin.
        setUserPlugin(new SimpleDefaultUser() {
            @Override
            public void login() {
                pluginLogins.add("login");
                YfAPI.getInstance().getExtLogin(game, "channel-user-42");
            }
        });
        gameCallsLogin();
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());
        assertEquals(1, pluginLogins.size());
        assertNull(TestSupport.fragment(game, "logindialog"));
        SDKUser user = callback.login.get(0);
        assertEquals("channel-user-42", user.getThirdUserID());
        assertEquals(user.getUserID() + "", YfAPI.getInstance().getUid());
        assertEquals(user.getToken(), YfAPI.getInstance().getTokenId());
        assertTrue(backend.hasSession(user.getUsername()));
    }

    @Test
    public void anotherChannelWithPlatformOneUsesTheSdkDialog() {
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        BaseInfo.gChannelId = "3";
        // The same channel with loginPlatform "1" uses the SDK dialog. A guest account name is
        // filled in asynchronously, so the test waits for it before tapping login.
        backend.loginPlatform = "1";
        gameCallsLogin();
        TestSupport.idleUntil("login dialog", () -> TestSupport.fragment(game, "logindialog") != null);
        View dialog = loginView();
        TestSupport.idleUntil("guest account", () -> !text(dialog, "dravilix_account_login_account").isEmpty());
        String guest = text(dialog, "dravilix_account_login_account");
        TestSupport.click(dialog, "dravilix_btn_login_account");
        TestSupport.idleUntil("login result", () -> !callback.login.isEmpty());
        assertEquals(guest, callback.login.get(0).getUsername());
    }

    // ---- helpers ----

    /** The player closes the game and starts it again: a fresh SDK and stand-in, the saved settings kept. */
    private TestSupport.GameCallback restartGame() throws Exception {
        // Same cleanup as the @After method. Assigning the new backend to the field makes @After
        // stop this one rather than the old one.
        FloatView.getInstance().onDestroyFloatView();
        backend.stop();
        backend = TestSupport.startBackend();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        return TestSupport.initGame(game);
    }

    /** The game calls YfAPI.login; the player's taps are further apart than the SDK's 500 ms guard. */
    private void gameCallsLogin() {
        TestSupport.pause();
        // idle after the call lets the login dialog or auto-login screen commit before a test
        // looks it up.
        YfAPI.getInstance().login(game);
        TestSupport.idle();
    }

    private void logout(TestSupport.GameCallback callback) {
        // The count is taken first, so the wait ends on exactly one more logout callback, whatever
        // came earlier.
        int before = callback.logout.size();
        YfAPI.getInstance().logout(game);
        TestSupport.idleUntil("logout", () -> callback.logout.size() == before + 1);
    }

    private View loginView() {
        return TestSupport.<DialogFragment>fragment(game, "logindialog").getView();
    }

    /** SwiAccountLoadingDialog, added under the game activity's class name. */
    private View autoLoginView() {
        return TestSupport.<DialogFragment>fragment(game, game.getClass().getSimpleName()).getView();
    }

    private View fcmTips() {
        TestSupport.idleUntil("real-name tips", () -> TestSupport.fragment(game, "FcmTipsDialog") != null);
        return TestSupport.<DialogFragment>fragment(game, "FcmTipsDialog").getView();
    }

    private void loginWith(String user, String password) {
        // The agreement box is ticked on every call, so a login attempt here is never refused with
        // AGREE_FIRST.
        View dialog = loginView();
        ((CheckBox) TestSupport.view(dialog, "dravilix_cb_agree")).setChecked(true);
        type(dialog, "dravilix_account_login_account", user);
        type(dialog, "dravilix_account_login_password", password);
        TestSupport.click(dialog, "dravilix_btn_login_account");
    }

    private void showPhoneTab() {
        ((RadioGroup) TestSupport.view(loginView(), "dravilix_rg_login_type")).check(Utils.addRInfo("id", "dravilix_rb_login_phone"));
        TestSupport.idle();
    }

    private String welcomeText() {
        // The welcome toast uses a custom view, so its text is found by id inside that view.
        return text(ShadowToast.getLatestToast().getView(), "dravilix_tv_loading_text");
    }

    /** Saved account names, newest first. */
    private List<String> savedAccounts() {
        List<String> names = new ArrayList<>();
        // The stored list is read oldest first, and inserting each name at index 0 reverses it.
        // For stored [player1, player2] the result is [player2, player1].
        for (LoginInfo info : LoginInfoUtils.getAppLoginInfoList(game)) {
            names.add(0, info.getU());
        }
        return names;
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The rows of the saved-accounts popup, as the player sees them. */
    private List<ViewGroup> historyRows() {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        List<ViewGroup> rows = new ArrayList<>();
        // Header and footer views are skipped so that index 0 is the first account. Rows are built
        // with getView(null), and clicks on their children go through the adapter's own listeners.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((ViewGroup) list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static void setUserPlugin(User plugin) throws ReflectiveOperationException {
        Field field = UserPlugin.class.getDeclaredField("userPlugin");
        field.setAccessible(true);
        // The plugin is written into the field of UserPlugin's singleton instance, so the next
        // YfAPI.login reaches it.
        field.set(UserPlugin.getInstance(), plugin);
    }
}

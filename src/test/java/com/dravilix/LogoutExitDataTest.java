/*
 * Runs three end-to-end checks on a game that TestSupport has logged in against the test backend:
 * logout then exit, role data upload, and lifecycle forwarding. Each test calls the YfAPI facade
 * with the game activity and lets queued work run through the TestSupport idle helpers. It then
 * checks the game callback's recorded results, the backend's recorded state and the float view.
 * Login comes first in every test because the uid, the backend session and the role upload all
 * read the state it sets up. Recorder is installed on YfSDK so the forwarded lifecycle calls land
 * in one list in the order they arrive.
 */
package com.dravilix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.dravilix.gather.YfSDK;
import com.dravilix.gather.callback.ActivityCallbackAdapter;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.model.UserExtraData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: a logged-in game logs out, exits, reports role data and forwards its lifecycle. */
public class LogoutExitDataTest extends JobTestCase {

    @Test
    public void logoutEndsInLogoutResultAndExitConfirmEndsInExitResult() {
        // The returned callback collects what the SDK reports back to the game; its logout and
        // exit lists are checked below.
        TestSupport.GameCallback callback = TestSupport.loginGame(game, backend, "player1", "secret1");
        assertEquals(backend.uid("player1"), YfAPI.getInstance().getUid());
        // The float ball shown after login is what logout must hide.
        assertTrue(FloatView.getInstance().isShowing());

        YfAPI.getInstance().logout(game);
        // The progress dialog is read before any idling, while it is still the latest dialog.
        assertEquals("正在注销", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        TestSupport.idleUntil("logout result", () -> !callback.logout.isEmpty());
        // A single logout code of 8 arrives, and the uid becomes the empty string rather than
        // null.
        assertEquals(Arrays.asList(8), callback.logout);
        assertEquals("", YfAPI.getInstance().getUid());
        assertFalse(FloatView.getInstance().isShowing());
        // The session is ended on the backend too, not only locally.
        assertFalse(backend.hasSession("player1"));

        // Collects calls to the exit listener handed to exit, so a declined and an accepted exit
        // can be told apart.
        final List<String> told = new ArrayList<>();
        YfAPI.getInstance().exit(game, () -> told.add("exit"));
        TestSupport.idle();
        // The left button of the exit confirmation only dismisses it: neither the listener nor the
        // game callback hears anything.
        TestSupport.click(TestSupport.fragment(game, "退出确认").getView(), "dravilix_tv_dialog_lift");
        assertNull(TestSupport.fragment(game, "退出确认"));
        assertTrue(told.isEmpty() && callback.exit.isEmpty());

        YfAPI.getInstance().exit(game, () -> told.add("exit"));
        TestSupport.idle();
        // The right button confirms, so the listener runs once and the callback's exit list gets
        // true.
        TestSupport.click(TestSupport.fragment(game, "退出确认").getView(), "dravilix_tv_dialog_right");
        assertEquals(Arrays.asList("exit"), told);
        assertEquals(Arrays.asList(true), callback.exit);
        assertNull(TestSupport.fragment(game, "退出确认"));
    }

    @Test
    public void onlyDataTypesZeroToFiveAreUploadedWithTheUsersId() {
        TestSupport.loginGame(game, backend, "player2", "secret2");
        // Data type 5 is the highest type accepted for upload.
        YfAPI.getInstance().submitExtendData(game, role(5));
        TestSupport.idleUntil("role upload", () -> !backend.roleData().isEmpty());
        Map<String, String> up = backend.roleData().get(0);
        assertEquals("5", up.get("dataType"));
        // userid is the backend's uid for the logged-in user, and uname is the login name, not
        // anything from role().
        assertEquals(backend.uid("player2"), up.get("userid"));
        assertEquals("player2", up.get("uname"));
        assertEquals("R7", up.get("roleID"));

        YfAPI.getInstance().submitExtendData(game, role(6));
        TestSupport.idle();
        // Type 6 is turned away locally with a toast that starts with this text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error datatype:6"));
        // Waits 500 ms so that an upload sent despite the toast would have time to reach the
        // backend; the count stays at the single type-5 upload.
        TestSupport.idleFor(500);
        assertEquals(1, backend.roleData().size());
    }

    @Test
    public void lifecycleReachesTheChannelCallbackAndTogglesTheFloatBall() {
        TestSupport.loginGame(game, backend, "player3", "secret3");
        final List<String> heard = new ArrayList<>();
        // Set after login, so the calls below reach this Recorder.
        YfSDK.getInstance().setActivityCallback(new Recorder(heard));
        YfAPI api = YfAPI.getInstance();
        // The float ball's image, looked up by resource id name inside the float view.
        View ball = TestSupport.view(FloatView.getInstance().getContentView(), "img_floaindows");

        api.onCreate(game);
        api.onLaunchCreate(game);
        api.onStart(game);
        api.onRestart(game);
        api.onBackPressed(game);
        api.onPause(game);
        // Pause hides the ball as INVISIBLE, not GONE, and resume makes it VISIBLE again.
        assertEquals(View.INVISIBLE, ball.getVisibility());
        api.onResume(game);
        assertEquals(View.VISIBLE, ball.getVisibility());
        api.onLaunchResume(game);
        api.onLaunchPause(game);
        api.onNewIntent(new Intent());
        api.onLaunchNewIntent(new Intent());
        // Request code 1 and result code 2 with null data; Recorder writes down both codes, so the
        // check shows they pass through unchanged.
        api.onActivityResult(game, 1, 2, null);
        api.onLaunchActivityResult(game, 1, 2, null);
        api.onRequestPermissionsResult(3, new String[0], new int[0]);
        api.onStop(game);
        api.onDestroy(game);
        // Every call reaches the channel callback exactly once and in the order it was made.
        assertEquals(Arrays.asList("onCreate", "onLaunchCreate", "onStart", "onRestart", "onBackPressed", "onPause", "onResume",
                "onLaunchResume", "onLaunchPause", "onNewIntent", "onLaunchNewIntent", "onActivityResult 1 2",
                "onLaunchActivityResult 1 2", "onRequestPermissionsResult 3", "onStop", "onDestroy"), heard);
    }

    /**
     * Builds a fixed role in which only the data type varies, so the role id R7 can be checked on
     * any upload.
     */
    private static UserExtraData role(int type) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setServerID("s1");
        data.setServerName("一服");
        data.setRoleID("R7");
        data.setRoleName("勇者");
        data.setRoleLevel("12");
        data.setMoneyNum("30");
        return data;
    }

    /** A channel's lifecycle callback, recording what it hears. */
    private static class Recorder extends ActivityCallbackAdapter {
        /**
         * Shared with the test, which reads it after driving the lifecycle calls.
         */
        private final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        /**
         * Each override appends its own name; those carrying request codes append the codes as
         * well.
         */
        @Override public void onCreate(Activity a) { heard.add("onCreate"); }
        @Override public void onLaunchCreate(Activity a) { heard.add("onLaunchCreate"); }
        @Override public void onStart(Activity a) { heard.add("onStart"); }
        @Override public void onRestart(Activity a) { heard.add("onRestart"); }
        @Override public void onBackPressed(Activity a) { heard.add("onBackPressed"); }
        @Override public void onPause(Activity a) { heard.add("onPause"); }
        @Override public void onResume(Activity a) { heard.add("onResume"); }
        @Override public void onLaunchResume(Activity a) { heard.add("onLaunchResume"); }
        @Override public void onLaunchPause(Activity a) { heard.add("onLaunchPause"); }
        @Override public void onNewIntent(Intent i) { heard.add("onNewIntent"); }
        @Override public void onLaunchNewIntent(Intent i) { heard.add("onLaunchNewIntent"); }
        @Override public void onActivityResult(Activity a, int req, int res, Intent d) { heard.add("onActivityResult " + req + " " + res); }
        @Override public void onLaunchActivityResult(Activity a, int req, int res, Intent d) { heard.add("onLaunchActivityResult " + req + " " + res); }
        @Override public void onRequestPermissionsResult(int req, String[] p, int[] g) { heard.add("onRequestPermissionsResult " + req); }
        @Override public void onStop(Activity a) { heard.add("onStop"); }
        @Override public void onDestroy(Activity a) { heard.add("onDestroy"); }
    }
}

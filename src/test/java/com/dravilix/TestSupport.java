/*
 * Gives the job tests one shared harness on Robolectric. startBackend sets the SDK's static
 * singletons and session fields back to null or their starting values, then starts a
 * BackendStandIn and points the SDK at it; initGame and loginGame then drive a game activity
 * through YfAPI until GameCallback records an answer. The SDK answers on other threads and posts
 * to the main looper, so every wait here idles that looper in a loop with short real sleeps until
 * a condition holds. The view helpers find widgets by resource name through Utils.addRInfo.
 * startBackend comes before initGame, and loginGame calls initGame itself.
 */
package com.dravilix;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilix.backend.BackendStandIn;
import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.callback.SDKCallBack;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.gather.plugin.PayPlugin;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.dialog.CommomWebDialog;
import com.dravilix.sdk.dialog.ShowDefaultDialog;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.sdk.net.model.SDKUser;
import com.dravilix.sdk.versionupdates.DownLoadUtils;
import com.dravilix.sdk.versionupdates.VersionUpdateManager;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.utils.Constants;
import com.dravilix.utils.IsFastClickUtils;
import com.dravilix.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: a fresh SDK and stand-in, idling the main looper, finding screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric keeps static state between tests: the SDK's singletons and session start anew,
     * then a new stand-in starts and the SDK points at it.
     */
    public static BackendStandIn startBackend() throws Exception {
        // Each listed class has its static fields of its own type set to null; static fields of
        // any other type keep their values and are not reset by this loop.
        for (Class<?> c : new Class<?>[]{ConnectSDK.class, YfSDK.class, ControlCenter.class, FloatView.class,
                YfHttpConnect.class, UserPlugin.class, PayPlugin.class, VersionUpdateManager.class, DownLoadUtils.class,
                CommomDialog.class, CommomWebDialog.class, ShowDefaultDialog.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    // For a static field the first argument, the receiver, is ignored, and the
                    // second is the new value.
                    f.set(null, null);
                }
            }
        }
        // The login session, the session id and both payment flags go back to their starting
        // values before any request of the new test is made.
        BaseInfo.gSessionObj = new LoginResult();
        BaseInfo.sessionid = "";
        Constants.ISPAYCALLBACK = false;
        Constants.PAYDIALOGSHOWING = false;
        // Clears the tap throttle's timestamp, so the first SDK call of this test is not dropped
        // as a repeat of the previous test's last one.
        pause();
        // The backend is started before pointSdkAtMe, which directs the SDK's requests to it.
        BackendStandIn backend = BackendStandIn.start();
        backend.pointSdkAtMe();
        return backend;
    }

    /** A game's activity after YfAPI.initSDK has answered onInitResult(1). */
    public static GameCallback initGame(Activity game) {
        final GameCallback callback = new GameCallback();
        YfAPI.getInstance().initSDK(game, callback);
        // The init answer comes back asynchronously; the wait ends on any recorded code, not only
        // 1, so callers check the code themselves.
        idleUntil("init result", () -> !callback.init.isEmpty());
        return callback;
    }

    /** Init, then a player logs in with a saved account on the login dialog, as on a phone. */
    public static GameCallback loginGame(Activity game, BackendStandIn backend, String user, String password) {
        final GameCallback callback = initGame(game);
        // The account must exist on the backend before the dialog submits it.
        backend.addAccount(user, password);
        YfAPI.getInstance().login(game);
        // Lets the login call add its dialog fragment, tagged logindialog, before the helper looks
        // it up.
        idle();
        View dialog = fragment(game, "logindialog").getView();
        type(dialog, "dravilix_account_login_account", user);
        type(dialog, "dravilix_account_login_password", password);
        ((CheckBox) view(dialog, "dravilix_cb_agree")).setChecked(true);
        click(dialog, "dravilix_btn_login_account");
        // Ends on the first recorded login result; the player's SDKUser is then the last element
        // of callback.login.
        idleUntil("login result", () -> !callback.login.isEmpty());
        return callback;
    }

    /** A player's pause: the SDK drops a call or tap that comes within 500 ms of the last one. */
    public static void pause() {
        try {
            // lastClickTime is a static long, so null is the receiver; with it at 0 the gap to the
            // next tap is far above 500 ms.
            Field last = IsFastClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving its clock; posts with a
        // delay stay queued for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for delayed posts and animations. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while the stand-in answers, until the condition holds (at most 10 s). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        idleUntil(what, 10, condition);
    }

    public static void idleUntil(String what, int seconds, BooleanSupplier condition) {
        // Runs seconds * 100 rounds of an idle followed by a 10 ms real sleep, so the default 10
        // gives 1000 rounds, about 10 s plus the idling; the condition is checked after each idle,
        // and the sleep gives the SDK's threads time to answer and post.
        for (int i = 0; i < seconds * 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so a timeout ends the test with the name given as what.
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, String tag) {
        // Gives null when no fragment has that tag; the unchecked cast fails only where the caller
        // uses the result as another type.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static <T extends View> T view(View root, String idName) {
        // findViewById gives null when no view under root has that id.
        return root.findViewById(Utils.addRInfo("id", idName));
    }

    public static void click(View root, String idName) {
        view(root, idName).performClick();
        // The idle lets handlers the click posted run before the test reads the screen.
        idle();
    }

    /** Whether a dialog's countdown Timer (its field "timer") was cancelled: a cancelled Timer takes no task. */
    public static boolean timerStopped(Fragment dialog) throws Exception {
        // getDeclaredField looks only in the dialog's own class, so "timer" must be declared there
        // and not in a superclass.
        Field field = dialog.getClass().getDeclaredField("timer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(dialog)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60_000);
            return false;
        } catch (IllegalStateException cancelled) {
            return true;
        }
    }

    public static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    /**
     * setText does not idle, so work its watchers post runs at the next idle or click.
     */
    public static void type(View root, String idName, String text) {
        ((EditText) view(root, idName)).setText(text);
    }

    /** The game's callback, recording what the SDK reports. */
    public static class GameCallback extends SDKCallBack {
        /**
         * Each callback appends and nothing clears the lists, so a list's size counts the reports
         * and its order is their arrival order.
         */
        public final List<Integer> init = new ArrayList<>();
        public final List<Integer> logout = new ArrayList<>();
        public final List<Integer> pay = new ArrayList<>();
        public final List<Boolean> exit = new ArrayList<>();
        public final List<SDKUser> login = new ArrayList<>();
        /**
         * Overwritten, not appended, on each permission result; both stay null until the first
         * one.
         */
        public List<String> granted, denied;

        @Override
        public void onInitResult(int code) {
            init.add(code);
        }

        @Override
        public void onLoginResult(SDKUser user) {
            login.add(user);
        }

        @Override
        public void onLogoutResult(int code) {
            logout.add(code);
        }

        @Override
        public void onPayResult(int code) {
            pay.add(code);
        }

        @Override
        public void onExitResult(boolean result) {
            exit.add(result);
        }

        @Override
        public void onPermissionResult(List<String> pgranted, List<String> pdenied) {
            granted = pgranted;
            denied = pdenied;
        }
    }
}

/*
 * Drives SDK initialisation from a Robolectric activity against the per-test backend and checks
 * what init leaves behind: the init callback, the "jh" request and its saved "JH" flag, fallback
 * domains, the privacy-then-permission dialogs, and the upload of a stored crash log. Init answers
 * asynchronously, so each test pumps the main looper through TestSupport.idleUntil until the
 * awaited result appears before asserting. BaseInfo and BaseUrl hold static fields, so the values
 * read here are whatever the latest init in this test wrote.
 */
package com.dravilix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.utils.Constants;
import com.dravilix.utils.CrashHandlerInfoUtils;
import com.dravilix.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: a game initialises the SDK from its activity. */
public class InitTest extends JobTestCase {

    @Test
    public void initSdkEndsInInitResultAndReportsActivationOnce() {
        // Both static fields are blanked first so the gVt asserts below can only pass on values
        // written by this test's init.
        BaseInfo.gDes = BaseInfo.gVt = "";
        final TestSupport.GameCallback callback = new TestSupport.GameCallback();
        YfAPI.getInstance().initSDK(game, callback);
        // The init code reaches the callback later, so the list is polled until non-empty; reading
        // it at once would hit an empty list.
        TestSupport.idleUntil("init result", () -> !callback.init.isEmpty());
        assertEquals(1, (int) callback.init.get(0));
        // The test waits for the "JH" preference to become true before it reads the backend's
        // recorded "jh" requests.
        TestSupport.idleUntil("activation answered", () -> (boolean) SPUtils.get(game, "JH", false));
        assertEquals("1", backend.requests("jh").get(0).get("isnew"));
        assertEquals("0", BaseInfo.gVt);
        assertFalse(backend.requests("jh").get(0).get("des_data").isEmpty());

        // With the hardware reported as "ranchu", the second init is expected to write "1" to gVt.
        // It must not send another "jh" request because "JH" is already saved, so the backend
        // count stays at 1.
        ShadowBuild.setHardware("ranchu");
        YfAPI.getInstance().initSDK(game, callback);
        TestSupport.idleUntil("second init result", () -> callback.init.size() == 2);
        assertEquals(1, backend.requests("jh").size());
        assertEquals("1", BaseInfo.gVt);
    }

    @Test
    public void aFailingDomainMovesOnToTheBackupAndItsListsAreSaved() {
        // Failing the backDomain path forces init onto the backup route. Both static domains must
        // then equal baseUrl + "/backup", and the backend's lists must be persisted under the
        // APP_DOMAIN and TJ_DOMAIN keys.
        backend.failPaths.add("/sdk/backDomain.php");
        TestSupport.GameCallback callback = TestSupport.initGame(game);
        assertEquals(1, (int) callback.init.get(0));
        assertEquals(backend.baseUrl() + "/backup", BaseUrl.APP_DOMAIN);
        assertEquals(backend.baseUrl() + "/backup", BaseUrl.TJ_DOMAIN);
        assertEquals(backend.lists, SPUtils.getList(game, "APP_DOMAIN", String.class));
        assertEquals(backend.lists, SPUtils.getList(game, "TJ_DOMAIN", String.class));
    }

    @Test
    public void privacyConsentThenPermissionsWithTheGamesTextsMerged() {
        // ystc and qx are set before init so its first request sees them. setPermission is also
        // called before initSDK so that the game's two entries are merged into the request.
        backend.ystc = 1;
        backend.qx = 1;
        YfAPI.getInstance().setPermission(Arrays.asList(
                new YfPermission("通话", "游戏用来找回账号", Constants.PERMISSIONS[1]),
                new YfPermission("相机", "游戏用来扫码", Manifest.permission.CAMERA)));
        final TestSupport.GameCallback callback = new TestSupport.GameCallback();
        YfAPI.getInstance().initSDK(game, callback);
        TestSupport.idleUntil("privacy dialog", () -> TestSupport.fragment(game, "温馨提示") != null);
        // Init must not report while the privacy dialog still waits for consent.
        assertTrue(callback.init.isEmpty());
        TestSupport.click(TestSupport.fragment(game, "温馨提示").getView(), "dravilix_tv_webdialog_right");
        assertTrue((boolean) SPUtils.get(game, "IS_AGREE_YINSIXIEYI", false));

        // The game's reasons replace the SDK's default content for PERMISSIONS[1], so that default
        // text is absent. The title at index 0 still appears.
        String explanation = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(explanation.contains(Constants.PERMISSIONS_TITLE[0]));
        assertTrue(explanation.contains("游戏用来找回账号"));
        assertTrue(explanation.contains("游戏用来扫码"));
        assertFalse(explanation.contains(Constants.PERMISSIONS_CONTENT[1]));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // Expected order: the SDK's two permissions, then the game's camera permission. The game's
        // entry for PERMISSIONS[1] is not asked a second time.
        String[] asked = {Constants.PERMISSIONS[0], Constants.PERMISSIONS[1], Manifest.permission.CAMERA};
        assertArrayEquals(asked, shadowOf(game).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The player's answer is fed straight to the permissions fragment with request code 0x7a.
        // Granted, denied, granted splits into granted [PERMISSIONS[0], CAMERA] and denied
        // [PERMISSIONS[1]]. IS_NEED_REQ_PERMISSION is then cleared, and init goes on to report.
        TestSupport.fragment(game, "dravilix_permissions").onRequestPermissionsResult(0x7a, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(Constants.PERMISSIONS[0], Manifest.permission.CAMERA), callback.granted);
        assertEquals(Arrays.asList(Constants.PERMISSIONS[1]), callback.denied);
        assertFalse((boolean) SPUtils.get(game, "IS_NEED_REQ_PERMISSION", true));
        TestSupport.idleUntil("init result", () -> !callback.init.isEmpty());
    }

    @Test
    public void aCrashIsUploadedAtTheNextInitAndThenCleared() throws Exception {
        // The exception is thrown uncaught on its own thread, and the test expects the trace to
        // have been stored. join makes sure the thread has finished before the stored info is
        // read.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertTrue(CrashHandlerInfoUtils.getCrashHandlerInfo(game).contains("boom"));
        TestSupport.initGame(game);
        // Waiting until the stored log is empty ensures the upload request has reached the backend
        // before crashLogs() is read.
        TestSupport.idleUntil("crash log cleared", () -> CrashHandlerInfoUtils.getCrashHandlerInfo(game).isEmpty());
        assertTrue(backend.crashLogs().get(0).startsWith("java.lang.IllegalStateException: boom"));
    }
}

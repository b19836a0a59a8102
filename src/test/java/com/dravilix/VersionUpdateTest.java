/*
 * Tests the update path from the version check to the package installer. offer sets the update the
 * backend returns, initGame sets off the check, and the tests tap through versionUpdateDialog and
 * downLoadDialog, then check the installer Intent, the bytes on external storage and the download
 * requests the backend counted. Range resumes and a server that sends a file whole are tested both
 * on DownLoadFileUtils alone and through the dialogs. freshProcess clears state a new process
 * would not carry, and settle gives the SDK's download threads real time while the looper idles.
 */
package com.dravilix;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dravilix.components.NetStateReceiver;
import com.dravilix.sdk.versionupdates.VersionUpdateManager;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.DownLoadFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the update the backend offers during init, from its dialog to the package installer. */
public class VersionUpdateTest extends JobTestCase {

    /**
     * The content URI FileProvider gives the apk on external storage; every installer intent here
     * must carry it.
     */
    private static final String INSTALLER_URI = "content://com.dravilix.sdk.yunfangames.fileProvider/external/game.apk";
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        // 150,000 bytes from a Random seeded with 8, so every run serves the same apk; the dialog
        // shows this size as .15MB.
        apk = new byte[150_000];
        new Random(8).nextBytes(apk);
        freshProcess();
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        // Type 2 with down_type 0 is the forced in-app download; the last test uses 1 and 1 for an
        // optional browser update.
        offer(2, 0, "新版本已发布");
        TestSupport.initGame(game);
        View update = awaitDialogView("versionUpdateDialog");
        assertEquals("新版本已发布", TestSupport.text(update, "dravilix_tv_version_upgrade"));
        // The forced update hides the back button, so the dialog cannot be dismissed that way.
        assertEquals(View.GONE, TestSupport.view(update, "dravilix_iv_dialog_back").getVisibility());

        TestSupport.click(update, "dravilix_tv_confirm");
        // The installer is the next activity the game starts once the download ends.
        Intent installer = awaitInstaller();
        assertEquals(INSTALLER_URI, installer.getData().toString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file on disk equals the served apk byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        View download = dialogView("downLoadDialog");
        assertEquals(View.VISIBLE, TestSupport.view(download, "dravilix_tv_confirm").getVisibility());
        // At the end both sizes in the top title are the full 150,000 bytes, shown as .15MB.
        assertEquals("正在更新：.15MB/.15MB", TestSupport.text(download, "dravilix_tv_top_title"));
        // The download dialog's type argument carries the offer's update type, 2.
        assertEquals(2, TestSupport.fragment(game, "downLoadDialog").getArguments().getInt("type"));

        // A network that comes back after the download is done starts nothing.
        int requests = backend.requests("/download/game.apk").size();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives any download the broadcast might start time to reach the backend before the counts
        // are compared.
        settle();
        assertEquals(requests, backend.requests("/download/game.apk").size());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Calling CommonUtils.install directly shows the URI comes from install itself.
        CommonUtils.install(apkFile(), game);
        assertEquals(INSTALLER_URI, shadowOf(game).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aRefusedDownloadResumesOnceWithOnlyTheMissingPartWhenTheNetworkReturns() throws Exception {
        File partial = apkFile();
        // A 40,000-byte head of the apk is left where the update saves it, so a resumed download
        // needs only the rest.
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(apk, 40_000));
        offer(2, 0, "新版本已发布");
        // failPaths makes the backend refuse every request for the apk until cleared.
        backend.failPaths.add("/download/game.apk");
        TestSupport.initGame(game);
        View update = awaitDialogView("versionUpdateDialog");
        TestSupport.click(update, "dravilix_tv_confirm");
        // The waits expect two more apk requests per tap, reaching 2, 4 and 6; with the two after
        // the network returns the total is 8.
        TestSupport.idleUntil("the refused download", () -> backend.requests("/download/game.apk").size() >= 2);
        settle();
        // The speed reads 0kb/s while the server refuses.
        assertEquals("0kb/s", TestSupport.text(dialogView("downLoadDialog"), "dravilix_speed"));
        // Nothing moves: the player closes the download and asks for the update again; then the
        // game closes that one itself, and the player asks once more.
        TestSupport.click(dialogView("downLoadDialog"), "dravilix_iv_close_dia");
        TestSupport.click(update, "dravilix_tv_confirm");
        TestSupport.idleUntil("the refused download", () -> backend.requests("/download/game.apk").size() >= 4);
        settle();
        TestSupport.<DialogFragment>fragment(game, "downLoadDialog").dismiss();
        TestSupport.idle();
        TestSupport.click(update, "dravilix_tv_confirm");
        TestSupport.idleUntil("the refused download", () -> backend.requests("/download/game.apk").size() >= 6);
        settle();
        // The refused attempts left the partial file at its 40,000 bytes.
        assertEquals(40_000, partial.length());

        backend.failPaths.clear();
        // Once the backend serves again, the broadcast alone resumes the download, with no tap.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent installer = awaitInstaller();
        assertEquals(INSTALLER_URI, installer.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
        assertEquals(8, backend.requests("/download/game.apk").size());
    }

    @Test
    public void downloadsResumeAPartialFileAndRewriteItWhenTheServerSendsItWhole() throws Exception {
        // DownLoadFileUtils is first used directly on a file in app storage, then through the
        // update dialog.
        File file = new File(game.getFilesDir(), "game.apk");
        Files.write(file.toPath(), Arrays.copyOf(apk, 40_000));
        final List<String> events = new ArrayList<>();
        DownLoadFileUtils.DownLoadFileCallBack callBack = new DownLoadFileUtils.DownLoadFileCallBack() {
            public void downLoading(int total, int current) {
            }

            public void downLoadSuccess() {
                events.add("success");
            }

            public void downLoadFail() {
                events.add("fail");
            }

            public void downLoadCancel() {
                events.add("cancel");
            }
        };
        DownLoadFileUtils loader = new DownLoadFileUtils();
        // stopDownLoad is called before any download has started, and the first startDownload
        // below still succeeds.
        loader.stopDownLoad();
        // The bytes are checked right after with no wait, so startDownload returns once the
        // 40,000-byte file has been completed into the whole apk.
        loader.startDownload(backend.setApk(apk), file, callBack);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Downloading to the already complete file also reports success.
        loader.startDownload(backend.setApk(apk), file, callBack);
        assertEquals(Arrays.asList("success", "success"), events);

        // The gift images are served whole, whatever Range asks for.
        String image = backend.baseUrl() + "/gift/1.png";
        File fresh = new File(game.getFilesDir(), "1.png");
        // The image fetched into a new path gives the reference bytes.
        loader.startDownload(image, fresh, callBack);
        byte[] whole = Files.readAllBytes(fresh.toPath());
        // A 10-byte file would make a resume start at offset 10; the image comes back whole, so
        // the file must be rewritten, not appended to.
        Files.write(file.toPath(), new byte[10]);
        loader.startDownload(image, file, callBack);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // The same holds on the update path: a 10-byte 1.png waits where the update saves, and the
        // offer's URL points at the image.
        File partial = new File(Environment.getExternalStorageDirectory(), "dravilix/downloads/1.png");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), new byte[10]);
        offer(2, 0, "新版本已发布");
        backend.update.url = image;
        TestSupport.initGame(game);
        TestSupport.click(awaitDialogView("versionUpdateDialog"), "dravilix_tv_confirm");
        awaitInstaller();
        assertArrayEquals(whole, Files.readAllBytes(partial.toPath()));
    }


    @Test
    public void typeZeroShowsNothingAndAnOptionalBrowserUpdateOpensTheUrl() throws Exception {
        // Type 0 still sends forcedUpdate, but no dialog follows; settle leaves time for one to
        // appear.
        offer(0, 0, "无需更新");
        TestSupport.initGame(game);
        TestSupport.idleUntil("version check", () -> !backend.requests("forcedUpdate").isEmpty());
        settle();
        assertNull(TestSupport.fragment(game, "versionUpdateDialog"));

        offer(1, 1, "可选更新");
        // checkVersion is called again directly, without a new init.
        VersionUpdateManager.getDefault().checkVersion(game);
        View update = awaitDialogView("versionUpdateDialog");
        // An optional update shows the back button.
        assertEquals(View.VISIBLE, TestSupport.view(update, "dravilix_iv_dialog_back").getVisibility());
        TestSupport.click(update, "dravilix_tv_confirm");
        // With down_type 1 the confirm opens the URL in a browser via ACTION_VIEW instead of
        // downloading, leaving tipsDialog and neither update dialog.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.baseUrl() + "/download/game.apk", browser.getDataString());
        assertTrue(TestSupport.fragment(game, "tipsDialog").isAdded());
        assertNull(TestSupport.fragment(game, "versionUpdateDialog"));
        assertNull(TestSupport.fragment(game, "downLoadDialog"));

        VersionUpdateManager.getDefault().checkVersion(game);
        // The back button dismisses the optional dialog.
        TestSupport.click(awaitDialogView("versionUpdateDialog"), "dravilix_iv_dialog_back");
        assertNull(TestSupport.fragment(game, "versionUpdateDialog"));
    }

    /**
     * Robolectric keeps static state between tests, a phone starts each app anew: the downloader,
     * the network observers of earlier tests' dialogs and FileProvider's paths (read from another
     * test's external storage) go.
     */
    private static void freshProcess() throws Exception {
        ((List<?>) staticField(NetStateReceiver.class, "mObservers").get(null)).clear();
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
    }

    /** Idles the main looper for half a second of real time, while the SDK's threads finish. */
    private static void settle() {
        // Wall-clock time, not the looper's: the SDK's threads run in real time, and idleUntil's
        // 10 ms sleeps fill the half second.
        final long end = System.currentTimeMillis() + 500;
        TestSupport.idleUntil("half a second", () -> System.currentTimeMillis() > end);
    }

    private static Field staticField(Class<?> c, String name) throws Exception {
        // getDeclaredField finds private fields of that class only, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private void offer(int type, int downType, String text) {
        // offer sets what the backend's forcedUpdate reply carries; setApk registers the bytes and
        // returns the URL they are served from.
        backend.update.type = type;
        backend.update.down_type = downType;
        backend.update.text = text;
        backend.update.url = backend.setApk(apk);
    }

    private static File apkFile() {
        // The update's save path on external storage, the file INSTALLER_URI names through
        // FileProvider.
        return new File(Environment.getExternalStorageDirectory(), "dravilix/downloads/game.apk");
    }

    private View dialogView(String tag) {
        DialogFragment dialog = TestSupport.fragment(game, tag);
        return dialog.getView();
    }

    private View awaitDialogView(String tag) {
        // The dialog appears only after the backend answers, so this polls for the tag first.
        TestSupport.idleUntil(tag, () -> TestSupport.fragment(game, tag) != null);
        return dialogView(tag);
    }

    private Intent awaitInstaller() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the Intent off the queue, so the condition keeps it in
        // started; a second call would not find it.
        TestSupport.idleUntil("installer", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        return started[0];
    }
}

/*
 * Robolectric test that starts the application declared in the manifest. It checks the SDK's
 * static app id, key and channel, a connectivity receiver and the default uncaught-exception
 * handler.
 */
package com.dravilix;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.NetStateReceiver;
import com.dravilix.components.YFApplication;
import com.dravilix.gather.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the application starts from the manifest and sets the SDK up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationReadsManifestAndInstallsReceiverAndCrashHandler() {
        // Checked first because the later assertions rely on startup done by this application
        // class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YFApplication);
        assertEquals("1001", BaseInfo.gAppId);
        assertEquals("dravilix_example_key", BaseInfo.gAppKey);
        assertEquals("1", BaseInfo.gChannelId);

        // Collects every receiver that matches the connectivity broadcast. Others may be in the
        // list, so the loop only needs one NetStateReceiver among them.
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        boolean registered = false;
        for (BroadcastReceiver receiver : receivers) {
            registered |= receiver instanceof NetStateReceiver;
        }
        assertTrue(registered);
        // Reads the handler that applies to the whole JVM, so the check covers what startup
        // installed for all threads.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}

package com.dravilix;

import android.app.Activity;

import com.dravilix.backend.BackendStandIn;
import com.dravilix.gather.connect.YfAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J3: a game initialises the SDK from its activity. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void initSdkEndsInInitResultAndReportsActivationOnce() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final TestSupport.GameCallback callback = new TestSupport.GameCallback();
        YfAPI.getInstance().initSDK(game, callback);
        TestSupport.idleUntil("init result", () -> !callback.init.isEmpty());
        assertEquals(1, (int) callback.init.get(0));
        TestSupport.idleUntil("activation report", () -> !backend.requests("jh").isEmpty());
        assertEquals("1", backend.requests("jh").get(0).get("isnew"));
    }
}

package com.dravilix;

import android.app.Activity;

import com.dravilix.backend.BackendStandIn;
import com.dravilix.sdk.floatView.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A job test: each test gets a fresh SDK, a new stand-in the SDK points at, and a game's activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {

    protected BackendStandIn backend;
    protected ActivityController<Activity> gameController;
    protected Activity game;

    @Before
    public void startSdkAndBackend() throws Exception {
        backend = TestSupport.startBackend();
        // setup() takes the activity through create, start and resume, so it can host dialog
        // fragments.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
    }

    @After
    public void stopFloatViewAndBackend() {
        // FloatView is shared through getInstance, so a float view left running would carry into
        // the next test.
        FloatView.getInstance().onDestroyFloatView(); // stops its timers
        backend.stop();
    }
}

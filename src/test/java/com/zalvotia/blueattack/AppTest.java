package com.zalvotia.blueattack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import engine.ShadowMainActivity;
import engine.ShadowNDKHelper;
import engine.ShadowNativeActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches MainActivity as a new process would, with the engine stand-in's records cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void clearEngineRecords() {
        ShadowNativeActivity.reset();
        ShadowMainActivity.reset();
        ShadowNDKHelper.reset();
    }

    static ActivityController<MainActivity> launch() {
        // A new process starts with no billing helper, as the app does.
        BillingHelper.instance = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to five seconds for a background thread's work to show on the main looper. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

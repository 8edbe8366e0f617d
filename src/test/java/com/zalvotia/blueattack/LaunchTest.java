package com.zalvotia.blueattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import engine.ShadowMainActivity;
import engine.ShadowNativeActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity through create, start and resume, as README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void newProcess() {
        BillingHelper.instance = null;
    }

    @Test
    public void launchHandsTheEngineItsStartingState() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowNativeActivity.helper != null && NDKHelper.checkSOLoaded());
        assertEquals(Boolean.FALSE, ShadowMainActivity.authenticated);
        assertEquals(Boolean.TRUE, ShadowMainActivity.shouldTryManualSignIn);
        assertEquals(Arrays.asList(Arrays.asList(false, false), Arrays.asList(false, true)),
                ShadowMainActivity.purchaseResults);
        assertEquals(Integer.valueOf(0), ShadowMainActivity.rotation);
    }
}

/*
 * Launches once and checks what the engine shadow recorded: a helper with the native library
 * loaded, a signed-out player due a manual sign-in, two purchase reports and rotation 0.
 */
package com.zalvotia.blueattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.ShadowMainActivity;
import engine.ShadowNativeActivity;

import java.util.Arrays;

import org.junit.Test;

/** The start: MainActivity through create, start and resume, as README's start command runs it. */
public class LaunchTest extends AppTest {
    @Test
    public void launchHandsTheEngineItsStartingState() {
        launch();

        assertTrue(ShadowNativeActivity.helper != null && NDKHelper.checkSOLoaded());
        assertEquals(Boolean.FALSE, ShadowMainActivity.authenticated);
        assertEquals(Boolean.TRUE, ShadowMainActivity.shouldTryManualSignIn);
        // The two reports are the stored purchase state and then billing's answer, and both are
        // unpaid.
        assertEquals(Arrays.asList(Arrays.asList(false, false), Arrays.asList(false, true)),
                ShadowMainActivity.purchaseResults);
        assertEquals(Integer.valueOf(0), ShadowMainActivity.rotation);
    }
}

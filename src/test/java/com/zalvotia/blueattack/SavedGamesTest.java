/*
 * Checks MainActivity's sign-in and main save against the Play Games classes. Each test launches
 * the activity and signs in or writes through the activity or ShadowNativeActivity.helper. It then
 * calls idle() so the queued work runs, and reads ShadowMainActivity.snapshots as the saves handed
 * to the engine, in order. Sign-in and saved bytes outlive a launch in the app's shared
 * preferences.
 */
package com.zalvotia.blueattack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import engine.ShadowMainActivity;
import engine.ShadowNativeActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Sign-in and the main save, through MainActivity's snapshot code and the Play Games stand-in. */
public class SavedGamesTest extends AppTest {
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * get(size - 1) fails on an empty list, so this is only called after a launch or write has
     * delivered a save.
     */
    private static byte[] lastSnapshot() {
        return ShadowMainActivity.snapshots.get(ShadowMainActivity.snapshots.size() - 1);
    }

    /** Relaunches, as a player coming back would, and checks the save that reaches the engine. */
    private static void assertRelaunchLoads(byte[] expected) {
        // Clearing the recorded saves first means the last entry must come from this launch, not
        // from one left over from before.
        ShadowMainActivity.reset();
        launch();
        assertArrayEquals(expected, lastSnapshot());
    }

    /**
     * Signs in on a first launch, then relaunches, so the returned activity is signed in and has
     * already received one save on launch; callers count that load.
     */
    private static MainActivity launchSignedIn() {
        launch().get().signInToGooglePlayGames();
        idle();
        ShadowMainActivity.reset();
        return launch().get();
    }

    @Test
    public void signInThenRelaunchLoadsTheNeverWrittenSaveAsEmpty() {
        launch();
        assertEquals(Boolean.FALSE, ShadowMainActivity.authenticated);
        assertTrue(ShadowMainActivity.snapshots.isEmpty());

        ShadowNativeActivity.helper.signInToGooglePlayGames();
        idle();
        assertEquals(Boolean.TRUE, ShadowMainActivity.authenticated);

        // On a relaunch the stored sign-in holds, so the launch opens the save once; never
        // written, it reaches the engine as an empty array, not null.
        ShadowMainActivity.reset();
        launch();
        assertEquals(Boolean.TRUE, ShadowMainActivity.authenticated);
        assertEquals(1, ShadowMainActivity.snapshots.size());
        assertArrayEquals(new byte[0], ShadowMainActivity.snapshots.get(0));
    }

    @Test
    public void writeWithACachedCopyLandsAndIsReadAgain() {
        launchSignedIn();

        ShadowNativeActivity.helper.writeSnapshot(bytes("level 3"));
        idle();
        // Written at once: only the launch's load and the read after the commit reach the engine.
        assertEquals(2, ShadowMainActivity.snapshots.size());
        assertArrayEquals(bytes("level 3"), lastSnapshot());

        assertRelaunchLoads(bytes("level 3"));
    }

    @Test
    public void writeWithNoCachedCopyOpensTheSaveFirst() {
        MainActivity activity = launch().get();
        activity.signInToGooglePlayGames();
        idle();

        activity.writeMainSnapshot(bytes("level 7"));
        idle();
        // The save is opened (its old, empty bytes reach the engine), written, then read again.
        assertEquals(2, ShadowMainActivity.snapshots.size());
        assertArrayEquals(new byte[0], ShadowMainActivity.snapshots.get(0));
        assertArrayEquals(bytes("level 7"), lastSnapshot());
    }

    @Test
    public void twoWritesInARowBothLandTheSecondLast() {
        MainActivity activity = launchSignedIn();

        // With no idle() between them, the second write is asked for before the first has run; the
        // test requires both to arrive with the second last, but no count.
        activity.writeMainSnapshot(bytes("first"));
        activity.writeMainSnapshot(bytes("second"));
        idle();
        assertArrayEquals(bytes("second"), lastSnapshot());
        assertTrue(ShadowMainActivity.snapshots.stream().anyMatch(data -> Arrays.equals(data, bytes("first"))));

        assertRelaunchLoads(bytes("second"));
    }

    @Test
    public void signedOutWriteIsRefusedAndTheEngineIsToldNoSaveOpened() {
        // Never signed in, so opening the save fails with SIGN_IN_REQUIRED.
        MainActivity activity = launch().get();

        activity.writeMainSnapshot(bytes("lost"));
        idle();
        // The failed open still reaches the waiting write: the engine gets null and the write fails.
        assertEquals(1, ShadowMainActivity.snapshots.size());
        assertNull(ShadowMainActivity.snapshots.get(0));
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("Failed to open snapshot")));
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.equals("GPG Failed to writeBytes")));

        // Signing in afterwards and relaunching still loads an empty save, so the refused bytes
        // were never stored.
        activity.signInToGooglePlayGames();
        idle();
        assertRelaunchLoads(new byte[0]);
    }

    @Test
    public void manualSignInIsTriedUntilTheAttemptIsRecorded() throws InterruptedException {
        MainActivity activity = launch().get();
        assertEquals(Boolean.TRUE, ShadowMainActivity.shouldTryManualSignIn);

        ShadowNativeActivity.helper.setManualGooglePlaySignInAttempted();
        // Waiting until getPreferences(0) holds the key keeps the relaunch from reading the
        // preference before the attempt is recorded.
        await(() -> activity.getPreferences(0).contains(activity.getString(R.string.saved_try_sign_in_key)));

        launch();
        assertEquals(Boolean.FALSE, ShadowMainActivity.shouldTryManualSignIn);
    }

    @Test
    public void crcFoldsTheCrc32IntoSixteenBitsOfLowerCaseHex() {
        MainActivity activity = launch().get();
        // The CRC-32 of "123456789" is the well-known check value 0xCBF43926; its halves sum to
        // 0xCBF4 + 0x3926 = 0x1051A, whose low sixteen bits 0x051A match "51a", printed without a
        // leading zero, and empty input gives CRC 0, "0".
        assertEquals("51a", activity.crc(bytes("123456789")));
        assertEquals("0", activity.crc(new byte[0]));
    }
}

/*
 * Drives a launched MainActivity through its loading and error screens, the FPS overlay, rotation
 * reporting, window flags, icon caching and the provider-install dialog, then checks its views,
 * its logs and what the engine shadow recorded. Each test launches through AppTest, whose launch
 * idles the main looper once. Calls that post UI work are followed by idle() so the posted work
 * has run before the asserts. Background work, such as the icon copy or the provider check, is
 * polled with await, which idles between checks.
 */
package com.zalvotia.blueattack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import engine.ShadowMainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/** MainActivity's screens and window, as the activity runs them. */
public class ActivityScreensTest extends AppTest {
    /**
     * True when any log under MainActivity's tag has exactly this message; a prefix or substring
     * does not count.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void loadingScreenShowsAnimatesAndHides() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        activity.showLoadingScreen();
        idle();
        assertTrue(activity.isLoadingScreenShowing());
        assertFalse(activity.isErrorScreenShowing());
        assertEquals(View.GONE, activity.loadingErrorContainer.getVisibility());
        // All four blob images must have started animations, so the loading screen animates as
        // soon as it shows.
        for (int id : new int[] {R.id.blob_image1, R.id.blob_image2, R.id.blob_image3, R.id.blob_image4}) {
            assertTrue(activity.loadingContainer.findViewById(id).getAnimation().hasStarted());
        }

        activity.hideLoadingScreen();
        idle();
        assertFalse(activity.isLoadingScreenShowing());
        assertFalse(activity.isErrorScreenShowing());
        // The first hide dropped the screen, so a second hide finds nothing to hide; it logs and
        // does not throw.
        activity.hideLoadingScreen();
        idle();
        assertTrue(logged("MainActivity Unable to hide null loading screen"));

        activity.showLoadingScreen();
        idle();
        // Stopping the activity while the loading screen is up must leave no popup showing.
        controller.pause().stop();
        assertFalse(activity.isPopupShowing());
    }

    @Test
    public void cacheErrorScreenAnswersTheEngine() {
        MainActivity activity = launch().get();

        activity.showCacheInitializationError();
        idle();
        assertTrue(activity.isErrorScreenShowing());
        assertFalse(activity.isLoadingScreenShowing());
        TextView text = activity.loadingErrorContainer.findViewById(R.id.textViewLoadingError);
        assertEquals(activity.getString(R.string.loading_error_installable), text.getText().toString());
        // Each button reports its choice to the engine: retry passes true and continue passes
        // false.
        activity.loadingErrorContainer.findViewById(R.id.retryButton).performClick();
        assertEquals(Boolean.TRUE, ShadowMainActivity.cacheErrorRetry);
        activity.loadingErrorContainer.findViewById(R.id.continueButton).performClick();
        assertEquals(Boolean.FALSE, ShadowMainActivity.cacheErrorRetry);

        // Showing the loading screen replaces the error screen rather than stacking on it.
        activity.showLoadingScreen();
        idle();
        assertTrue(activity.isLoadingScreenShowing());
        assertFalse(activity.isErrorScreenShowing());
    }

    @Test
    public void fpsOverlayShowsOnceAndTakesTheRate() {
        MainActivity activity = launch().get();
        // Until showUI builds the overlay there is no label, so an FPS update is dropped without
        // error.
        activity.updateFPS(30f);
        idle();
        assertNull(activity._label);

        activity.showUI();
        idle();
        PopupWindow overlay = activity._popupWindow;
        assertTrue(overlay.isShowing());
        // A second showUI reuses the existing popup instead of building another.
        activity.showUI();
        idle();
        assertSame(overlay, activity._popupWindow);

        // The rate is printed with two decimals, so 59.5 becomes 59.50.
        activity.updateFPS(59.5f);
        idle();
        assertEquals("59.50 FPS", activity._label.getText().toString());
    }

    @Test
    public void rotationReachesTheEngineOnlyWhenItChanges() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Launch reports the display's starting rotation to the engine.
        assertEquals(Integer.valueOf(Surface.ROTATION_0), ShadowMainActivity.rotation);

        shadowOf(activity.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // After the listener hears of a new angle, the engine gets the display's rotation, which
        // is ROTATION_90 here.
        activity.mOrientationEventListener.onOrientationChanged(90);
        assertEquals(Integer.valueOf(Surface.ROTATION_90), ShadowMainActivity.rotation);
        ShadowMainActivity.rotation = null;
        // The angle moved, but the display rotation is still ROTATION_90, so nothing is sent.
        activity.mOrientationEventListener.onOrientationChanged(95);
        assertNull(ShadowMainActivity.rotation);
        shadowOf(activity.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        // An angle of -1, the unknown orientation, is ignored even though the display now reads
        // ROTATION_180.
        activity.mOrientationEventListener.onOrientationChanged(-1);
        assertNull(ShadowMainActivity.rotation);

        // With an accelerometer the listener runs while resumed, and pause disables it.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Resume reports the current display rotation, so the ROTATION_180 skipped above arrives
        // now, and it registers a sensor listener.
        controller.pause().resume();
        assertEquals(Integer.valueOf(Surface.ROTATION_180), ShadowMainActivity.rotation);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void windowStaysImmersiveAndKeepsTheScreenOn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // Launch sets this system UI visibility and the keep-screen-on window flag.
        assertEquals(5894, decor.getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        decor.setSystemUiVisibility(0);
        // Dispatching the change makes the activity reapply its flags, which restores the same
        // value.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        // Resume reapplies the flags too, even when no change was dispatched.
        controller.pause().resume();
        assertEquals(5894, decor.getSystemUiVisibility());
    }

    @Test
    public void iconIsCachedFromTheAssetsOnce() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/icon.jpg");
        MainActivity activity = launch().get();
        byte[] asset;
        try (InputStream in = activity.getAssets().open("Textures/promo_size_icon.jpg")) {
            asset = in.readAllBytes();
        }
        // The copy runs off the main thread, so the test waits until the cached file reaches the
        // asset's size before comparing bytes.
        await(() -> cached.length() == asset.length);
        assertArrayEquals(asset, Files.readAllBytes(cached.toPath()));

        // A later launch must leave an existing cached icon alone; the 100 ms wait gives a copy
        // time to run if one had been started.
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        launch();
        Thread.sleep(100);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void providerInstallFailureShowsTheDialogAndRetriesOnceAfterItsResult() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The provider check fails here and shows its dialog from background work, so the test
        // polls for it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog is logged as the provider not being updated.
        dialog.cancel();
        idle();
        assertTrue(logged("ProviderInstaller could not be updated!"));

        Intent data = new Intent("result");
        // The activity result goes to the engine unchanged: the request code, the result code and
        // the same Intent object.
        shadowOf(activity).callOnActivityResult(1, 0, data);
        assertEquals(Integer.valueOf(1), ShadowMainActivity.activityRequestCode);
        assertEquals(Integer.valueOf(0), ShadowMainActivity.activityResultCode);
        assertSame(data, ShadowMainActivity.activityResultData);
        int shown = ShadowDialog.getShownDialogs().size();
        // After that result, the next resume tries the provider again and shows one more dialog.
        controller.pause().resume();
        await(() -> ShadowDialog.getShownDialogs().size() == shown + 1);

        // A further resume shows no new dialog, so the retry happens only once after the result.
        controller.pause().resume();
        Thread.sleep(200);
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}

/*
 * Calls each NDKHelper job on the helper that the engine shadow receives at launch, then checks
 * the effect: share and browser intents, error toasts, language choice, device facts, URI text
 * coding and the UI-thread handoff. Intents are read back from the activity's shadow. Failures are
 * forced with checkActivities(true), which makes any start with no matching activity fail, so the
 * toast paths run. Locale tests set the system language with Robolectric qualifiers, and the share
 * tests first wait for the icon copy so that the cached file exists.
 */
package com.zalvotia.blueattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowInsets;

import engine.ShadowNDKHelper;
import engine.ShadowNativeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** NDKHelper's jobs, called on the NDKHelper the engine stand-in builds at launch. */
public class NDKHelperTest extends AppTest {
    /**
     * Takes the next started activity, checks that it is the chooser with the share title, and
     * returns the intent it wraps.
     */
    private static Intent sharedIntent(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareSheetSendsTheScoreTextAndTheCachedIcon() throws InterruptedException {
        MainActivity activity = launch().get();
        await(() -> activity.getCachedIconFile().length() > 0);

        // false selects the campaign wording, and the score is written into the text as it is.
        ShadowNativeActivity.helper.showShareSheet(1234, false);
        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("I scored 1234 in the Blue Attack campaign! https://studio.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TITLE));
        // The icon goes out as a content URI from the app's file provider, with read permission
        // granted.
        assertEquals("content://com.zalvotia.blueattack.fileprovider/images/icon.jpg",
                send.getClipData().getItemAt(0).getUri().toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareSheetBranches() throws InterruptedException {
        MainActivity activity = launch().get();
        await(() -> activity.getCachedIconFile().length() > 0);
        NDKHelper helper = ShadowNativeActivity.helper;

        // true selects the infinite-mode wording.
        helper.showShareSheet(77, true);
        assertEquals("I scored 77 in Blue Attack's infinite mode! https://studio.example", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(activity.getCachedIconFile().delete());
        // With the score -1 and the icon deleted, the text is only the link and the clip item
        // carries no URI.
        helper.showShareSheet(-1, true);
        Intent send = sharedIntent(activity);
        assertEquals("https://studio.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getClipData().getItemAt(0).getUri());

        // From here on, a start with no matching activity fails, so sharing shows the error toast
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        helper.showShareSheet(5, false);
        idle();
        assertEquals(activity.getString(R.string.share_sheet_open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesOpenInTheBrowserOrToastTheUrl() {
        MainActivity activity = launch().get();
        NDKHelper helper = ShadowNativeActivity.helper;
        // Each page opens as a view intent on an https address.
        Runnable[] pages = {helper::showPrivacyPolicy, helper::showCiabWebsite, helper::showGooglePlayListing,
                helper::showAndroidDeveloperPage};
        for (Runnable page : pages) {
            page.run();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith("https://"));
        }

        shadowOf(activity.getApplication()).checkActivities(true);
        helper.showPrivacyPolicy();
        idle();
        // On failure the toast names the URL that could not be opened.
        assertEquals(activity.getString(R.string.browser_open_error, "https://studio.example/policy/privacy.html"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorToastsShowTheirTexts() {
        MainActivity activity = launch().get();
        ShadowNativeActivity.helper.showPlayGamesAuthenticationError();
        idle();
        assertEquals(activity.getString(R.string.sign_in_error_text), ShadowToast.getTextOfLatestToast());
        ShadowNativeActivity.helper.showLaunchPurchaseFlowError();
        idle();
        assertEquals(activity.getString(R.string.purchase_flow_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageIsTheAppsOrTheSystemsFirstSupportedOne() {
        launch();
        NDKHelper helper = ShadowNativeActivity.helper;
        assertEquals("en", helper.getDefaultLocaleLanguageString());
        // The app language list is read in order, and its first supported entry, fr, wins; the
        // call returns true.
        assertTrue(helper.setAppLanguage("fr,en"));
        assertEquals("fr", helper.getDefaultLocaleLanguageString());
        // String lookups go by resource name, and an unknown name gives an empty string.
        assertEquals("Blue Attack", helper.getStringResource("app_name"));
        assertEquals("", helper.getStringResource("no_such_string"));
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void spainsSpanishIsEs() {
        launch();
        // The region is dropped for Spain's Spanish, which gives es.
        assertEquals("es", ShadowNativeActivity.helper.getDefaultLocaleLanguageString());
        // An unsupported app language falls back to the system's.
        ShadowNativeActivity.helper.setAppLanguage("ja");
        assertEquals("es", ShadowNativeActivity.helper.getDefaultLocaleLanguageString());
    }

    @Test
    @Config(qualifiers = "b+es+419")
    public void latinAmericanSpanishIsEs419() {
        launch();
        // Latin American Spanish keeps its region code.
        assertEquals("es-419", ShadowNativeActivity.helper.getDefaultLocaleLanguageString());
    }

    @Test
    @Config(qualifiers = "ja")
    public void anUnsupportedLanguageIsEnglish() {
        launch();
        // A system language outside the supported set answers en.
        assertEquals("en", ShadowNativeActivity.helper.getDefaultLocaleLanguageString());
    }

    @Test
    public void deviceFacts() {
        // Only create has run, so the window has no insets yet and the top inset reads 0.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        NDKHelper helper = ShadowNativeActivity.helper;
        assertEquals(0, helper.getSafeInsetTop());
        controller.start().resume().visible();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // Once the activity is visible, the safe insets equal the system bars' insets, whatever
        // the bars' visibility.
        android.graphics.Insets bars = decor.getRootWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        assertEquals(bars.top, helper.getSafeInsetTop());
        assertEquals(bars.bottom, helper.getSafeInsetBottom());
        assertEquals(bars.left, helper.getSafeInsetLeft());
        assertEquals(bars.right, helper.getSafeInsetRight());

        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, helper.getBaseDPI());
        assertEquals(activity.getResources().getDisplayMetrics().density, helper.getContentScaleFactor(), 0f);
        // hasVibrator and vibrate go through the system vibrator service.
        assertTrue(helper.hasVibrator());
        helper.vibrate();
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(helper.isAudioPlayingExternally());
        assertFalse(helper.isDeviceConnected(4242));
        assertFalse(helper.isInstantApp());
        assertEquals("Blue Attack", helper.getApplicationName());
        assertEquals(activity.getApplicationInfo().nativeLibraryDir, helper.getNativeLibraryDirectory(activity));
        // Both image files sit in the images folder of the cache directory.
        assertEquals(new java.io.File(activity.getCacheDir(), "images/icon.jpg"), helper.getCachedIconFile());
        assertEquals(new java.io.File(activity.getCacheDir(), "images/fastar.jpg"), helper.getVictoryImageFile());
        assertTrue(helper.moveTaskToBack());
        // Memory info and the reference tables are written to the log under the BlueAttack tag.
        NDKHelper.printMemoryInfo();
        assertTrue(ShadowLog.getLogsForTag("BlueAttack").stream().anyMatch(log -> log.msg.startsWith("ALL_MEMINFO:")));
        helper.dumpReferenceTables();
        assertTrue(ShadowLog.getLogsForTag("BlueAttack").stream().anyMatch(log -> log.msg.equals("dumpReferenceTables")));
    }

    @Test
    public void uriTextIsFormEncodedAndDecoded() {
        launch();
        // Uses form encoding: a space becomes + and & becomes %26, and decoding reverses both.
        assertEquals("a+b%26c", ShadowNativeActivity.helper.UriEncode("a b&c"));
        assertEquals("a b&c", ShadowNativeActivity.helper.UriDecode("a+b%26c"));
        // A malformed escape such as a trailing % is returned unchanged rather than throwing.
        assertEquals("100%", ShadowNativeActivity.helper.UriDecode("100%"));
    }

    @Test
    public void runOnUiThreadHandsTheHandleToTheEngine() {
        launch();
        // The handle reaches the engine only after the posted work runs on the main looper.
        ShadowNativeActivity.helper.runOnUIThread(42L);
        idle();
        assertEquals(Long.valueOf(42L), ShadowNDKHelper.uiThreadHandle);
    }
}

/*
 * Bridges native game code to Android services: locale choice, display density and safe-area
 * insets, browser links, the share sheet, vibration, billing and Play Games leaderboards. Most
 * methods are thin calls on the MainActivity given to the constructor, and they run on whatever
 * thread calls them. Leaderboard reads are asynchronous: queryScores returns a request id at once,
 * fills scoresMap and playersOwnScoresMap from Play Games callbacks, and then reports that id
 * through nativeQueryResultsAvailable. After that report, native code reads the cached entries
 * through the getLeaderboardResult*, getPlayersOwn* and numLeaderboardResults getters, keyed by
 * leaderboard id, period and index. loadLibrary must succeed before runOnUIThread will post
 * anything to the native UI-thread handler.
 */
package com.zalvotia.blueattack;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LocaleManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@TargetApi(9)
public class NDKHelper {
    /**
     * Language codes the game can show, also passed as language tags to LocaleList.getFirstMatch.
     * Entries with a region, such as es-419, still report the bare language from
     * Locale.getLanguage, so the support check in firstSupported compares only the language part.
     */
    static final String[] supportedLocales = new String[] { "en", "fr", "de", "es-419", "es", "it", "pt", "tr", "id", "in" };

    /**
     * Request code passed to startActivityForResult by both showLeaderboardUI overloads, so the
     * activity's result handler can tell the leaderboard screen's return apart.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Set only by loadLibrary and read by checkSOLoaded; it is static, so one successful load
     * counts for every NDKHelper instance.
     */
    private static boolean loadedSO = false;

    /**
     * Static counter handing out leaderboard request ids; queryScores takes the current value and
     * then increments it, so the first request gets 0, the next 1, and so on.
     */
    private static int leaderboardResultId = 0;

    /**
     * Cache of top scores: leaderboard id to period to the entries in the order Play Games
     * returned them. Each successful query for a leaderboard and period replaces that list's
     * contents.
     */
    private HashMap<String, HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>>> scoresMap = new HashMap<String, HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>>>();
    /**
     * Cache of the signed-in player's own entry, keyed like scoresMap but holding one entry per
     * period instead of a list.
     */
    private HashMap<String, HashMap<LeaderboardPeriod, LeaderboardEntry>> playersOwnScoresMap = new HashMap<String, HashMap<LeaderboardPeriod, LeaderboardEntry>>();
    
    final MainActivity activity;

    /**
     * The activity must be a MainActivity; any other Activity makes the cast throw
     * ClassCastException here, before any other method runs.
     */
    public NDKHelper(Activity parentActivity) {
        this.activity = (MainActivity)parentActivity;    
    }

    /**
     * Called from the second stage of queryScores; it passes the same request id with success
     * false, so native code learns that request finished without usable data.
     */
    public static void onPlayerScoreFailure(int id, Exception e) {
        // Failed to retrieve the score for the player.
        Log.e("Leaderboard", "Failed to load player's top score", e);
        nativeQueryResultsAvailable(id, false);
    }
    
    /**
     * Native methods of this class can only be called once their library is loaded, so callers
     * check this first; it logs a banner and returns false while loadedSO is still unset.
     */
    public static Boolean checkSOLoaded() {
        if (!loadedSO) {  
            Log.e("NDKHelper",
                            "--------------------------------------------\n"
                            + ".so has not been loaded. To use JUI helper, please initialize with \n"
                            + "NDKHelper::Init( Activity* activity, const char* helper_class_name, const char* native_soname);\n"
                            + "--------------------------------------------\n");
            return false;
        }
        return true;
    }

    /**
     * Failure handler for the first stage of queryScores (the top-score load); like
     * onPlayerScoreFailure, it ends the request id with success false.
     */
    public static void onScoresFailure(int id, Exception e) {
        // Error retrieving scores.
        Log.e("Leaderboard", "Failed to load leaderboard scores", e);
        nativeQueryResultsAvailable(id, false);
    }

    /**
     * LocaleList.getFirstMatch gives the list's first locale when none is supported, so that one is
     * dropped here and the caller falls back to the next list or to English.
     */
    private static Locale firstSupported(LocaleList locales) {
        Locale match = locales.getFirstMatch(supportedLocales);
        // Example: for a list of ja-JP, fr-FR, getFirstMatch returns fr-FR, whose language fr is
        // listed, so fr-FR comes back; for ja-JP alone it returns ja-JP, ja is not listed, and the
        // result is null.
        return Arrays.asList(supportedLocales).contains(match.getLanguage()) ? match : null;
    }

    /**
     * Returns the first locale the game supports, or null so getDefaultLocaleLanguageString falls
     * back to English. How the locale is found depends on the platform level.
     */
    private Locale getFirstSupportedLocale()
    {
        int apiVersion = Build.VERSION.SDK_INT;
        Locale result = null;
        // From API 33 the per-app language set through setAppLanguage is checked first, and the
        // system locales are consulted only when no app locale is set or none of them is
        // supported.
        if (apiVersion >= 33)
        {
            LocaleManager localeManager = activity.getSystemService(LocaleManager.class);
            LocaleList appLocales = localeManager.getApplicationLocales();
            if (!appLocales.isEmpty()) {
                result = firstSupported(appLocales);
            }

            if (result == null)
            {
                LocaleList systemLocales = localeManager.getSystemLocales();
                if (!systemLocales.isEmpty()) {
                    result = firstSupported(systemLocales);
                }
            }
        }
        else if (apiVersion >= 24) // Nougat
        {
            // On API 24 to 32 the whole locale list from the current configuration is searched, so
            // a second preferred language can win when the first is unsupported.
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            LocaleList locales = configuration.getLocales();
            if (!locales.isEmpty()) {
                result = firstSupported(locales);
            }
        }
        else
        {
            // Below API 24 only the single configuration locale exists, and it is returned without
            // the support check, so any language can reach the caller here.
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            result = configuration.locale;
        }

        return result;
    }

    /**
     * Starts a VIEW intent for the URL, for example a browser. Any Throwable from startActivity,
     * such as no app able to handle it, is caught so the game keeps running.
     */
    private void openInBrowser(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        try 
        {
            activity.startActivity(intent);
        } 
        catch (Throwable e) 
        {
            // The error runnable gets this helper and the URL and is posted to the UI thread,
            // because this method may be called from a native thread.
            activity.runOnUiThread(new BrowserErrorToastRunnable(this, url));
        }        
    }

    /**
     * Logs native heap size, allocated and free bytes, then every key and value of the process
     * memory stats on one line. Debug.MemoryInfo.getMemoryStats needs API 23, which the annotation
     * marks.
     */
    @TargetApi(23)
    public static void printMemoryInfo() {
        long nativemHx, nativeHusage, nativemHfree;
        nativemHx = Debug.getNativeHeapSize();
        nativeHusage = Debug.getNativeHeapAllocatedSize();
        nativemHfree = Debug.getNativeHeapFreeSize();

        Log.i("BlueAttack", "NATIVE_MEMINFO nativeHeapSize= " + nativemHx
                                               + " allocated = "
                                               + nativeHusage + " free "
                                               + nativemHfree);

        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);

        // The map's iteration order decides the order of pairs in the log line; nothing here sorts
        // the keys.
        Map<String, String> properties = memInfo.getMemoryStats();

        StringBuilder sb = new StringBuilder();
        sb.append("ALL_MEMINFO:");

        for (Iterator<String> it = properties.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            sb.append(key).append("=").append(properties.get(key)).append(" ");
        }

        Log.i("BlueAttack", sb.toString());
    }

    /**
     * Example: "a+b%26c" decodes to "a b&c".
     */
    public String UriDecode(String uRI) {
        try {
            // This is form decoding, so '+' becomes a space. If the charset or an escape such as a
            // stray '%' is rejected, the input is returned unchanged.
            return URLDecoder.decode(uRI, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("BlueAttack", "Unable to URL decode string");
            return uRI;
        }
    }

    /**
     * Form encoding with UTF-8: spaces become '+' and reserved characters are percent-escaped, so
     * "a b&c" becomes "a+b%26c". UriDecode reverses this.
     */
    public String UriEncode(String uRI) {
        try {
            return URLEncoder.encode(uRI, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.e("BlueAttack", "Unable to URL encode string");
            return uRI;
        }
    }

    /**
     * Looks up a method named dumpReferenceTables on android.os.Debug by reflection and invokes it
     * on an instance made through the class's declared no-argument constructor. Any failure, such
     * as the method not existing, is logged by its message only and ignored.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void dumpReferenceTables() {
        try {
            Log.i("BlueAttack", "dumpReferenceTables");
            Class debugClass= Class.forName("android.os.Debug");
            Method dumpMethod = debugClass.getDeclaredMethod("dumpReferenceTables");
            Constructor<android.os.Debug> constructor = debugClass.getDeclaredConstructor();
            // The constructor is made accessible before newInstance is called, because newInstance
            // throws IllegalAccessException on a constructor the caller may not reach.
            constructor.setAccessible(true);
            // instantiates object of type Debug
            android.os.Debug debugObj = constructor.newInstance(); 
            dumpMethod.invoke(debugObj);
        } catch (Exception e) {
            Log.i("BlueAttack", "exception=" + e.getMessage());
        }
    }

    /**
     * Returns the label from the package manager for this app's own package, or "(unknown)" when
     * the package lookup throws NameNotFoundException.
     */
    public String getApplicationName() {
        final PackageManager packageManager = activity.getPackageManager();

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } 
        catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }

        final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");

        return applicationName;
    }

    /**
     * densityDpi of the application display metrics, for example 480 on a screen whose density
     * factor is 3.0.
     */
    public int getBaseDPI() {
        return activity.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }

    public File getCachedIconFile() {
        return activity.getCachedIconFile();
    }

    /**
     * The density factor is densityDpi divided by 160, so 480 dpi gives 3.0 and 160 dpi gives 1.0;
     * native code can scale logical sizes to pixels with it.
     */
    public float getContentScaleFactor() {
        return activity.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the lower-case language code to use for game text: the first supported locale's
     * language, or "en" when getFirstSupportedLocale returns null.
     */
    public String getDefaultLocaleLanguageString() { 
        String lang = Locale.ENGLISH.getLanguage().toLowerCase();

        Locale firstSupportedLocale = getFirstSupportedLocale();
        if (firstSupportedLocale != null) {
            lang = firstSupportedLocale.getLanguage().toLowerCase();

            // Spanish is the one listed language with a regional entry, so here the code comes
            // from the current_locale string resource, which the resource system resolves for the
            // active configuration, instead of the bare locale language.
            if ("es".equals(lang)) 
                lang = activity.getResources().getString(R.string.current_locale);
        }

        return lang;
    }

    /**
     * Returns the display name of one cached top-score entry, or null when nothing has been cached
     * for this leaderboard and period.
     */
    public String getLeaderboardResultName(String leaderboardID, boolean daily, int resultIndex) {
        String result = null;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scoresForLeaderboardMap = scoresMap.get(leaderboardID);
        if (scoresForLeaderboardMap != null) {
            ArrayList<LeaderboardEntry> entries = scoresForLeaderboardMap.get(period);
            if (entries != null) {
                // resultIndex must lie from 0 to numLeaderboardResults minus 1 for the same
                // leaderboard and period; outside that range ArrayList.get throws
                // IndexOutOfBoundsException rather than returning the default.
                LeaderboardEntry entry = entries.get(resultIndex);
                if (entry != null) {
                    result = entry.name;
                }
            }
        }

        return result;
    }

    /**
     * Same lookup as getLeaderboardResultName but returns the entry's rank, or 0 when nothing is
     * cached; the same index range applies.
     */
    public long getLeaderboardResultRank(String leaderboardID, boolean daily, int resultIndex) {
        long result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scoresForLeaderboardMap = scoresMap.get(leaderboardID);
        if (scoresForLeaderboardMap != null) {
            ArrayList<LeaderboardEntry> entries = scoresForLeaderboardMap.get(period);
            if (entries != null) {
                LeaderboardEntry entry = entries.get(resultIndex);
                if (entry != null) {
                    result = entry.rank;
                }
            }
        }

        return result;
    }

    /**
     * Returns the cached raw score for the entry, or 0 when nothing is cached; the index must be
     * in range as above.
     */
    public long getLeaderboardResultScore(String leaderboardID, boolean daily, int resultIndex) {
        long result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scoresForLeaderboardMap = scoresMap.get(leaderboardID);
        if (scoresForLeaderboardMap != null) {
            ArrayList<LeaderboardEntry> entries = scoresForLeaderboardMap.get(period);
            if (entries != null) {
                LeaderboardEntry entry = entries.get(resultIndex);
                if (entry != null) {
                    result = entry.rawScore;
                }
            }
        }

        return result;
    }

    /**
     * Returns the entry's score tag, or null when nothing is cached; the index must be in range as
     * above.
     */
    public String getLeaderboardResultScoreTag(String leaderboardID, boolean daily, int resultIndex) {
        String result = null;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scoresForLeaderboardMap = scoresMap.get(leaderboardID);
        if (scoresForLeaderboardMap != null) {
            ArrayList<LeaderboardEntry> entries = scoresForLeaderboardMap.get(period);
            if (entries != null) {
                LeaderboardEntry entry = entries.get(resultIndex);
                if (entry != null) {
                    result = entry.scoreTag;
                }
            }
        }

        return result;
    }

    /**
     * Returns the entry's timestamp in milliseconds, or 0 when nothing is cached; the index must
     * be in range as above.
     */
    public long getLeaderboardResultTimestamp(String leaderboardID, boolean daily, int resultIndex) {
        long result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scoresForLeaderboardMap = scoresMap.get(leaderboardID);
        if (scoresForLeaderboardMap != null) {
            ArrayList<LeaderboardEntry> entries = scoresForLeaderboardMap.get(period);
            if (entries != null) {
                LeaderboardEntry entry = entries.get(resultIndex);
                if (entry != null) {
                    result = entry.timestampMillis;
                }
            }
        }

        return result;
    }

    /**
     * The context argument is not read; only the activity's ApplicationInfo is used.
     */
    public String getNativeLibraryDirectory(Context context) {
        ApplicationInfo ai = activity.getApplicationInfo();
        Log.w("NDKHelper", "ai.nativeLibraryDir:" + ai.nativeLibraryDir);
        // A system app that has not been updated reports the fixed system library folder; any
        // other app, including an updated system app, reports its own nativeLibraryDir.
        if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return "/system/lib/";
        }
        return ai.nativeLibraryDir;
    }

    /**
     * Reads the player's own cached entry from the second stage of queryScores. Unlike
     * getLeaderboardResultName, this returns an empty string rather than null when nothing is
     * cached.
     */
    public String getPlayersOwnName(String leaderboardID, boolean daily) {
        String result = "";

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, LeaderboardEntry> playerOwnEntryMap = playersOwnScoresMap.get(leaderboardID);
        if (playerOwnEntryMap != null){
            LeaderboardEntry entry = playerOwnEntryMap.get(period);
            if (entry != null) {
                result = entry.name;
            }
        }

        return result;
    }

    /**
     * Player's own rank for the period, or 0 when no entry was cached.
     */
    public long getPlayersOwnRank(String leaderboardID, boolean daily) {
        long result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, LeaderboardEntry> playerOwnEntryMap = playersOwnScoresMap.get(leaderboardID);
        if (playerOwnEntryMap != null){
            LeaderboardEntry entry = playerOwnEntryMap.get(period);
            if (entry != null) {
                result = entry.rank;
            }
        }

        return result;
    }

    /**
     * Player's own raw score for the period, or 0 when no entry was cached.
     */
    public long getPlayersOwnScore(String leaderboardID, boolean daily) {
        long result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, LeaderboardEntry> playerOwnEntryMap = playersOwnScoresMap.get(leaderboardID);
        if (playerOwnEntryMap != null){
            LeaderboardEntry entry = playerOwnEntryMap.get(period);
            if (entry != null) {
                result = entry.rawScore;
            }
        }

        return result;
    }

    /**
     * Player's own score tag, or an empty string when no entry was cached.
     */
    public String getPlayersOwnScoreTag(String leaderboardID, boolean daily) {
        String result = "";

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, LeaderboardEntry> playerOwnEntryMap = playersOwnScoresMap.get(leaderboardID);
        if (playerOwnEntryMap != null){
            LeaderboardEntry entry = playerOwnEntryMap.get(period);
            if (entry != null) {
                result = entry.scoreTag;
            }
        }

        return result;
    }

    /**
     * Player's own score timestamp in milliseconds, or 0 when no entry was cached.
     */
    public long getPlayersOwnTimestamp(String leaderboardID, boolean daily) {
        long result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, LeaderboardEntry> playerOwnEntryMap = playersOwnScoresMap.get(leaderboardID);
        if (playerOwnEntryMap != null){
            LeaderboardEntry entry = playerOwnEntryMap.get(period);
            if (entry != null) {
                result = entry.timestampMillis;
            }
        }

        return result;
    }

    /**
     * Returns the bottom inset in pixels that the game should keep clear. It returns 0 when the
     * decor view or its root insets are not available yet, which is the case before the view is
     * attached to a window.
     */
    public int getSafeInsetBottom() {
        @SuppressWarnings("deprecation")
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null)
        {
            return 0;
        }

        WindowInsets windowInset = decorView.getRootWindowInsets();
        if( windowInset == null ) 
        {
            return 0;
        }

        int insetTopBottom = 0;
        // From API 30 the system-bar inset is taken regardless of whether the bars are shown, so
        // the value does not change when immersive mode hides them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowInset.getInsetsIgnoringVisibility (WindowInsets.Type.systemBars()).bottom;
        } 
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = windowInset.getDisplayCutout();
            if (cutout != null)
                insetTopBottom = windowInset.getDisplayCutout().getSafeInsetBottom();
        }

        // On API 28 and 29 the larger of the cutout inset and the stable inset wins; for example a
        // cutout of 80 and a stable inset of 63 gives 80. Below API 28 the cutout stays 0, so only
        // the stable inset counts.
        return Math.max(insetTopBottom, windowInset.getStableInsetBottom());
    }

    /**
     * Left edge, chosen the same way as getSafeInsetBottom: system bars from API 30, otherwise the
     * larger of the cutout and stable insets, and 0 when no insets exist yet.
     */
    public int getSafeInsetLeft() {
        @SuppressWarnings("deprecation")
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null)
        {
            return 0;
        }

        WindowInsets windowInset = decorView.getRootWindowInsets();
        if( windowInset == null ) 
        {
            return 0;
        }

        int insetLeftRight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowInset.getInsetsIgnoringVisibility (WindowInsets.Type.systemBars()).left;
        } 
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = windowInset.getDisplayCutout();
            if (cutout != null)
                insetLeftRight = windowInset.getDisplayCutout().getSafeInsetLeft();
        }

        return Math.max(insetLeftRight, windowInset.getStableInsetLeft());
    }

    /**
     * Right edge, chosen the same way as getSafeInsetBottom.
     */
    public int getSafeInsetRight() {
        @SuppressWarnings("deprecation")
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null)
        {
            return 0;
        }

        WindowInsets windowInset = decorView.getRootWindowInsets();
        if( windowInset == null ) 
        {
            return 0;
        }

        int insetLeftRight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowInset.getInsetsIgnoringVisibility (WindowInsets.Type.systemBars()).right;
        } 
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = windowInset.getDisplayCutout();
            if (cutout != null)
                insetLeftRight = windowInset.getDisplayCutout().getSafeInsetRight();
        }

        return Math.max(insetLeftRight, windowInset.getStableInsetRight());
    }

    /**
     * Top edge, chosen the same way as getSafeInsetBottom.
     */
    public int getSafeInsetTop() {
        @SuppressWarnings("deprecation")
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null)
        {
            return 0;
        }

        WindowInsets windowInset = decorView.getRootWindowInsets();
        if( windowInset == null ) 
        {
            return 0;
        }

        int insetTopBottom = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowInset.getInsetsIgnoringVisibility (WindowInsets.Type.systemBars()).top;
        } 
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = windowInset.getDisplayCutout();
            if (cutout != null)
                insetTopBottom = windowInset.getDisplayCutout().getSafeInsetTop();
        }

        return Math.max(insetTopBottom, windowInset.getStableInsetTop());
    }

    /**
     * Looks up a string resource by name at run time. getIdentifier returns 0 for an unknown name,
     * which is turned into an empty string instead of a lookup failure.
     */
    public String getStringResource(String resourceName) {
        int id = activity.getResources().getIdentifier(resourceName, "string", activity.getPackageName());
        return (id == 0) ? "" : (String)activity.getResources().getText(id);
    }

    /**
     * Builds the path images/<fixed file name> inside the app cache directory. It neither creates
     * the folder nor checks that the file exists.
     */
    public File getVictoryImageFile() {
        String subfolder = "images";
        String fileName = "fastar.jpg";
        File cachePath = activity.getApplicationContext().getCacheDir();

        File imageFolder = new File(cachePath, subfolder);

        return new File(imageFolder, fileName);
    }

    /**
     * True when the device has vibration hardware; vibrate can be skipped when this is false.
     */
    public boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator.hasVibrator();
    }

    /**
     * AudioManager.isMusicActive reports music playback from any app, so native code can tell
     * whether other audio is already playing.
     */
    public boolean isAudioPlayingExternally() {
        AudioManager aManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        return aManager.isMusicActive();
    }

    /**
     * The id is an InputDevice id; the result is true only while the input manager still knows
     * that device, so a disconnected controller returns false.
     */
    public boolean isDeviceConnected(int deviceIdAsInt) {
        Context context = activity.getApplicationContext();
        InputManager inputManager = (InputManager)context.getSystemService(Context.INPUT_SERVICE);
        return (inputManager != null && inputManager.getInputDevice(deviceIdAsInt) != null);
    }

    /**
     * Asks Play services whether the app runs as an Instant App; share-sheet image attachment and
     * the sign-in preference reset depend on this.
     */
    public boolean isInstantApp() {
        return InstantApps.isInstantApp(activity.getApplicationContext());
    }

    /**
     * Starts a purchase of the first SKU the BillingHelper singleton has loaded. It returns true
     * only when the billing screen was launched; in every other case it asks BillingHelper to
     * initialize the client again and shows the launch error.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public boolean launchPurchaseFlow() {
        BillingHelper billingHelper = BillingHelper.getInstance();
        MainActivity activity = this.activity;
        List<?> skuDetailsList = billingHelper.skuDetailsList;
        boolean result = false;

        // A null or empty SKU list means product details have not arrived yet, so nothing can be
        // bought.
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            // Purchase the first available SKU
            SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
            // The lock is on the shared BillingHelper, so the connection cannot be swapped between
            // the ready check and launchBillingFlow.
            synchronized (billingHelper) {
                BillingClient connection = billingHelper.billingClient;
                if (connection != null && connection.isReady()) {
                    BillingFlowParams.Builder builder = new BillingFlowParams.Builder();
                    BillingFlowParams.SubscriptionUpdateParams updateParams = new BillingFlowParams.SubscriptionUpdateParams();
                    updateParams.enabled = true;
                    builder.subscriptionUpdateParams = updateParams;
                    ArrayList skus = new ArrayList();
                    skus.add(skuDetails);
                    builder.skuDetailsList = skus;
                    BillingFlowParams flowParams = builder.build();
                    BillingResult flowResult = connection.launchBillingFlow(activity, flowParams);
                    // Only response code OK counts as launched. true means the purchase screen
                    // opened, not that a purchase completed.
                    if (flowResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.i("BlueAttack", "BillingHelper launched purchase flow");
                        result = true;
                    } else {
                        Log.e("BlueAttack", "Error launching purchase flow" + flowResult.debugMessage);
                    }
                } else {
                    Log.e("BlueAttack:Billing",
                            "BillingHelper unable to launch purchase screen because BillingClient is not connected");
                    // The connection is restarted but this call still fails; the caller has to try
                    // the purchase again later.
                    billingHelper.initializeClient();
                }
            }
        } else {
            Log.e("BlueAttack:Billing", "Unable to launch purchase flow. No Skus available to purchase!");
            billingHelper.initializeClient();
        }

        // Both failure branches and a non-OK launch result reach this point with result false, so
        // the error is shown in one place.
        if (!result) {
            showLaunchPurchaseFlowError();
        }

        return result;
    }

    /**
     * An empty name is ignored and leaves loadedSO unchanged. loadedSO is set only after
     * System.loadLibrary returns, so a load that throws UnsatisfiedLinkError leaves it false.
     */
    public void loadLibrary(String library) {
        if (!library.isEmpty()) {
            System.loadLibrary(library);
            loadedSO = true;
      }        
    }

    /**
     * Sends the whole task to the background instead of finishing the activity; the return value
     * is whether the move happened.
     */
    public boolean moveTaskToBack() {
        return activity.moveTaskToBack(true);
    }

    /**
     * Number of cached top-score entries for the leaderboard and period, at most the 25 requested
     * by queryScores, and 0 before a successful query. This is the exclusive upper bound for the
     * resultIndex getters.
     */
    public int numLeaderboardResults(String leaderboardID, boolean daily) {
        int result = 0;

        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scoresForLeaderboardMap = scoresMap.get(leaderboardID);
        if (scoresForLeaderboardMap != null) {
            ArrayList<LeaderboardEntry> entries = scoresForLeaderboardMap.get(period);
            if (entries != null) {
                result = entries.size();
            }
        }

        return result;
    }

    /**
     * Delegates to BillingHelper's singleton, which owns the billing connection and purchase
     * handling.
     */
    public void queryInventory() {
        BillingHelper.getInstance().queryPurchases();
    }

    /**
     * Starts a two-stage asynchronous load and returns its request id at once. Stage one caches up
     * to 25 public top scores for the period; stage two caches the player's own score and then
     * reports success for the id. A failure in either stage reports that id as failed instead. The
     * cache must not be read before that report.
     */
    public int queryScores(String leaderboardID, boolean daily) {
        int socialLeaderboardResultId = leaderboardResultId++;
        // The same daily flag picks both the Play Games time span for the request and the cache
        // key, so a daily query always lands under DAILY.
        int timeSpan = daily ? LeaderboardVariant.TIME_SPAN_DAILY : LeaderboardVariant.TIME_SPAN_ALL_TIME;
        LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
        // Call to get top scores
        PlayGames.getLeaderboardsClient(activity)
                .loadTopScores(leaderboardID,
                        timeSpan,
                        LeaderboardVariant.COLLECTION_PUBLIC,
                        25)
                .addOnSuccessListener(activity, leaderboardScores -> {
                    // Maps are created lazily, so a leaderboard has no cache entry until its first
                    // successful load.
                    if (scoresMap.get(leaderboardID) == null) {
                        scoresMap.put(leaderboardID, new HashMap<>());
                    }
                    HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry> > leaderboardEntriesMap = scoresMap.get(leaderboardID);
                    // An existing list is cleared rather than replaced, so entries from an earlier
                    // query for the same period never mix with the new ones.
                    if (leaderboardEntriesMap.get(period) == null) {
                        leaderboardEntriesMap.put(period, new ArrayList<>());
                    }
                    else {
                        leaderboardEntriesMap.get(period).clear();
                    }
                    for (LeaderboardScore score : leaderboardScores.get().getScores()) {
                        LeaderboardEntry entry = new LeaderboardEntry(score.getScoreHolderDisplayName(),
                                score.getRawScore(),
                                score.getScoreTag(),
                                score.getRank(),
                                score.getTimestampMillis());

                        leaderboardEntriesMap.get(period).add(entry);
                    }
                    // The score buffer is released once every score has been copied into
                    // LeaderboardEntry objects; the cache holds only those copies.
                    leaderboardScores.get().release();

                    // Get the player's own score
                    PlayGames.getLeaderboardsClient(activity)
                            .loadCurrentPlayerLeaderboardScore(leaderboardID,
                                    timeSpan,
                                    LeaderboardVariant.COLLECTION_PUBLIC)
                            .addOnSuccessListener(activity, annotatedData -> {
                                // A null result only logs. A null score inside a result stores
                                // nothing, so an entry cached by an earlier query for this period
                                // stays. In every success case the id is then reported with
                                // success true.
                                if (annotatedData != null) {
                                    if (playersOwnScoresMap.get(leaderboardID) == null) {
                                        playersOwnScoresMap.put(leaderboardID, new HashMap<>());
                                    }
                                    HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScoresForLeaderboardMap = playersOwnScoresMap.get(leaderboardID);
                                    LeaderboardScore score = annotatedData.get();
                                    if (score != null) {
                                        LeaderboardEntry entry = new LeaderboardEntry(score.getScoreHolderDisplayName(),
                                                score.getRawScore(),
                                                score.getScoreTag(),
                                                score.getRank(),
                                                score.getTimestampMillis());
                                        playersOwnScoresForLeaderboardMap.put(period, entry);
                                    }
                                }
                                else {
                                    Log.d("Leaderboard", "No score found for the player.");
                                }

                                // Notify C++ that all scores have been retrieved
                                nativeQueryResultsAvailable(socialLeaderboardResultId, true);
                            })
                            // Failed to retrieve the current player's score for the
                            // leaderboard.
                            .addOnFailureListener(activity, e -> onPlayerScoreFailure(socialLeaderboardResultId, e));
                })
                // Failed to retrieve scores.
                .addOnFailureListener(activity, e -> onScoresFailure(socialLeaderboardResultId, e));

        // The id returned here is the one later passed to nativeQueryResultsAvailable, so native
        // code can match the report with its request.
        return socialLeaderboardResultId;
    }

    /**
     * Implemented in the native library; runOnUIThread calls it, through NdkUiThreadRunnable, with
     * the handler value native code supplied.
     */
    public native void RunOnUiThreadHandler(long handler);

    /**
     * Posts the native handler to the activity's UI thread. Nothing is posted until the library is
     * loaded, because calling the native method earlier would throw UnsatisfiedLinkError.
     */
    public void runOnUIThread(long handler) {
        if (NDKHelper.checkSOLoaded()) {
            activity.runOnUiThread(new NdkUiThreadRunnable(this, handler));
        }
    }

    /**
     * Sets the per-app language from language tags such as "fr" or "es-419". This works only from
     * API 33; on older versions, or when the tags give an empty list, it returns false and changes
     * nothing. getFirstSupportedLocale reads this setting back first.
     */
    public boolean setAppLanguage(String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            LocaleList localeList = LocaleList.forLanguageTags(language);
            if (localeList != null && !localeList.isEmpty())
            {
                activity.getSystemService(LocaleManager.class).setApplicationLocales(localeList);
                return true;
            }
        }

        return false;
    }

    /**
     * For an Instant App nothing happens; otherwise a SignInPreferenceResetThread is started with
     * this helper, so its work runs off the calling thread.
     */
    public void setManualGooglePlaySignInAttempted() {
        if (!isInstantApp()) {
            (new SignInPreferenceResetThread(this)).start();
        }
    }

    /**
     * Opens the developer page through openInBrowser, which handles a missing handler app.
     */
    public void showAndroidDeveloperPage() {
        openInBrowser(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
    }

    /**
     * Opens the studio website through openInBrowser.
     */
    public void showCiabWebsite() {
        openInBrowser(Uri.parse("https://studio.example"));        
    }

    /**
     * Opens this game's store listing through openInBrowser.
     */
    public void showGooglePlayListing() {
        openInBrowser(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
    }

    /**
     * Posts a ToastMessageRunnable with code 1 to the UI thread; launchPurchaseFlow calls this on
     * every failed launch.
     */
    public void showLaunchPurchaseFlowError() {
        activity.runOnUiThread(new ToastMessageRunnable(this, 1));
    }

    /**
     * Opens one leaderboard by id. Only a success listener is attached, so if the intent cannot be
     * fetched, nothing is shown and no error is reported.
     */
    public void showLeaderboardUI(String leaderboardId) {
        Activity thisActivity = this.activity;
        PlayGames.getLeaderboardsClient(thisActivity)
            .getLeaderboardIntent(leaderboardId)
            .addOnSuccessListener(intent -> thisActivity.startActivityForResult(intent, RC_LEADERBOARD_UI));
    }

    /**
     * Opens the list of all leaderboards; results come back to the activity under
     * RC_LEADERBOARD_UI, as with the overload taking an id.
     */
    public void showLeaderboardUI() {
        PlayGames.getLeaderboardsClient(activity)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(intent -> {
                    // Start leaderboard activity
                    activity.startActivityForResult(intent, NDKHelper.RC_LEADERBOARD_UI);
                });
    }
  
    /**
     * Posts a ToastMessageRunnable with code 0 to the UI thread, so it can be called from any
     * thread.
     */
    public void showPlayGamesAuthenticationError() {
        activity.runOnUiThread(new ToastMessageRunnable(this, 0));
    }

    /**
     * Opens the privacy policy page through openInBrowser.
     */
    public void showPrivacyPolicy() {
        openInBrowser(Uri.parse("https://studio.example/policy/privacy.html"));
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the game's share strings, optionally attaches
     * the cached icon, and starts it. Any exception from building or starting the intent is logged
     * and reported through a ToastMessageRunnable with code 2.
     */
    public void showShareSheet(int score, boolean isInfiniteStats) {
        try
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
            sendIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));

            String scoreText = "";
            // A negative score means no score text: the share text is then only the website
            // string. Otherwise the infinite or campaign template is filled with the score.
            if (score>=0) {
                if (isInfiniteStats) {
                    scoreText = activity.getString(R.string.share_infinite_score, score);
                }
                else
                {
                    scoreText = activity.getString(R.string.share_campaign_score, score);
                }
            }

            // The score text has no separator added here, so any spacing before the website string
            // must come from the score templates.
            String shareTextString = scoreText + activity.getString(R.string.website_url);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextString);

            // Attach the cached icon only when not running as an Instant App.
            if (!isInstantApp())
            {
                try
                {
                    File image = getCachedIconFile();
                    if (image.exists())
                    {
                        // The file is exposed through the app's FileProvider authority as a
                        // content URI rather than a file path; the icon is attached only when the
                        // cached file already exists.
                        Uri bitmapUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.zalvotia.blueattack.fileprovider", image);
                        ClipData clip = ClipData.newUri(activity.getApplicationContext().getContentResolver(), activity.getString(R.string.app_name), bitmapUri);
                        sendIntent.setClipData(clip);
                        // The read-grant flag lets the receiving app open the content URI in the
                        // ClipData. setFlags replaces any flags set earlier on this intent.
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                catch (Exception e)
                {
                    Log.e("BlueAttack","Unable to add image to share sheet intent " +e.getMessage(), e);
                }
            }

            // Instant Apps on Android 14 (34) or later start the intent directly instead of a chooser.
            if (isInstantApp() && Build.VERSION.SDK_INT >= 34)
            {
                // The send intent starts directly, so the system picks or asks for the target.
                activity.startActivity(sendIntent);
            }
            else {
                // Show the Intent Chooser popup.
                Intent shareIntent = Intent.createChooser(sendIntent, activity.getString(R.string.share_chooser_title));
                activity.startActivity(shareIntent);
            }
        }
        catch (Exception e)
        {
            // Errors from attaching the image are caught earlier and do not reach this point; only
            // failures of the share itself lead to the toast.
            Log.e("BlueAttack","Unable to show share sheet "+e.getMessage(), e);
            // Failed to invoke the share sheet for some reason.
            activity.runOnUiThread(new ToastMessageRunnable(this, 2));
        }
    }

    /**
     * Sign-in is handled by MainActivity; this only forwards the native request.
     */
    public void signInToGooglePlayGames() {
        activity.signInToGooglePlayGames();
    }

    /**
     * Submits without listeners, so native code is not told whether the submission succeeded or
     * failed.
     */
    public void submitScore(String leaderboardId, long score, String scoreTag) {
        PlayGames.getLeaderboardsClient(activity)
                .submitScore(leaderboardId, score, scoreTag);
    }

    /**
     * Vibrates once. From API 26 the effect comes from PlatformCompat.createOneShotVibration;
     * older versions use the 500 ms duration call.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = PlatformCompat.createOneShotVibration();
            vibrator.vibrate(effect);
        } else {
            //deprecated in API 26
            vibrator.vibrate(500);
        }
    }

    /**
     * Forwards the bytes unchanged to MainActivity, which owns snapshot saving.
     */
    public void writeSnapshot(byte[] data) {
        activity.writeMainSnapshot(data);
    }

    /**
     * Implemented in the native library and called once per queryScores id: with success true
     * after both stages finish, or false from onScoresFailure or onPlayerScoreFailure.
     */
    private static native void nativeQueryResultsAvailable(int leaderboardResultId, boolean success);
}

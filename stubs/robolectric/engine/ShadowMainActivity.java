/*
 * Stand-in for the native engine's side of MainActivity, as a Robolectric shadow: each native
 * method records what the Java side handed the engine, for tests to read; tests clear the
 * records with reset() before each test.
 */
package engine;

import android.app.Activity;
import android.content.Intent;

import com.zalvotia.blueattack.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowNativeActivity {
    public static Integer rotation;
    /** Each purchase result, in order, as [purchased, verified]. */
    public static final List<List<Boolean>> purchaseResults = new ArrayList<>();
    public static Boolean authenticated;
    public static Boolean shouldTryManualSignIn;
    /** Each save handed to the engine, in order. */
    public static final List<byte[]> snapshots = new ArrayList<>();
    public static Boolean cacheErrorRetry;
    public static Integer activityRequestCode;
    public static Integer activityResultCode;
    public static Intent activityResultData;

    @Implementation
    protected static void nativeCacheErrorResponse(boolean retry) {
        cacheErrorRetry = retry;
    }

    @Implementation
    protected static void nativeSetSnapshotData(byte[] data) {
        snapshots.add(data);
    }

    @Implementation
    protected static void nativeOnPurchaseVerifiedResult(boolean purchased, boolean verified) {
        purchaseResults.add(Arrays.asList(purchased, verified));
    }

    @Implementation
    protected static void nativeSetGooglePlayGamesAuthenticated(boolean isAuthenticated) {
        authenticated = isAuthenticated;
    }

    @Implementation
    protected static void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityRequestCode = requestCode;
        activityResultCode = resultCode;
        activityResultData = data;
    }

    @Implementation
    protected static void nativeSetShouldTryManualPlayGamesSignIn(boolean shouldTry) {
        shouldTryManualSignIn = shouldTry;
    }

    @Implementation
    protected static void nativeSetRotation(int newRotation) {
        rotation = newRotation;
    }

    public static void reset() {
        rotation = null;
        purchaseResults.clear();
        authenticated = null;
        shouldTryManualSignIn = null;
        snapshots.clear();
        cacheErrorRetry = null;
        activityRequestCode = null;
        activityResultCode = null;
        activityResultData = null;
    }
}

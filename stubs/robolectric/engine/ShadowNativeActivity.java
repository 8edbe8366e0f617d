/*
 * Stand-in for the native engine's start, as a Robolectric shadow (the engine library is not in
 * this repo, and NativeActivity.onCreate cannot load native code under Robolectric). onCreate runs
 * Activity's own onCreate, then does what the engine does when it starts: it builds the engine's
 * NDKHelper for the created activity and has it load the library the manifest names.
 */
package engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalvotia.blueattack.NDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    /** The engine's helper, built for the last created activity. */
    public static NDKHelper helper;

    @RealObject
    private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) throws PackageManager.NameNotFoundException {
        reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
        String library = nativeActivity.getPackageManager()
                .getActivityInfo(nativeActivity.getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString(NativeActivity.META_DATA_LIB_NAME);
        helper = new NDKHelper(nativeActivity);
        helper.loadLibrary(library);
    }

    public static void reset() {
        helper = null;
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}

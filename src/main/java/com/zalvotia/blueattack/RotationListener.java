/*
 * Watches device orientation and reports display rotation changes to native code. The last
 * rotation sent is stored in MainActivity.mCurrRotation, so native code hears about each change
 * only once.
 */
package com.zalvotia.blueattack;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Auxiliary extension to OrientationEventListener which stores the display rotation and reports
 * changes to native code.
 */
public final class RotationListener extends OrientationEventListener {
    public final MainActivity activity;

    public RotationListener(MainActivity activity, Context context) {
        // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
        super(context, 3);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // -1 is ORIENTATION_UNKNOWN, which the listener reports when the device is close to flat.
        if (orientation == -1) {
            return;
        }
        MainActivity mainActivity = this.activity;
        WindowManager windowManager = (WindowManager) mainActivity.getSystemService("window");
        // The angle passed in is not used. The value compared is the display's rotation, one of
        // the Surface.ROTATION_* values from 0 to 3.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // For example, turning the device until the display changes from rotation 0 to rotation 1
        // calls nativeSetRotation(1) once. Later events that still give 1 send nothing.
        if (rotation != mainActivity.mCurrRotation) {
            mainActivity.mCurrRotation = rotation;
            MainActivity.nativeSetRotation(rotation);
        }
    }
}

/*
 * Thin static wrappers, each making one direct call to a window insets platform API. Callers must
 * make sure the running platform provides these classes before calling.
 */
package com.zalvotia.blueattack;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

/**
 * Android specific utility methods that call window insets APIs.
 */
public abstract class InsetsCompat {
    /**
     * lowerBound and upperBound are the insets at the two ends of an animation.
     */
    public static WindowInsetsAnimation.Bounds createInsetsBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    /**
     * durationMillis is in milliseconds, and typeMask selects which inset types the animation
     * covers.
     */
    public static WindowInsetsAnimation createInsetsAnimation(
            int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noOp() {}

    public static void setInsetsOnBuilder(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        // The same flag is passed as value and mask, so light navigation bars are switched on and
        // other appearance flags are left as they were.
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}

/*
 * Runnable that carries one frame-rate value into MainActivity's FPS label. It does nothing once
 * the activity is no longer running.
 */
package com.zalvotia.blueattack;

/**
 * Auxiliary implementation of Runnable to update FPS label.
 */
public final class FpsTextUpdater implements Runnable {
    public final float fps;

    public final MainActivity activity;

    public FpsTextUpdater(final MainActivity activity, final float fps) {
        this.activity = activity;
        this.fps = fps;
    }

    @Override
    public final void run() {
        if (!activity.isRunning) {
            return;
        }
        // %2.2f prints two decimals, so 59.937 becomes 59.94 FPS. _label must already exist; it is
        // set when the FPS popup is shown.
        activity._label.setText((CharSequence) String.format("%2.2f FPS", fps));
    }
}

package com.zalvotia.blueattack;

import android.view.View;

/**
 * Restores immersive mode whenever the system UI visibility changes.
 */
public final class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {
    public final MainActivity activity;

    public ImmersiveModeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        activity.setImmersiveSticky();
    }
}

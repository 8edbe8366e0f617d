/*
 * Launches the Intent that a successful Play services task delivers, using the Activity held by
 * the owning NDKHelper. The result of the launched screen returns to that Activity's
 * onActivityResult under request code 9004.
 */
package com.zalvotia.blueattack;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Starts the intent delivered by a successful task for a result.
 */
public final class ActivityLauncher implements OnSuccessListener {
    /**
     * Stored at construction. In onSuccess every case of both switches runs the same launch, so
     * its value does not change what happens.
     */
    public final int mode;

    public final NDKHelper owner;

    public ActivityLauncher(final NDKHelper owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final Object result) {
        // In each branch the task result is cast to Intent and started for a result with request
        // code 9004 and a null options bundle, which means default launch options.
        switch (mode) {
            case 0: {
                // Throws ClassCastException if the listener is attached to a task whose result is
                // not an Intent.
                final Intent intent = (Intent) result;
                switch (mode) {
                    case 0: {
                        final Activity activity = owner.activity;
                        activity.startActivityForResult(intent, 9004, null);
                        break;
                    }
                    default: {
                        final Activity activity = owner.activity;
                        activity.startActivityForResult(intent, 9004, null);
                        break;
                    }
                }
                return;
            }
            default: {
                final Intent intent2 = (Intent) result;
                switch (mode) {
                    case 0: {
                        final Activity activity = owner.activity;
                        activity.startActivityForResult(intent2, 9004, null);
                        break;
                    }
                    default: {
                        final Activity activity = owner.activity;
                        activity.startActivityForResult(intent2, 9004, null);
                        break;
                    }
                }
                return;
            }
        }
    }
}

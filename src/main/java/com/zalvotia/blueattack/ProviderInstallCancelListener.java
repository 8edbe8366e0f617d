package com.zalvotia.blueattack;

import android.content.DialogInterface;

/**
 * Implementation of the OnCancelListener which handles a cancelled dialog as the provider
 * installer not being available.
 */
public final class ProviderInstallCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public ProviderInstallCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.onProviderInstallerNotAvailable();
    }
}

/*
 * Bridges purchase verification and Play Games sign-in to MainActivity and native code. A
 * verification result is saved to preferences and then reported natively. A successful sign-in
 * task marks Play Games as authenticated.
 */
package com.zalvotia.blueattack;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives purchase verification results and the completion of the Play Games sign-in task.
 */
public final class PurchaseVerifiedHandler implements PurchaseVerificationCallback,
        InAppPurchaseAvailableCallback, OnCompleteListener {
    public final MainActivity activity;

    public PurchaseVerifiedHandler(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void handleVerification(boolean result) {
        Log.i("BlueAttack",
                "Purchase verification callback ads enabled=" + !result);
        // The purchase state is saved first, then native code is told. The second native argument
        // is always true here.
        activity.savePurchaseState(result);
        MainActivity.nativeOnPurchaseVerifiedResult(result, true);
    }

    @Override
    public final void onComplete(Task task) {
        // Only success is reported. A failed or cancelled task sends nothing to native code.
        if (task.isSuccessful()) {
            MainActivity.nativeSetGooglePlayGamesAuthenticated(true);
        }
    }
}

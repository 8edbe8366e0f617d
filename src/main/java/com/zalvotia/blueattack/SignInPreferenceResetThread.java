/*
 * Stores false under the try-sign-in key with apply, on its own thread; MainActivity tests only
 * that this key exists, so the stored false also turns manual sign-in off.
 */
package com.zalvotia.blueattack;

import android.content.SharedPreferences;

public final class SignInPreferenceResetThread extends Thread {
    public final NDKHelper helper;

    public SignInPreferenceResetThread(NDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = this.helper.activity.getPreferences(0).edit();
        editor.putBoolean(this.helper.activity.getString(R.string.saved_try_sign_in_key), false);
        editor.apply();
    }
}

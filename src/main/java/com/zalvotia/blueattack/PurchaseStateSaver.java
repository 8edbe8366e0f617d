/*
 * Background thread that records the ad-free purchase in the activity's private preferences. A
 * purchase stores true under the key, and its absence removes the key, so the key's presence alone
 * means purchased.
 */
package com.zalvotia.blueattack;

import android.content.SharedPreferences;

/**
 * Saves or clears the purchase flag in the activity's preferences.
 */
public final class PurchaseStateSaver extends Thread {
    public final MainActivity activity;
    public final boolean purchased;

    public PurchaseStateSaver(MainActivity mainActivity, boolean bool) {
        super();
        activity = mainActivity;
        purchased = bool;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        SharedPreferences preferences = mainActivity.getPreferences(0);
        String purchaseKey = mainActivity.getString(R.string.saved_purchase_key);
        boolean alreadyHasData = preferences.contains(purchaseKey);
        // The key's presence is checked, not its value. Since only true is ever stored, a present
        // key already records the purchase and no write is needed.
        if (purchased && alreadyHasData) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (purchased) {
            editor.putBoolean(purchaseKey, true);
        } else {
            // The key is removed rather than set to false, which keeps "key present means
            // purchased" true.
            editor.remove(purchaseKey);
        }
        // apply writes asynchronously and reports no errors.
        editor.apply();
    }
}

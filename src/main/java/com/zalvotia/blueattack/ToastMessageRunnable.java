/*
 * Shows one of three fixed error toasts, chosen by messageId, with the helper's activity as
 * context; it must run on a thread with a Looper.
 */
package com.zalvotia.blueattack;

import android.content.Context;
import android.widget.Toast;

public final class ToastMessageRunnable implements Runnable {
    public final int messageId;
    public final NDKHelper helper;

    public ToastMessageRunnable(NDKHelper helper, int messageId) {
        this.messageId = messageId;
        this.helper = helper;
    }

    @Override
    public final void run() {
        // 0 selects the sign-in error, 1 the purchase-flow error, and any other value, negative
        // ones included, the share-sheet error.
        switch (this.messageId) {
            case 0: {
                Context activity = this.helper.activity;
                Toast.makeText(activity, activity.getString(R.string.sign_in_error_text), Toast.LENGTH_LONG).show();
                break;
            }
            case 1: {
                Context activity = this.helper.activity;
                Toast.makeText(activity, activity.getString(R.string.purchase_flow_error), Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                Context activity = this.helper.activity;
                Toast.makeText(activity, activity.getString(R.string.share_sheet_open_error), Toast.LENGTH_LONG).show();
            }
        }
    }
}

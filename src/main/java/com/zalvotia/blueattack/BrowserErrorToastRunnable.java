/*
 * Shows a long toast with the URL inserted into the browser-open error string, using the helper's
 * activity as context, so it must run on a thread with a Looper.
 */
package com.zalvotia.blueattack;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

public final class BrowserErrorToastRunnable implements Runnable {
    public final Uri url;
    public final NDKHelper helper;

    public BrowserErrorToastRunnable(NDKHelper helper, Uri url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public final void run() {
        Context activity = this.helper.activity;
        Toast.makeText(activity, activity.getString(R.string.browser_open_error, this.url.toString()), Toast.LENGTH_LONG).show();
    }
}

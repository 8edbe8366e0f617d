/*
 * Stores a native handle and, when run, passes it back to NDKHelper.RunOnUiThreadHandler on
 * whatever thread runs it.
 */
package com.zalvotia.blueattack;

public final class NdkUiThreadRunnable implements Runnable {
    public final long nativeHandle;
    public final NDKHelper helper;

    public NdkUiThreadRunnable(NDKHelper helper, long nativeHandle) {
        this.helper = helper;
        this.nativeHandle = nativeHandle;
    }

    @Override
    public final void run() {
        this.helper.RunOnUiThreadHandler(this.nativeHandle);
    }
}

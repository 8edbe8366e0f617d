/*
 * Click handler for the cache error screen. Mode 0 sends false to
 * MainActivity.nativeCacheErrorResponse, and any other mode sends true. The mode is fixed when the
 * listener is built.
 */
package com.zalvotia.blueattack;

import android.view.View;

/**
 * Reports the user's answer on the cache error screen to native code.
 */
public final class CacheErrorClickListener implements View.OnClickListener {
    public final int mode;

    public CacheErrorClickListener(int i) {
        super();
        mode = i;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                MainActivity.nativeCacheErrorResponse(false);
                return;
            }
            default: {
                MainActivity.nativeCacheErrorResponse(true);
                return;
            }
        }
    }
}

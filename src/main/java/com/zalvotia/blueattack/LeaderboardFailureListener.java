/*
 * Forwards a failed task's exception, with a code fixed at construction, to NDKHelper. Mode 0 goes
 * to onScoresFailure and any other mode to onPlayerScoreFailure.
 */
package com.zalvotia.blueattack;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Forwards task failures to NDKHelper.
 */
public final class LeaderboardFailureListener implements OnFailureListener {
    public final int mode;
    public final int code;

    /**
     * Arguments come in the order code, then mode.
     */
    public LeaderboardFailureListener(int code, int mode) {
        this.mode = mode;
        this.code = code;
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (mode) {
            case 0: {
                NDKHelper.onScoresFailure(code, exception);
                return;
            }

            default: {
                NDKHelper.onPlayerScoreFailure(code, exception);
                return;
            }
        }
    }
}

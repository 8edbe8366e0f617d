/*
 * Stand-in for the Play Games services client (com.google.android.gms.games is not served).
 * Its clients keep the player's state in the app's own private storage, answer with real Tasks
 * from play-services-tasks, and refuse saves and leaderboards until the player has signed in.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {
    static final String SIGNED_IN = "signed_in";

    private PlayGames() {}

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(store(activity));
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(store(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(store(activity));
    }

    static SharedPreferences store(Activity activity) {
        return activity.getApplicationContext().getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }

    /** A failed task for a signed-out player, as Play Games answers one. */
    static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}

/*
 * Stand-in for the Play Games sign-in client (see PlayGames): the player is signed out until
 * signIn() succeeds, and stays signed in across a relaunch.
 */
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    private final SharedPreferences store;

    GamesSignInClient(SharedPreferences store) {
        this.store = store;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(store.getBoolean(PlayGames.SIGNED_IN, false)));
    }

    public Task<AuthenticationResult> signIn() {
        store.edit().putBoolean(PlayGames.SIGNED_IN, true).commit();
        return Tasks.forResult(new AuthenticationResult(true));
    }
}

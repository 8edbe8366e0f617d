/*
 * Stand-in for the Play Games leaderboards client (see PlayGames). Every submitted score is a row
 * of the signed-in player's, ranked by score, best first; the daily list holds today's rows only.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeaderboardsClient {
    static final String PLAYER_NAME = "Player";
    private final SharedPreferences store;

    LeaderboardsClient(SharedPreferences store) {
        this.store = store;
    }

    /**
     * Play Games keeps one entry per player, replaced only by a better score; this stub keeps
     * every submitted score as its own row, so one player can fill several top places.
     */
    public void submitScore(String leaderboardId, long score, String scoreTag) {
        if (!signedIn()) {
            return;
        }
        try {
            JSONArray rows = rows(leaderboardId);
            rows.put(new JSONObject().put("score", score).put("tag", scoreTag)
                    .put("time", System.currentTimeMillis()));
            store.edit().putString("scores:" + leaderboardId, rows.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The collection argument goes unread here, and any span other than daily, weekly included, is
     * read as all time.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        if (!signedIn()) {
            return PlayGames.signInRequired();
        }
        List<LeaderboardScore> ranked = ranked(leaderboardId, timeSpan);
        List<LeaderboardScore> top = new ArrayList<>(ranked.subList(0, Math.min(maxResults, ranked.size())));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(top)));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (!signedIn()) {
            return PlayGames.signInRequired();
        }
        List<LeaderboardScore> ranked = ranked(leaderboardId, timeSpan);
        return Tasks.forResult(new AnnotatedData<>(ranked.isEmpty() ? null : ranked.get(0)));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!signedIn()) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        if (!signedIn()) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    private boolean signedIn() {
        return store.getBoolean(PlayGames.SIGNED_IN, false);
    }

    private JSONArray rows(String leaderboardId) throws JSONException {
        return new JSONArray(store.getString("scores:" + leaderboardId, "[]"));
    }

    private List<LeaderboardScore> ranked(String leaderboardId, int timeSpan) {
        List<JSONObject> kept = new ArrayList<>();
        try {
            JSONArray rows = rows(leaderboardId);
            for (int i = 0; i < rows.length(); ++i) {
                JSONObject row = rows.getJSONObject(i);
                LocalDate day = Instant.ofEpochMilli(row.getLong("time")).atZone(ZoneId.systemDefault()).toLocalDate();
                if (timeSpan != LeaderboardVariant.TIME_SPAN_DAILY || day.equals(LocalDate.now())) {
                    kept.add(row);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        kept.sort((x, y) -> Long.compare(y.optLong("score"), x.optLong("score")));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (JSONObject row : kept) {
            // Every row carries the one fixed name, unlike Play Games, which names each score's
            // own player.
            ranked.add(new LeaderboardScore(PLAYER_NAME, row.optLong("score"), row.optString("tag"),
                    ranked.size() + 1, row.optLong("time")));
        }
        return ranked;
    }

    public static final class LeaderboardScores {
        private final List<LeaderboardScore> scores;

        LeaderboardScores(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public List<LeaderboardScore> getScores() {
            return scores;
        }

        public void release() {
            scores.clear();
        }
    }
}

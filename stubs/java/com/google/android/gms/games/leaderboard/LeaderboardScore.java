/*
 * Stand-in for a Play Games leaderboard row (see PlayGames).
 */
package com.google.android.gms.games.leaderboard;

/**
 * Play Games declares this as an interface; this stub is a final class with a public constructor.
 */
public final class LeaderboardScore {
    private final String displayName;
    private final long rawScore;
    private final String scoreTag;
    private final long rank;
    private final long timestampMillis;

    public LeaderboardScore(String displayName, long rawScore, String scoreTag, long rank, long timestampMillis) {
        this.displayName = displayName;
        this.rawScore = rawScore;
        this.scoreTag = scoreTag;
        this.rank = rank;
        this.timestampMillis = timestampMillis;
    }

    public String getScoreHolderDisplayName() {
        return displayName;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreTag() {
        return scoreTag;
    }

    public long getRank() {
        return rank;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}

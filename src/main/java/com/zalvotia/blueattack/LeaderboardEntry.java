/*
 * Holds one leaderboard row as final public fields that the constructor sets once: player name,
 * raw score, score tag, rank and timestamp.
 */
package com.zalvotia.blueattack;

/**
 * One leaderboard row as NDKHelper hands it to native code.
 */
public final class LeaderboardEntry {
    public final String name;
    public final long rawScore;
    public final String scoreTag;
    public final long rank;
    public final long timestampMillis;

    public LeaderboardEntry(String name, long rawScore, String scoreTag, long rank, long timestampMillis) {
        this.name = name;
        this.rawScore = rawScore;
        this.scoreTag = scoreTag;
        this.rank = rank;
        this.timestampMillis = timestampMillis;
    }
}

package com.zalvotia.blueattack;

/**
 * One leaderboard row as NDKHelper hands it to native code.
 */
public final class LeaderboardEntry {
    public final String a;
    public final long b;
    public final String c;
    public final long d;
    public final long e;

    public LeaderboardEntry(String name, long rawScore, String scoreTag, long rank, long timestampMillis) {
        a = name;
        b = rawScore;
        c = scoreTag;
        d = rank;
        e = timestampMillis;
    }
}

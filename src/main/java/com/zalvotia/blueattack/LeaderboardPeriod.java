/*
 * Lists three leaderboard time spans: daily, weekly and all-time.
 */
package com.zalvotia.blueattack;

public enum LeaderboardPeriod {
    DAILY,
    WEEKLY,
    ALL_TIME
}

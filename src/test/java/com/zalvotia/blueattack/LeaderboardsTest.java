/*
 * Checks leaderboards through NDKHelper: signing in, submitting scores, querying a board's daily
 * or all-time results and reading them back by index. It also covers the signed-out failures and
 * the leaderboard screens. Each queryScores call returns an id, and its success or failure reaches
 * ShadowNDKHelper.queryResults under that id once the main looper idles. The getters read whatever
 * the last query stored for that board and time span, so they are read after idling.
 */
package com.zalvotia.blueattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import engine.ShadowNDKHelper;
import engine.ShadowNativeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Leaderboards, through the NDKHelper the engine builds at launch and the Play Games stand-in. */
public class LeaderboardsTest extends AppTest {
    private static final String BOARD = "leaderboard_campaign";

    /**
     * Signs in and idles so that sign-in finishes before the test submits or queries.
     */
    private static NDKHelper signedInHelper() {
        ShadowNativeActivity.helper.signInToGooglePlayGames();
        idle();
        return ShadowNativeActivity.helper;
    }

    @Test
    public void submittedScoresAreQueriedAndReadBestFirst() {
        launch();
        NDKHelper helper = signedInHelper();
        helper.submitScore(BOARD, 300, "wave 3");
        helper.submitScore(BOARD, 900, "wave 9");
        helper.submitScore(BOARD, 500, "wave 5");

        int id = helper.queryScores(BOARD, false);
        // Query ids count up by one per call.
        assertEquals(id + 1, helper.queryScores(BOARD, false));
        idle();
        assertEquals(Boolean.TRUE, ShadowNDKHelper.queryResults.get(id));
        assertEquals(Boolean.TRUE, ShadowNDKHelper.queryResults.get(id + 1));
        // The second query replaced the first one's rows.
        assertEquals(3, helper.numLeaderboardResults(BOARD, false));
        // Rows come back best first, with ranks starting at 1. For 900 the tag is "wave " + 900 /
        // 100, which gives "wave 9".
        long[] scores = {900, 500, 300};
        for (int i = 0; i < 3; ++i) {
            assertEquals(scores[i], helper.getLeaderboardResultScore(BOARD, false, i));
            assertEquals(i + 1, helper.getLeaderboardResultRank(BOARD, false, i));
            assertEquals("wave " + scores[i] / 100, helper.getLeaderboardResultScoreTag(BOARD, false, i));
            assertEquals("Player", helper.getLeaderboardResultName(BOARD, false, i));
            assertTrue(helper.getLeaderboardResultTimestamp(BOARD, false, i) > 0);
        }
        // The player's own entry matches the top row, because every score submitted here is the
        // player's.
        assertEquals("Player", helper.getPlayersOwnName(BOARD, false));
        assertEquals(900, helper.getPlayersOwnScore(BOARD, false));
        assertEquals(1, helper.getPlayersOwnRank(BOARD, false));
        assertEquals("wave 9", helper.getPlayersOwnScoreTag(BOARD, false));
        assertEquals(helper.getLeaderboardResultTimestamp(BOARD, false, 0), helper.getPlayersOwnTimestamp(BOARD, false));
    }

    @Test
    public void dailyAndAllTimeResultsAreKeptApart() {
        launch();
        NDKHelper helper = signedInHelper();
        helper.submitScore(BOARD, 42, "today");

        // A daily query fills only the daily results; the all-time results stay empty and read as
        // 0.
        helper.queryScores(BOARD, true);
        idle();
        assertEquals(1, helper.numLeaderboardResults(BOARD, true));
        assertEquals(42, helper.getPlayersOwnScore(BOARD, true));
        assertEquals(0, helper.numLeaderboardResults(BOARD, false));
        assertEquals(0, helper.getPlayersOwnScore(BOARD, false));
    }

    @Test
    public void gettersAnswerEmptyForNothingLoadedAndThrowPastTheEnd() {
        launch();
        NDKHelper helper = signedInHelper();
        // Before any query, index 0 reads as null names and tags and zero numbers, while the
        // player's own name and tag read as empty strings.
        assertEquals(0, helper.numLeaderboardResults(BOARD, false));
        assertNull(helper.getLeaderboardResultName(BOARD, false, 0));
        assertNull(helper.getLeaderboardResultScoreTag(BOARD, false, 0));
        assertEquals(0, helper.getLeaderboardResultScore(BOARD, false, 0));
        assertEquals(0, helper.getLeaderboardResultRank(BOARD, false, 0));
        assertEquals(0, helper.getLeaderboardResultTimestamp(BOARD, false, 0));
        assertEquals("", helper.getPlayersOwnName(BOARD, false));
        assertEquals("", helper.getPlayersOwnScoreTag(BOARD, false));
        assertEquals(0, helper.getPlayersOwnScore(BOARD, false));

        helper.submitScore(BOARD, 10, "only");
        helper.queryScores(BOARD, false);
        idle();
        // With one row loaded, index 1 throws instead of reading as empty.
        assertThrows(IndexOutOfBoundsException.class, () -> helper.getLeaderboardResultName(BOARD, false, 1));
    }

    @Test
    public void signedOutQueriesReportFailureAndStoreNothing() {
        launch();
        NDKHelper helper = ShadowNativeActivity.helper;
        helper.submitScore(BOARD, 100, "lost");

        // While signed out, the query reports false and stores no rows.
        int id = helper.queryScores(BOARD, false);
        idle();
        assertEquals(Boolean.FALSE, ShadowNDKHelper.queryResults.get(id));
        assertEquals(0, helper.numLeaderboardResults(BOARD, false));

        // A player-score failure reports false for whatever id it is given.
        NDKHelper.onPlayerScoreFailure(id + 100, new IllegalStateException("no player"));
        assertEquals(Boolean.FALSE, ShadowNDKHelper.queryResults.get(id + 100));

        // A score submitted while signed out was not recorded.
        signedInHelper().queryScores(BOARD, false);
        idle();
        assertEquals(0, helper.numLeaderboardResults(BOARD, false));
    }

    @Test
    public void leaderboardScreensStartForResult() {
        MainActivity activity = launch().get();
        NDKHelper helper = signedInHelper();
        ShadowActivity shadow = shadowOf(activity);

        helper.showLeaderboardUI(BOARD);
        idle();
        ShadowActivity.IntentForResult one = shadow.getNextStartedActivityForResult();
        // Each screen starts for a result with request code 9004, and the per-board version
        // carries the board id as leaderboardId.
        assertEquals(9004, one.requestCode);
        assertEquals(BOARD, one.intent.getStringExtra("leaderboardId"));

        // The no-argument call opens a screen too, and exactly one activity starts for it.
        helper.showLeaderboardUI();
        idle();
        assertEquals(9004, shadow.getNextStartedActivityForResult().requestCode);
        assertFalse(shadow.getNextStartedActivityForResult() != null);
    }
}

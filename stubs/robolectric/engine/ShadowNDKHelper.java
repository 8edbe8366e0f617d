/*
 * Stand-in for the native engine's side of NDKHelper, as a Robolectric shadow: each native method
 * records what the Java side handed the engine, for tests to read; cleared between tests.
 */
package engine;

import com.zalvotia.blueattack.NDKHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NDKHelper.class)
public class ShadowNDKHelper {
    /** Each leaderboard query's id and whether its results are available, in order. */
    public static final Map<Integer, Boolean> queryResults = new LinkedHashMap<>();
    public static Long uiThreadHandle;

    @Implementation
    protected static void nativeQueryResultsAvailable(int leaderboardResultId, boolean success) {
        queryResults.put(leaderboardResultId, success);
    }

    @Implementation
    protected void RunOnUiThreadHandler(long handler) {
        uiThreadHandle = handler;
    }

    @Resetter
    public static void reset() {
        queryResults.clear();
        uiThreadHandle = null;
    }
}

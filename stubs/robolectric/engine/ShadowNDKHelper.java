/*
 * Stand-in for the native engine's side of NDKHelper, as a Robolectric shadow: each native method
 * records what the Java side handed the engine, for tests to read; tests clear the records with
 * reset() before each test.
 */
package engine;

import com.zalvotia.blueattack.NDKHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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

    public static void reset() {
        queryResults.clear();
        uiThreadHandle = null;
    }
}

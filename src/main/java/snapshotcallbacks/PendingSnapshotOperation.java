package snapshotcallbacks;

import com.google.android.gms.games.snapshot.Snapshot;
import com.zalvotia.blueattack.MainActivity;
import com.zalvotia.blueattack.PendingAction;
import com.zalvotia.blueattack.ResultHandler;
import com.zalvotia.blueattack.SnapshotHandler;

/**
 * A snapshot operation waiting on MainActivity. Kind 1 holds the data to write and the handler
 * of the commit result, and writes once its snapshot is ready. Kind 2 holds a snapshot name and
 * its pending action, and opens that snapshot again when a result reaches it.
 */
public final class PendingSnapshotOperation implements SnapshotHandler, ResultHandler {
    public final MainActivity activity;
    public final Object first;
    public final Object second;
    public final int kind;

    public PendingSnapshotOperation(MainActivity activity, Object first, Object second, int kind) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onSnapshotReady(Snapshot snapshot) {
        MainActivity.forwardWriteSnapshot(activity, (byte[]) first, (ResultHandler) second, snapshot);
    }

    @Override
    public final void onResult(PendingSnapshotOperation result) {
        MainActivity.forwardLoadSnapshot(activity, (String) first, (PendingAction) second, result);
    }
}

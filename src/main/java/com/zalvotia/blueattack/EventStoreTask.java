/*
 * Implements SnapshotHandler by relaying each ready snapshot to
 * MainActivity.forwardLoadMainSnapshot. The activity and the downstream callback given at
 * construction travel with it, so the actual handling is done in MainActivity.
 */
package com.zalvotia.blueattack;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Forwards a loaded snapshot to MainActivity.
 */
public final class EventStoreTask implements SnapshotHandler {
    public final int kind;
    public final MainActivity activity;
    public final SnapshotHandler callback;

    public EventStoreTask(int kind, MainActivity activity, SnapshotHandler callback) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onSnapshotReady(Snapshot snapshot) {
        MainActivity.forwardLoadMainSnapshot(activity, callback, snapshot);
    }
}

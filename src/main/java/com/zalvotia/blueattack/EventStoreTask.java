package com.zalvotia.blueattack;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Forwards a loaded snapshot to MainActivity.
 */
public final class EventStoreTask implements SnapshotHandler {
    public final int kind;
    public final Object dataHolder;
    public final Object payload;

    public EventStoreTask(int i, Object obj, Object obj2) {
        kind = i;
        dataHolder = obj;
        payload = obj2;
    }

    @Override
    public final void onSnapshotReady(Snapshot snapshot) {
        MainActivity.forwardLoadMainSnapshot((MainActivity) dataHolder, (SnapshotHandler) payload, snapshot);
    }
}

package com.zalvotia.blueattack;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Receives a loaded snapshot.
 */
public interface SnapshotHandler {
    void onSnapshotReady(Snapshot result);
}

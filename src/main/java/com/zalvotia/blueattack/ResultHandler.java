package com.zalvotia.blueattack;

import snapshotcallbacks.PendingSnapshotOperation;

/**
 * Receives a {@link PendingSnapshotOperation} result.
 */
public interface ResultHandler {
    void onResult(PendingSnapshotOperation result);
}

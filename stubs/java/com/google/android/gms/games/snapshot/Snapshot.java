/*
 * Stand-in for a Play Games save (see PlayGames): an open copy of the bytes under one name.
 */
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String name, byte[] data) {
        metadata = new SnapshotMetadata(name);
        contents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}

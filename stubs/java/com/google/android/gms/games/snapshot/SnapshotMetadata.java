/*
 * Stand-in for the metadata of a Play Games save (see PlayGames).
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String uniqueName;

    SnapshotMetadata(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }
}

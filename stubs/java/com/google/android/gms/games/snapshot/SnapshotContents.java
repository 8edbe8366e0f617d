/*
 * Stand-in for the contents of a Play Games save (see PlayGames). A closed copy takes no more
 * writes and reads.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public byte[] readFully() throws IOException {
        if (data == null) {
            throw new IOException("Snapshot contents closed");
        }
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        if (data == null) {
            return false;
        }
        data = content.clone();
        return true;
    }

    /** Closes the contents and gives the bytes they held, or null when already closed. */
    public byte[] close() {
        byte[] held = data;
        data = null;
        return held;
    }
}

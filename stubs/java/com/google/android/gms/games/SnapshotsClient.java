/*
 * Stand-in for the Play Games saved games client (see PlayGames). A save opened with create holds
 * the bytes last committed under its name; commitAndClose stores the open copy and closes it. One
 * device never holds a conflict.
 */
package com.google.android.gms.games;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SnapshotsClient {
    private final SharedPreferences store;

    SnapshotsClient(SharedPreferences store) {
        this.store = store;
    }

    /**
     * conflictPolicy goes unread here; Play Games uses it to settle conflicting saves.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (!store.getBoolean(PlayGames.SIGNED_IN, false)) {
            return PlayGames.signInRequired();
        }
        String saved = store.getString("snapshot:" + name, null);
        if (saved == null && !createIfNotFound) {
            return Tasks.forException(new IllegalStateException("No snapshot named " + name));
        }
        byte[] data = saved == null ? new byte[0] : Base64.decode(saved, Base64.DEFAULT);
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(name, data), null));
    }

    /**
     * The metadata change is ignored here, where Play Games applies it to the save's description
     * and other metadata.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        byte[] data = snapshot.getSnapshotContents().close();
        if (data == null) {
            return Tasks.forException(new IllegalStateException("Snapshot already closed"));
        }
        String name = snapshot.getMetadata().getUniqueName();
        store.edit().putString("snapshot:" + name, Base64.encodeToString(data, Base64.DEFAULT)).commit();
        return Tasks.forResult(snapshot.getMetadata());
    }

    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }
    }

    public static final class SnapshotConflict {
    }
}

/*
 * Holds a snapshot name, a pending action and a snapshot handler until the task it listens to
 * completes. It then passes all three, with the finished task, to
 * MainActivity.forwardSnapshotOpened. No success or failure check happens here, so the receiving
 * method must inspect the task itself.
 */
package com.zalvotia.blueattack;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Forwards a completed snapshot load task to MainActivity.
 */
public final class CursorQueryTask implements OnCompleteListener {
    public final MainActivity activity;
    public final String snapshotName;
    public final PendingAction pendingAction;
    public final SnapshotHandler callback;

    public CursorQueryTask(MainActivity activity, String snapshotName, PendingAction pendingAction, SnapshotHandler callback) {
        this.activity = activity;
        this.snapshotName = snapshotName;
        this.pendingAction = pendingAction;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity.forwardSnapshotOpened(activity, snapshotName,
                pendingAction, callback, task);
    }
}

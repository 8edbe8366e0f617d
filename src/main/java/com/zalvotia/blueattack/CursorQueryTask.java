package com.zalvotia.blueattack;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Forwards a completed snapshot load task to MainActivity.
 */
public final class CursorQueryTask implements OnCompleteListener {
    public final Object helper;
    public final String query;
    public final Object values;
    public final Object callback;

    public CursorQueryTask(Object obj, String str, Object obj2, Object obj3) {
        helper = obj;
        query = str;
        values = obj2;
        callback = obj3;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity.forwardSnapshotOpened((MainActivity) helper, query,
                (PendingAction) values, (SnapshotHandler) callback, task);
    }
}

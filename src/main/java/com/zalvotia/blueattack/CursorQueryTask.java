package com.zalvotia.blueattack;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

/**
 * Runs a query on the event store, or forwards a completed snapshot load task to MainActivity.
 */
public final class CursorQueryTask implements OnCompleteListener, r1.j_2 {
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
    public final Object apply(Object sqLiteDatabase) {
        r1.l_2 store = (r1.l_2) helper;
        Map map = (Map) values;
        o.d_2 target = (o.d_2) callback;
        SQLiteDatabase database = (SQLiteDatabase) sqLiteDatabase;
        i1.b_2 encoding = r1.l_2.f;
        return r1.l_2.g(database.rawQuery(query, new String[0]),
                new e1.i_2(store, map, target, 7));
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity.forwardLoadSnapshotTask((MainActivity) helper, query,
                (PendingAction) values, (SnapshotHandler) callback, task);
    }
}

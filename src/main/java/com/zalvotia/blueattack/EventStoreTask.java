package com.zalvotia.blueattack;

import com.google.android.gms.games.snapshot.Snapshot;

import java.util.Map;
import java.util.Set;

/**
 * Runs event store operations, or forwards a loaded snapshot to MainActivity.
 */
public final class EventStoreTask implements SnapshotHandler, s1.b_2 {
    public final int kind;
    public final Object dataHolder;
    public final Object payload;

    public EventStoreTask(int i, Object obj, Object obj2) {
        kind = i;
        dataHolder = obj;
        payload = obj2;
    }

    @Override
    public final Object a() {
        switch (kind) {
            case 1: {
                q1.j_2 uploader = (q1.j_2) dataHolder;
                Iterable iterable = (Iterable) payload;
                r1.l_2 store = (r1.l_2) uploader.c;
                if (iterable.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in " + r1.l_2.f(iterable);
                    store.a().compileStatement(statement).execute();
                }
                return null;
            }

            default: {
                q1.j_2 uploader = (q1.j_2) dataHolder;
                Map map = (Map) payload;
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    long count = ((Integer) entry.getValue()).intValue();
                    o1.c_2 reason = o1.c_2.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    r1.l_2 store = (r1.l_2) uploader.i;
                    store.c(new q1.i_2(key, reason, count));
                }
                return null;
            }
        }
    }

    @Override
    public final void onSnapshotReady(Snapshot snapshot) {
        MainActivity.forwardLoadMainSnapshot((MainActivity) dataHolder, (SnapshotHandler) payload, snapshot);
    }
}

package taskcallbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalvotia.blueattack.MainActivity;
import com.zalvotia.blueattack.ResultHandler;

/**
 * Forwards a completed snapshot commit task to MainActivity with the handler it holds.
 */
public final class TaskCompletionListener implements OnCompleteListener {
    public final ResultHandler handler;
    public final int kind;

    public TaskCompletionListener(ResultHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity.forwardWriteSnapshotData(handler, task);
    }
}

/*
 * Adapts two callback interfaces onto one MainActivity. A snapshot operation result is passed to
 * MainActivity.forwardWriteMainSnapshot and a completed task to MainActivity.forwardOnCreate, each
 * time together with the activity given at construction.
 */
package com.zalvotia.blueattack;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import snapshotcallbacks.PendingSnapshotOperation;

/**
 * Forwards results and task completions to MainActivity.
 */
public final class ActivityCallbackBridge implements ResultHandler, OnCompleteListener {
    public final MainActivity activity;

    public ActivityCallbackBridge(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onResult(PendingSnapshotOperation result) {
        MainActivity.forwardWriteMainSnapshot(activity, result);
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity.forwardOnCreate(activity, task);
    }
}

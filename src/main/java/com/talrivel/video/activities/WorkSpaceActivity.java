/*
 * Ties a one-shot snapshot of the shared CurrentWorkSpace to the life of an activity. Subclasses
 * implementing WorkSpaceMarker arm a flag in onCreate. The first of commitSnapshot or
 * revertSnapshot consumes the flag and calls CurrentWorkSpace.clear or pop, and finish reverts if
 * nothing has consumed it yet. Static helpers expose the current workspace to callers.
 */
package com.talrivel.video.activities;

import reactive.Consumer;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceMarker;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WorkSpaceActivity extends BaseActivity {

    /**
     * Starts true, so commit and revert do nothing for activities that are not WorkSpaceMarker.
     * onCreate sets it false only for markers.
     */
    private final AtomicBoolean snapshotTaken = new AtomicBoolean(true);

    public static void runOnWorkspace(Consumer callback) {
        runOnWorkspaceInternal(callback);
    }

    public static void runWithWorkspace(@NonNull Consumer<WorkSpace> callback) {
        // getWorkspace may return null, and the value and callback go to
        // TaskExecutor.consumeIfNonNull as they are.
        TaskExecutor.consumeIfNonNull(getWorkspace(), callback);
    }

    public static void postWithWorkspace(@NonNull Consumer<WorkSpace> task) {
        // The task is wrapped in SwitchingRunnable with index 0 and sent off the main thread.
        TaskExecutor.runOffMainThread(new SwitchingRunnable(0, task));
    }

    @Nullable
    public static WorkSpace getWorkspace() {
        return CurrentWorkSpace.current();
    }

    public static boolean hasWorkspace() {
        return CurrentWorkSpace.hasOpenWorkSpace();
    }

    private static void runOnWorkspaceInternal(Consumer callback) {
        WorkSpaceActivity.runWithWorkspace(callback);
    }

    public void commitSnapshot() {
        // compareAndSet from false to true lets only one of commit or revert act per activity. For
        // example, after commitSnapshot, the revert in finish finds true and skips pop.
        if (this.snapshotTaken.compareAndSet(false, true)) {
            Log.warn(this.tag, "Commit Workspace snapshot");
            CurrentWorkSpace.clear();
            return;
        }
    }

    public boolean isSnapshotSupported() {
        return this instanceof WorkSpaceMarker;
    }

    public void revertSnapshot() {
        if (this.snapshotTaken.compareAndSet(false, true)) {
            Log.warn(this.tag, "Revert Workspace snapshot");
            CurrentWorkSpace.pop();
            return;
        }
    }

    @Override
    public void finish() {
        if (this.isSnapshotSupported()) { this.revertSnapshot(); }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this.isSnapshotSupported()) {
            Log.warn(this.tag, "Support Workspace snapshot");
            this.snapshotTaken.set(false);
        }
        super.onCreate(savedInstanceState);
    }

}

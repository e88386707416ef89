/*
 * Keeps the app's current workspace as the top of one static back stack that every caller shares.
 * openWorkSpace resets the stack to a single workspace, runWithSnapshot pushes a copy above it,
 * and pop, clear and reset unwind it, while current() reads whatever sits on top. Several helpers
 * hand the current workspace to a callback through TaskExecutor, and saving and background work go
 * through WorkSpaceManager. Callers on different threads all meet on this one stack.
 */
package com.talrivel.video.project;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.ConsumerAdapter;
import com.utils.BackStack;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;
import tasks.TaskChain;

import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.SwitchingRunnable;
import com.talrivel.video.controllers.notifications.CallbackAction;

public class CurrentWorkSpace {

    private static final String logTag = Log.getClassTag(CurrentWorkSpace.class);

    /**
     * Private and touched only here: the bottom entry is the workspace last opened, and any
     * entries above it are copies pushed by pushSnapshot.
     */
    private static final BackStack<WorkSpace> workSpaceStack = new BackStack<>();

    public static void runWithSnapshot(Consumer action) {
        pushSnapshot(action);
    }

    public static void runWithSpace(Consumer action,
                                    WorkSpace workSpace,
                                    TaskChain chain) {
        runWithSpaceNow(action, workSpace, chain);
    }

    public static void dispatch(Consumer operation, WorkSpace current) {
        deliver(operation, current);
    }

    public static void saveWorkSpace(Consumer callback, WorkSpace workSpace) {
        persist(callback, workSpace);
    }

    public static void executeAsync(WorkSpace workSpace, Runnable runnable) {
        scheduleRun(runnable, workSpace);
    }

    public static void clear() {
        workSpaceStack.removeSecond();
    }

    /**
     * Nullable: callers must handle an empty stack, such as after reset().
     */
    @Nullable
    public static WorkSpace current() {
        return workSpaceStack.top();
    }

    /**
     * Clear and push run under one lock, so hasOpenWorkSpace and snapshot pushes, which take the
     * same lock, never see the stack emptied but not yet refilled; snapshots left from an earlier
     * workspace are dropped.
     */
    public static void openWorkSpace(@NonNull WorkSpace workSpace) {
        Log.warn(logTag, "openWorkSpace: ", workSpace.getName());
        BackStack<WorkSpace> stack = workSpaceStack;
        synchronized(stack) {
            stack.clear();
            stack.push(workSpace);
        }
    }

    /**
     * current() is read before reset() empties the stack; in the other order the adapter would
     * receive null.
     */
    public static void runAndReset(@Nullable Runnable runnable) {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new ConsumerAdapter(runnable, 7));
        reset();
    }

    public static void reset() {
        Log.warn(logTag, "reset");
        workSpaceStack.clear();
    }

    public static void loadAsync(@NonNull Consumer<WorkSpace> action) {
        TaskExecutor.runOffMainThread(new SwitchingRunnable(1, action));
    }

    public static void pop() {
        workSpaceStack.popIfNotRoot();
    }

    /**
     * True only when both the top and the bottom entry are non-null; both are read under the stack
     * lock, so they come from the same state.
     */
    public static boolean hasOpenWorkSpace() {
        BackStack<WorkSpace> stack = workSpaceStack;
        synchronized (stack) {
            WorkSpace bottom = stack.bottom();
            return !ObjectUtils.isNull(stack.top()) && !ObjectUtils.isNull(bottom);
        }
    }

    public static void runOnCurrent(@NonNull Consumer<WorkSpace> callback) {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new ConsumerAdapter(callback, 6));
    }

    /**
     * Copies the top workspace and pushes the copy, so current() returns the copy from then on.
     * The push happens before the observer is posted, so by the time it is posted the copy is
     * already on top. With no current workspace it logs an error and returns without calling
     * onCopied.
     */
    private static void pushSnapshot(Consumer onCopied) {
        BackStack<WorkSpace> stack = workSpaceStack;
        synchronized (stack) {
            WorkSpace current = current();
            if (ObjectUtils.isNull(current)) {
                Log.error(logTag, "Current workspace is null");
                return;
            }
            Log.warn(logTag, "Create Workspace snapshot");
            WorkSpace copy = current.copy();
            stack.push(copy);

            TaskExecutor.postAndGetTask(new SwitchingObserver(onCopied, copy, 15));
        }
    }

    private static void deliver(Consumer operation, WorkSpace current) {
        operation.accept(current);
    }

    private static void runWithSpaceNow(Consumer action, WorkSpace workSpace, TaskChain chain) {
        action.accept(workSpace);
    }

    /**
     * Writes through WorkSpaceManager.writeSafely; the CallbackAction carries the callback
     * together with the workspace.
     */
    private static void persist(Consumer savedCallback, WorkSpace workSpace) {
        Log.warn(logTag, "save");

        WorkSpaceManager.writeSafely(workSpace, new CallbackAction(savedCallback, workSpace, 2));
    }

    private static void scheduleRun(Runnable runnable, WorkSpace workSpace) {
        WorkSpaceManager.runInBackground(workSpace, runnable);
    }
}

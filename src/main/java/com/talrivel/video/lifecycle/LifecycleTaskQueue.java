/*
 * Holds one process-wide deferred task queue whose start and reset follow the app process
 * lifecycle. getInstance builds the single instance. Its constructor subscribes to
 * LifecycleStateEvent objects, which reach onLifecycleEvent through forwardLifecycleEvent and
 * deliverLifecycleEvent. ON_RESUME starts the pending queue, ON_PAUSE or ON_STOP reset it, and
 * other events leave it alone. Callers add work with enqueueTask or postTask, run it at once with
 * postWhenResumed, or hand it to TaskExecutor with postDispatch.
 */
package com.talrivel.video.lifecycle;

import reactive.CompletableEmitter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.utils.executor.AsyncLoader;
import com.utils.executor.DeferredTaskQueue;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

public class LifecycleTaskQueue {

    /**
     * Supplies the shared instance through newInstance, so the lifecycle subscription is set up
     * when the instance is created.
     */
    private static final LazyValue<LifecycleTaskQueue> instanceProvider = LazyValue.of(LifecycleTaskQueue::newInstance);

    /**
     * Its active flag is seeded in the constructor; lifecycle events drive start and reset from
     * then on.
     */
    private final DeferredTaskQueue pendingTasks = new DeferredTaskQueue();

    private LifecycleTaskQueue() {

        // Each observed LifecycleStateEvent for this instance goes to onLifecycleEvent. The
        // subscription is made once, when the single instance is built.
        AsyncLoader.observe(this, LifecycleStateEvent.class)
                .handle(LifecycleTaskQueue::forwardLifecycleEvent)
                .subscribe();

        // The queue starts active only if the lifecycle already reports RESUMED. Without this, a queue
        // created mid-resume would wait for the next ON_RESUME event.
        pendingTasks.setActive(currentLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
    }

    @NonNull
    public static LifecycleTaskQueue getInstance() {
        return instanceProvider.get();
    }

    private static void deliverLifecycleEvent(@NonNull LifecycleStateEvent event, LifecycleTaskQueue instance) {
        instance.onLifecycleEvent(event);
    }

    public static void forwardLifecycleEvent(LifecycleStateEvent event, LifecycleTaskQueue instance) {
        deliverLifecycleEvent(event, instance);
    }

    public static LifecycleTaskQueue newInstance() {
        return new LifecycleTaskQueue();
    }

    private void addPendingTask(CompletableEmitter task) {
        boolean isExecuting = pendingTasks.isStarted();
        if(!isExecuting){
            pendingTasks.post(task);
        }
    }

    public static void postTask(LifecycleTaskQueue instance, CompletableEmitter task){
        instance.addPendingTask(task);
    }

    public static void postWhenResumed(LifecycleTaskQueue instance, CompletableEmitter task, CompletableEmitter delayedTask) {
        instance.runIfResumed(task, delayedTask);
    }

    /**
     * Does nothing unless the process lifecycle is RESUMED at call time. When it is, task runs
     * immediately and delayedTask is wrapped in a SwitchingObserver posted 200 ms later.
     */
    private void runIfResumed(CompletableEmitter task, CompletableEmitter delayedTask) {
        if (currentLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            TaskExecutor.runNow(task);
            TaskExecutor.postDelayedAndGetTask(new SwitchingObserver(this, delayedTask, 8), 200L);
        }
    }

    /**
     * Only ON_RESUME, ON_PAUSE and ON_STOP change the queue; ON_CREATE, ON_START, ON_DESTROY and
     * ON_ANY fall to default.
     */
    private void onLifecycleEvent(@NonNull LifecycleStateEvent event) {
        switch (event.getEvent()) {
            case ON_RESUME:
                pendingTasks.start();
                break;
            case ON_PAUSE:
            case ON_STOP:
                pendingTasks.reset();
                break;
            default:
                break;
        }
    }

    /**
     * ProcessLifecycleOwner reports the whole app process rather than one activity, so RESUMED
     * here means the app as a whole is resumed.
     */
    @NonNull
    public static LifecycleOwner lifecycleOwner() {
        return ProcessLifecycleOwner.get();
    }

    @NonNull
    public static Lifecycle currentLifecycle() {
        return lifecycleOwner().getLifecycle();
    }

    public void postDispatch(@NonNull CompletableEmitter notifyObserver, @NonNull CompletableEmitter task) {
        TaskExecutor.postAndGetTask(new ActionRouter(this, 7, notifyObserver, task));
    }

    /**
     * Unlike postTask, this posts to the pending queue whether or not it has started.
     */
    public void enqueueTask(@NonNull CompletableEmitter task) {
        pendingTasks.post(task);
    }
}

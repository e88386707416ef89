/*
 * Consumer whose kind decides what to do with the object it receives. Kind 0 runs a FutureTask; 1
 * and 4 pass a List to AsyncLoader.runBatch or finishBatch; 2 and 3 start or stop a
 * BackgroundTask; 5 cancels an AwaitableTask; 6 and any other kind dispose a CompletableEmitter.
 * The object must match the kind's cast, or a ClassCastException is thrown.
 */
package com.utils.executor;

import java.util.List;
import java.util.concurrent.FutureTask;

import reactive.CompletableEmitter;
import reactive.Consumer;

public final class TaskActionConsumer implements Consumer {
    public final int kind;

    public TaskActionConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((FutureTask) obj).run();
                return;
            case 1:
                AsyncLoader.runBatch((List) obj);
                return;
            case 2:
                ((BackgroundTask) obj).start();
                return;
            case 3:
                ((BackgroundTask) obj).stop();
                return;
            case 4:
                AsyncLoader.finishBatch((List) obj);
                return;
            case 5:
                ((AwaitableTask) obj).cancel();
                return;
            case 6:
                ((CompletableEmitter) obj).dispose();
                return;
            default:
                ((CompletableEmitter) obj).dispose();
                return;
        }
    }
}

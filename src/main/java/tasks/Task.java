/*
 * Every default forwards to a static CompletableUtils helper, handing over this and any argument.
 * The three builder-style defaults return whatever that helper builds, and the remaining defaults
 * return nothing, so an implementer only writes its own run step.
 */
package tasks;

import androidx.annotation.NonNull;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * A CompletableEmitter that only has to say what it runs: the other steps are CompletableUtils'
 * defaults, as in the app's dispatcher classes.
 */
public interface Task extends CompletableEmitter {
    @Override
    default void onError(@NonNull Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    @Override
    default void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @NonNull
    @Override
    default CompletableEmitter andThen(@NonNull CompletableEmitter other) {
        return CompletableUtils.onErrorResume(this, other);
    }

    @NonNull
    @Override
    default CompletableEmitter onErrorConsume(@NonNull Consumer<Throwable> errorConsumer) {
        return CompletableUtils.onErrorHandle(this, errorConsumer);
    }

    @NonNull
    @Override
    default CompletableEmitter orElse(@NonNull CompletableEmitter other) {
        return CompletableUtils.andThen(this, other);
    }

    @Override
    default void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    default void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    default void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }
}

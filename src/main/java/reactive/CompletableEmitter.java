package reactive;

import androidx.annotation.NonNull;

/**
 * CompletableUtils drives this as start, run, then onComplete or onError, then finish.
 * Only run has no body here; the others go to the CompletableUtils helpers.
 */
public interface CompletableEmitter {
    default void onError(@NonNull Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    default void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @NonNull
    default CompletableEmitter andThen(@NonNull CompletableEmitter omitter) {
        return CompletableUtils.onErrorResume(this, omitter);
    }

    @NonNull
    default CompletableEmitter onErrorConsume(@NonNull Consumer<Throwable> errorConsumer) {
        return CompletableUtils.onErrorHandle(this, errorConsumer);
    }

    @NonNull
    default CompletableEmitter orElse(@NonNull CompletableEmitter emitrer) {
        return CompletableUtils.andThen(this, emitrer);
    }

    default void finish() {
        CompletableUtils.subscribeStart(this);
    }

    default void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    default void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }

    void run();
}

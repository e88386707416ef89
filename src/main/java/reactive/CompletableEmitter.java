package reactive;

import androidx.annotation.NonNull;

/**
 * CompletableUtils drives this as start, run, then onComplete or onError, then finish.
 */
public interface CompletableEmitter {
    void onError(@NonNull Throwable error);
    void dispose();

    @NonNull
    CompletableEmitter andThen(@NonNull CompletableEmitter omitter);
    @NonNull
    CompletableEmitter onErrorConsume(@NonNull Consumer<Throwable> errorConsumer);
    @NonNull
    CompletableEmitter orElse(@NonNull CompletableEmitter emitrer);

    void finish();
    void start();
    void onComplete();
    void run();
}

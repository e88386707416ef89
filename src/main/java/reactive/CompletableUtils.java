/*
 * Helpers behind CompletableEmitter's default methods. runAndComplete is the working path: it
 * calls start, run and onComplete in that order, sends any throwable to onError and calls finish
 * on both the success and failure paths. reportError logs the error at verbose level through
 * com.utils.Log, then rethrows it wrapped in a RuntimeException. The combinators return the first
 * emitter unchanged, and the subscribe hooks have empty bodies.
 */
package reactive;

import androidx.annotation.NonNull;

import com.utils.Log;

import java.util.Objects;

public final class CompletableUtils {

    public static void reportError(CompletableEmitter emitter, @NonNull Throwable error) {
        Log.verbose(Log.getObjectTag(emitter), error);
        throw new RuntimeException(error);
    }

    public static void subscribeEmpty(CompletableEmitter emitter) {
    }

    @NonNull
    public static CompletableEmitter andThen(CompletableEmitter emitter, @NonNull CompletableEmitter omitter) {
        return emitter;
    }

    public static void subscribeNoop(CompletableEmitter emitter) {
    }

    @NonNull
    public static CompletableEmitter onErrorHandle(CompletableEmitter emitter, @NonNull Consumer<Throwable> errorConsumer) {
        return emitter;
    }

    @NonNull
    public static CompletableEmitter onErrorResume(CompletableEmitter emitter, @NonNull CompletableEmitter emiter) {
        return emitter;
    }

    public static void subscribeStart(CompletableEmitter emitter) {
    }

    // Runs the task, passes any failure to onError, and always calls finish afterwards.
    public static void runAndComplete(CompletableEmitter emitter) {
        try {
            emitter.start();
            emitter.run();
            emitter.onComplete();
        } catch (Throwable error) {
            // The default onError goes to reportError, which always throws, so this inner catch
            // makes finish run before the error propagates; otherwise finish runs once below.
            try {
                emitter.onError(error);
            } catch (Throwable consErr) {
                emitter.finish();
                throw consErr;
            }
        }
        emitter.finish();
    }

    @NonNull
    public static CompletableEmitter fromRunnable(@NonNull Runnable runnable) {
        // The method reference implements run, CompletableEmitter's only abstract method;
        // requireNonNull rejects a null runnable at creation rather than at run time.
        return Objects.requireNonNull(runnable)::run;
    }
}

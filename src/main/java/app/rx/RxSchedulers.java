package app.rx;

import android.util.Log;

import androidx.annotation.NonNull;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * RxJava transformers, error logging and no-op observers.
 */
public class RxSchedulers {

    public static <T> FlowableTransformer<T, T> flowableIoTransformer() {
        return new FlowableSchedulerTransformer(0);
    }

    /**
     * Variant 1 of SingleSchedulerTransformer is scheduleSingle, so this is the Single wrapper
     * that does the thread switching.
     */
    public static <T> SingleTransformer<T, T> singleMainTransformer() {
        return new SingleSchedulerTransformer(1);
    }

    public static SingleSource scheduleSingle(Single single) {
        return applySingleSchedulers(single);
    }

    public static Publisher scheduleFlowable(Flowable flowable) {
        return applyFlowableSchedulers(flowable);
    }

    /**
     * Same body as logErrorOnly. The error must be non-null, since getMessage is called on it.
     */
    public static void logError(Throwable error) {
        logErrorInternal(error);
    }

    public static Publisher mapFlowable(Flowable flowable) {
        return dispatchFlowableErrors(flowable);
    }

    public static void logErrorOnly(Throwable error) {
        logErrorOnlyInternal(error);
    }

    public static SingleSource mapSingle(Single single) {
        return dispatchSingleErrors(single);
    }

    /**
     * Despite the name, variant 1 sends the chain through mapFlowable, so this adds
     * error logging rather than switching threads.
     */
    public static <T> FlowableTransformer<T, T> flowableMainTransformer() {
        return new FlowableSchedulerTransformer(1);
    }

    /**
     * Variant 0 of SingleSchedulerTransformer is mapSingle, so this adds error logging and no
     * scheduler.
     */
    public static <T> SingleTransformer<T, T> singleIoTransformer() {
        return new SingleSchedulerTransformer(0);
    }

    /**
     * Puts a Flowable chain on a background scheduler and the Android main thread.
     */
    private static Publisher applyFlowableSchedulers(Flowable flowable) {
        return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Puts a Single chain on a background scheduler and the Android main thread.
     */
    private static SingleSource applySingleSchedulers(Single single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * SingleObserver with no-op callbacks.
     */
    public static class NoOpSingleObserver<T> implements SingleObserver<T> {
        /**
         * The Disposable is dropped, so this observer can never cancel its own subscription.
         */
        @Override
        public void onSubscribe(@NonNull Disposable d) {}

        @Override
        public void onSuccess(@NonNull T value) {}

        /**
         * Errors reaching this observer stop here and are not logged.
         */
        @Override
        public void onError(@NonNull Throwable e) {}
    }

    private static void logErrorOnlyInternal(Throwable error) {
        Log.e("ERROR", error.getMessage(), error);
    }

    private static Publisher dispatchFlowableErrors(Flowable flowable) {
        return flowable.doOnError(error -> logError((Throwable) error));
    }

    private static void logErrorInternal(Throwable error) {
        Log.e("ERROR", error.getMessage(), error);
    }

    private static SingleSource dispatchSingleErrors(Single single) {
        return single.doOnError(error -> logErrorOnly((Throwable) error));
    }

    /**
     * Flowable subscriber with the no-operation callbacks
     */
    public static class NoOpSubscriber<T> extends io.reactivex.rxjava3.subscribers.DisposableSubscriber<T> {
        @Override
        public void onNext(T item) {}

        /**
         * As in NoOpSingleObserver, errors stop here and are not logged.
         */
        @Override
        public void onError(Throwable error) {}

        @Override
        public void onComplete() {}
    }

}

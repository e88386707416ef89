package com.utils.executor;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;

// A CompletableEmitter whose run() passes a value and a type to a consumer through TaskExecutor.
public final class WrappedCompletable implements CompletableEmitter {
    public final Object  value;
    public final Class   type;
    public final reactive.Consumer consumer;

    public WrappedCompletable(Object v, Class t, reactive.Consumer c) {
        this.value = v; this.type = t; this.consumer = c;
    }

    /**
     * The fields are final, so every run passes the same value, type and consumer to
     * consumeIfInstance.
     */
    @Override public final void run()    { TaskExecutor.consumeIfInstance(value, type, consumer); }
    /**
     * Each lifecycle and combinator method passes this instance to a CompletableUtils helper; the
     * class keeps no state beyond its three constructor arguments.
     */
    @Override public final void onComplete()  { CompletableUtils.subscribeNoop(this); }
    @Override public final void onError(Throwable error) { CompletableUtils.reportError(this, error); }
    @Override public final void dispose() { CompletableUtils.runAndComplete(this); }
    @Override public final void start()   { CompletableUtils.subscribeEmpty(this); }
    @Override public final void finish()  { CompletableUtils.subscribeStart(this); }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) { return CompletableUtils.onErrorResume(this, other); }
    @Override
    public final CompletableEmitter onErrorConsume(reactive.Consumer handler) { return CompletableUtils.onErrorHandle(this, handler); }
    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) { return CompletableUtils.andThen(this, other); }
}

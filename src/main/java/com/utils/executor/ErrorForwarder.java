/*
 * Consumer that hands a stored Throwable to the handler it receives. Kind 0 goes through
 * ResultFuture.forwardError and any other kind through BackgroundTask.forwardError.
 * ResultFuture.onError builds it with kind 0.
 */
package com.utils.executor;

import reactive.Consumer;

public final class ErrorForwarder implements Consumer {
    public final int kind;
    public final Throwable error;

    public ErrorForwarder(Throwable e, int kind) {
        this.kind = kind;
        this.error = e;
    }

    @Override
    public final void accept(Object handler) {
        switch (this.kind) {
            case 0:
                ResultFuture.forwardError(this.error, (Consumer) handler);
                return;
            default:
                BackgroundTask.forwardError(this.error, (Consumer) handler);
                return;
        }
    }
}

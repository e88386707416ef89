/*
 * A CompletableEmitter whose work is refreshing SelectedFilesFragment's media files from the list
 * it was built with. run() is the only method with its own logic. Every other method passes this
 * emitter, plus any argument, to a CompletableUtils helper, so chaining, error handling and
 * lifecycle behaviour all come from those helpers.
 */
package com.talrivel.video.fragments.selected;

import java.util.List;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class SelectedCompletable implements CompletableEmitter {
    /**
     * Held as given and passed to refreshMediaFiles each time run() is called.
     */
    public final List actions;

    public SelectedCompletable(List list) {
        this.actions = list;
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        return CompletableUtils.onErrorResume(this, completableEmitter);
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        return CompletableUtils.onErrorHandle(this, consumer);
    }

    @Override
    public final void onError(Throwable th) {
        CompletableUtils.reportError(this, th);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        return CompletableUtils.andThen(this, completableEmitter);
    }

    @Override
    public final void run() {
        SelectedFilesFragment.refreshMediaFiles(this.actions);
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }
}

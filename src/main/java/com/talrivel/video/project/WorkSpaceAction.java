/*
 * Wraps one workspace as a CompletableEmitter whose only real work is run(): kind 0 sends the
 * workspace's parameters to WorkSpaceAnalytics, and any other kind shows it through
 * WorkSpaceManager. Every other method hands this object to the matching CompletableUtils helper,
 * and both switch branches there are identical, so the kind changes nothing outside run().
 * WorkSpaceAnalytics.reportAsync builds kind 0 and passes it to TaskExecutor.runOffMainThread.
 */
package com.talrivel.video.project;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class WorkSpaceAction implements CompletableEmitter {
    /**
     * Selects run()'s branch: 0 for analytics, anything else for showing.
     */
    public final int kind;
    public final WorkSpace workSpace;

    public WorkSpaceAction(int i, WorkSpace workSpace) {
        this.kind = i;
        this.workSpace = workSpace;
    }

    /**
     * Both branches build the same chain with this as its source, so the chain keeps this object's
     * kind and workspace.
     */
    @Override // reactive.CompletableEmitter
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    @Override // reactive.CompletableEmitter
    public final void dispose() {
        switch (this.kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override // reactive.CompletableEmitter
    public final void finish() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override // reactive.CompletableEmitter
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override // reactive.CompletableEmitter
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            default:
                return CompletableUtils.onErrorResume(this, completableEmitter);
        }
    }

    @Override // reactive.CompletableEmitter
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override // reactive.CompletableEmitter
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                CompletableUtils.reportError(this, th);
                return;
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    /**
     * Kind 0 reaches recordParameters, which maps the contents and logs analytics events.
     */
    @Override // reactive.CompletableEmitter
    public final void run() {
        int i = this.kind;
        WorkSpace workSpace = this.workSpace;
        switch (i) {
            case 0:
                WorkSpaceAnalytics.trackParameters(workSpace);
                return;
            default:
                WorkSpaceManager.show(workSpace);
                return;
        }
    }

    @Override // reactive.CompletableEmitter
    public final void start() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }
}

/*
 * Adapts a SuggestionFlowsLoader callback to the CompletableEmitter interface, with the action
 * picked by switchId. The loader posts id 0 from its constructor after 500 ms and id 1 from
 * reloadFlows after 3000 ms. run maps id 0 to runDelayedReload and any other id to
 * checkDefaultSettings, so the two posts form one chain: load cloud flows, then later fall back to
 * default flows if none arrived. Every other emitter method hands this object to a
 * CompletableUtils helper, and both branches of each switch call the same helper.
 */
package com.talrivel.video.loaders;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class FlowCallback implements CompletableEmitter {
    /**
     * Chooses what run does: 0 reloads cloud flows, any other value checks for default settings.
     */
    public final int switchId;
    public final SuggestionFlowsLoader owner;

    public FlowCallback(SuggestionFlowsLoader owner, int i) {
        this.switchId = i;
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.switchId) {
            case 0:
                CompletableUtils.reportError(this, th);
                return;
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (this.switchId) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter task) {
        switch (this.switchId) {
            case 0:
                return CompletableUtils.onErrorResume(this, task);
            default:
                return CompletableUtils.onErrorResume(this, task);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer e) {
        switch (this.switchId) {
            case 0:
                return CompletableUtils.onErrorHandle(this, e);
            default:
                return CompletableUtils.onErrorHandle(this, e);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter b) {
        switch (this.switchId) {
            case 0:
                return CompletableUtils.andThen(this, b);
            default:
                return CompletableUtils.andThen(this, b);
        }
    }

    @Override
    public final void finish() {
        switch (this.switchId) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void start() {
        switch (this.switchId) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.switchId) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override
    public final void run() {
        int i = this.switchId;
        // The owner is passed to a static bridge method because the loader methods that do the
        // work are private.
        SuggestionFlowsLoader suggestionFlowsLoader = this.owner;
        switch (i) {
            case 0:
                SuggestionFlowsLoader.runDelayedReload(suggestionFlowsLoader);
                return;
            default:
                SuggestionFlowsLoader.checkDefaultSettings(suggestionFlowsLoader);
                return;
        }
    }
}

/*
 * Implements SingleEmitter, where every method except onNotify hands this object to the matching
 * SingleUtils helper, with identical branches for both kinds. The kind matters only in onNotify: 0
 * routes the task chain to WorkSpaceManager.onEncodeEvent and any other value to onRecordEvent.
 */
package com.talrivel.video.project;

import tasks.TaskChain;

import reactive.CallableTask;
import reactive.SingleEmitter;
import reactive.SingleUtils;

public final class WorkSpaceCallback implements SingleEmitter {
    /**
     * Chooses onNotify's target; no other method acts differently on it.
     */
    public final int kind;

    public WorkSpaceCallback(int i) {
        this.kind = i;
    }

    @Override // reactive.SingleEmitter
    public final void empty() {
        switch (this.kind) {
            case 0:
                SingleUtils.succeedEmpty(this);
                return;
            default:
                SingleUtils.succeedEmpty(this);
                return;
        }
    }

    @Override // reactive.SingleEmitter
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                SingleUtils.failWith(this, th);
                return;
            default:
                SingleUtils.failWith(this, th);
                return;
        }
    }

    /**
     * Kind 1 and any other non-zero kind land on the record handler, so only 0 selects encoding.
     */
    @Override // reactive.SingleEmitter
    public final void onNotify(TaskChain taskChain) {
        switch (this.kind) {
            case 0:
                WorkSpaceManager.onEncodeEvent(taskChain);
                return;
            default:
                WorkSpaceManager.onRecordEvent(taskChain);
                return;
        }
    }

    @Override // reactive.SingleEmitter
    public final void onStart() {
        switch (this.kind) {
            case 0:
                SingleUtils.succeedNone(this);
                return;
            default:
                SingleUtils.succeedNone(this);
                return;
        }
    }

    @Override // reactive.SingleEmitter
    public final void of(Object obj) {
        switch (this.kind) {
            case 0:
                SingleUtils.succeedWith(this, obj);
                return;
            default:
                SingleUtils.succeedWith(this, obj);
                return;
        }
    }

    @Override // reactive.SingleEmitter
    public final void subscribe(CallableTask callableTask) {
        switch (this.kind) {
            case 0:
                SingleUtils.runCallable(this, callableTask);
                return;
            default:
                SingleUtils.runCallable(this, callableTask);
                return;
        }
    }
}

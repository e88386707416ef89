package com.talrivel.video.project;

import reactive.CompletableEmitter;

/**
 * Background step on one workspace, chosen by kind. Every kind writes the workspace file and posts
 * the workspace, as writeSafely does.
 */
public final class WorkSpaceTask implements CompletableEmitter {
    public final int kind;
    public final WorkSpace workSpace;

    public WorkSpaceTask(int kind, WorkSpace workSpace) {
        this.kind = kind;
        this.workSpace = workSpace;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                WorkSpaceManager.saveWithCallback(this.workSpace, new WorkSpaceCallback(this.kind));
        }
    }
}

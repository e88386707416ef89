/*
 * Routes a value into a fixed workspace by kind: 0 sets the video segments, 1 the audio segments,
 * and any other kind logs the value as an audio style through trackStyle.
 */
package com.talrivel.video.project;

import com.talrivel.video.data.models.effects.AudioEffect;

import java.util.List;

import reactive.Consumer;

public final class WorkSpaceConsumer implements Consumer {
    public final int kind;
    public final WorkSpace workSpace;

    public WorkSpaceConsumer(int i, WorkSpace workSpace) {
        this.kind = i;
        this.workSpace = workSpace;
    }

    /**
     * Lists arrive as raw List; the default branch casts to AudioEffect, which is how
     * recordAudioEffect uses kind 2.
     */
    @Override // reactive.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        WorkSpace workSpace = this.workSpace;
        switch (i) {
            case 0:
                WorkSpace.setVideoSegments(workSpace, (List) obj);
                return;
            case 1:
                WorkSpace.setAudioSegments(workSpace, (List) obj);
                return;
            default:
                WorkSpaceAnalytics.trackStyle(workSpace, (AudioEffect) obj);
                return;
        }
    }
}

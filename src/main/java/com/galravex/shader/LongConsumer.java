/*
 * Applies one of seven actions to an accepted object, using a long value and a selector that are
 * both fixed at construction. Every branch passes the stored long as the first argument and the
 * accepted object, cast to the type that branch expects, as the second. Selectors 0 to 5 pick
 * specific calls, and any other value seeks through the controller helper.
 */
package com.galravex.shader;

import com.google.android.exoplayer2.ExoPlayer;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.core.BeatScheduler;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SpecialSegmentSet;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.views.exo.ExoControlsWrapper;

import java.io.File;

import reactive.Consumer;

public final class LongConsumer implements Consumer {
    public final int selector;
    /**
     * Passed unchanged to every branch, with no conversion applied here.
     */
    public final long timeUs;

    /**
     * Takes the long first and the selector second.
     */
    public LongConsumer(long j, int i) {
        this.selector = i;
        this.timeUs = j;
    }

    @Override
    public final void accept(Object object) {
        int i = this.selector;
        long j = this.timeUs;
        switch (i) {
            case 0:
                GlShader.applyAnimationTime(j, (AnimatedParam) object);
                return;
            case 1:
                VideoPlayerController.seekPlayer(j, (ExoPlayer) object);
                return;
            case 2:
                SpecialSegmentSet.shiftSegment(j, (MediaSegment) object);
                return;
            case 3:
                BeatSegmentBuilder.setShaderStart(j, (GlShader) object);
                return;
            case 4:
                PreviewController.startTimerOf(j, (BeatScheduler) object);
                return;
            case 5:
                WorkSpaceAnalytics.checkDuration(j, (File) object);
                return;
            default:
                // Reached for every selector outside 0 to 5, including negative ones.
                ExoControlsWrapper.seek(j, (VideoPlayerController) object);
                return;
        }
    }
}

/*
 * Uses one float value together with a kind for three roles. As a scroller factory, it passes both
 * to FixedDurationScroller. As a predicate, it tests AudioChunks against the value through
 * SoundFile. As a consumer, it posts the value as a volume to a VolumeListener. Which interface
 * method the caller invokes decides the role, and kind matters only to the factory and the
 * predicate.
 */
package com.talrivel.video.controllers;

import android.content.Context;
import android.widget.Scroller;

import com.talrivel.video.views.viewpager.ReplaceableScroller;
import com.talrivel.video.views.viewpager.FixedDurationScroller;
import com.utils.CollectionUtils;
import com.utils.audio.AudioChunk;
import com.utils.audio.SoundFile;

public final class ScrollerBinder implements CollectionUtils.Consumer, CollectionUtils.Predicate, ReplaceableScroller.ScrollerFactory {

    public final int kind;
    public final float value;

    public ScrollerBinder(
            final float value,
            final int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Scroller createScroller(final Context context) {
        // The same value and kind go to FixedDurationScroller on every call, with the context
        // supplied by the caller.
        return FixedDurationScroller.createFixedDurationScroller(value, kind, context);
    }

    @Override
    public boolean test2(final Object candidate) {
        final float value = this.value;
        switch (kind) {
            // kind 1 keeps chunks whose variance is above value as a sensitivity, every other kind as a level.
            case 1:
                return SoundFile.isAboveThreshold(value, (AudioChunk) candidate);
            default:
                return SoundFile.isAboveLevel(value, (AudioChunk) candidate);
        }
    }

    @Override
    public void accept2(final Object target) {
        // Ignores kind, so the target must be a VolumeListener or the cast throws.
        VideoPlayerController.postVolume(value, (VideoPlayerController.VolumeListener) target);
    }
}

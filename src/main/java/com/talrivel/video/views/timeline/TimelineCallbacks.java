/*
 * Bundles several single-method callbacks into one object that can act as a mapper, indexed
 * mapper, supplier or scroller factory. Only map() looks at kind: kind 0 turns an AudioChunk into
 * its timestamp through WaveformLoader, and any other kind hands a ViewHolder to
 * ThumbnailTimelineDecoration. transform, createScroller and call ignore kind and only delegate.
 */
package com.talrivel.video.views.timeline;

import android.content.Context;
import android.text.StaticLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.tips.TipsPreferences;
import com.talrivel.video.views.viewpager.EaseOutScroller;
import com.talrivel.video.views.viewpager.ReplaceableScroller;
import com.utils.CollectionUtils;
import com.utils.audio.AudioChunk;

import reactive.Supplier;

public final class TimelineCallbacks implements CollectionUtils.Mapper, CollectionUtils.IndexedMapper, Supplier, ReplaceableScroller.ScrollerFactory {
    /**
     * Fixed at construction and read only by map() to choose a branch.
     */
    public final int kind;

    public TimelineCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public Object transform(Object input, int index) {
        // Casts unconditionally, so any non-StaticLayout input throws; index is taken as the line
        // number.
        StaticLayout layout = (StaticLayout) input;
        return layout.getLineWidth(index);
    }

    @Override
    public Object map(Object input) {
        switch (kind) {
            case 0: {
                final AudioChunk chunk = (AudioChunk) input;
                return WaveformLoader.convertToFloat(chunk);
            }

            // Every non-zero kind lands here, so its input must be a ViewHolder.
            default: {
                RecyclerView.ViewHolder strip = (RecyclerView.ViewHolder) input;
                return ThumbnailTimelineDecoration.getTimelineHolder(strip);
            }
        }
    }

    @Override
    public Scroller createScroller(Context context) {
        return EaseOutScroller.createEaseOutScroller(context);
    }

    @Override
    public Object call() {
        return TipsPreferences.getTipsPreferences();
    }
}

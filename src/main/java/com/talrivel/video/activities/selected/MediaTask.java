/*
 * Bundles an int argument and an int mode into one object that implements several functional
 * interfaces, so the same class can be passed to executors, Realm queries, collection mappers and
 * filters. accept, call and count use argument without looking at mode: they open a video preview,
 * build a blank bitmap and count history entries by item type. map ignores both fields and boxes a
 * drag holder's position. Only queryList and test2 switch on mode to choose which repository query
 * or hit test to run.
 */
package com.talrivel.video.activities.selected;

import android.content.Context;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.recyclerview.dragndrop.animation.ShiftAnimator;
import com.talrivel.video.recyclerview.dragndrop.holder.BaseDragHolder;
import com.talrivel.video.utils.RealmCountFunction;
import com.talrivel.video.utils.RealmListQuery;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.talrivel.video.views.timeline.HighlightTimelineDecoration;
import com.talrivel.video.views.timeline.SegmentTimelineView;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.utils.CollectionUtils;
import com.utils.executor.Consumer;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import reactive.Supplier;

public final class MediaTask implements Consumer, Supplier, RealmCountFunction, RealmListQuery, CollectionUtils.Mapper, CollectionUtils.Predicate
{
    public final int mode;
    public final int argument;

    public MediaTask(int argument, int mode)
    {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final void accept(Object object)
    {
        // HeaderItemListener passes a media file id as argument; the consumed object must be a
        // Context.
        HeaderItemListener.openVideoPreview(this.argument, (Context)object);
    }

    @Override
    public final Object map(Object object)
    {
        // The holder's position comes back boxed through ShiftAnimator; the object must be a
        // BaseDragHolder.
        return ShiftAnimator.boxPosition((BaseDragHolder)object);
    }

    @Override
    public final RealmResults queryList(RealmQuery realmQuery)
    {
        switch (this.mode)
        {
            default:
                // Mode 3 looks files up by media id; any other mode, 0 included, uses findAllById
                // with argument.
                return MediaFileRepository.findAllById(this.argument, realmQuery);
            case 3:
                return MediaFileRepository.findByMediaId(this.argument, realmQuery);
        }
    }

    @Override
    public final Object call()
    {
        return BeatSegmentBuilder.createBlankBitmap(this.argument);
    }

    @Override
    public final long count(RealmQuery realmQuery)
    {
        return HistoryInfoRepository.countByItemType(this.argument, realmQuery);
    }

    @Override
    public final boolean test2(Object object)
    {
        // Modes 6 to 9 each run a different hit test against argument and cast the object to the
        // type that test expects. Any other mode compares argument with an Integer, so an object
        // that is not an Integer throws.
        switch (this.mode)
        {
            case 9:
                return ThumbnailTimelineDecoration.isHolderAt(this.argument, (TimelineThumbnailHolder)object);
            case 8:
                return HighlightTimelineDecoration.isNearRect(this.argument, (Rect)object);
            case 7:
                return HighlightTimelineDecoration.hitsAtCenterY(this.argument, (Rect)object);
            case 6:
                return SegmentTimelineView.checkHolderContainsX(this.argument, (RecyclerView.ViewHolder)object);

            default:
                return CollectionUtils.isIntEqual(this.argument, (Integer)object);
        }
    }
}

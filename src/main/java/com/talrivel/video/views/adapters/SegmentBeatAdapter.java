/*
 * Timeline adapter that keeps each segment's MeasuredBeat contiguous. After a segment is removed
 * or dragged, updateBeats walks the segments in order and gives them back-to-back start/end
 * ranges, starting at 0.
 */
package com.talrivel.video.views.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;

public class SegmentBeatAdapter extends BaseTimelineThumbnailAdapter {

    private void updateBeats() {
        float start = 0;
        for (int x =  0; x < getItemCount(); x++) {
            MediaSegment m = segmentAt(x);
            // Each end is the previous end plus the segment's converted duration; for example,
            // durations of 1500 and 2000 give [0, 1500] and [1500, 3500].
            float end = ConvertUtils.nanosToMillis(m.calcDurationUs()) + start;
            m.setMeasuredBeat(new MeasuredBeat(start, end));
            start = end;
        }
    }


    @Override
    public boolean clearSegmentAt(@NonNull  TimelineThumbnailHolder holder) {
        int pos = holder.getAdapterPosition();
        // NO_POSITION means the holder is not tied to a current item, so nothing is removed and
        // false is returned.
        if(pos != RecyclerView.NO_POSITION) {
            segments.remove(pos);
            updateBeats();
            refreshTimeline();
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemMove(@NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition =  targetHolder.getAdapterPosition();

        // The list is reordered and the beats are recomputed before layout and notify, so rebound
        // views see the new ranges.
        CollectionUtils.moveItem(segments, fromPosition, toPosition);
        dragPosition = toPosition;
        updateBeats();
        recomputeLayout(segments);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}

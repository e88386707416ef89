/*
 * Maps a horizontal touch position in a RecyclerView to the visible item under it and to how far
 * across that item the position lies. findDropTarget picks the holder by scanning in layout
 * direction, and computeFraction turns the same position into a 0 to 1 ratio within that holder,
 * narrowing the first or last visible item by half the extra width. Both read the visible holders
 * through DragAnimationUtils, so results follow the current scroll state.
 */
package com.talrivel.video.views.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;

import java.util.List;

public class DropTargetFinder {

    @Nullable
    public static RecyclerView.ViewHolder findDropTarget(@NonNull RecyclerView listView, int xPos, int extraMargin) {
        // In a reverse layout the scan runs from the last visible holder back, taking the first
        // whose left edge, shifted left by half the margin, lies before xPos.
        if (DragAnimationUtils.isReverseLayout(listView)) {
            List<RecyclerView.ViewHolder> visibleHolders = DragAnimationUtils.getViewHolders(listView);
            for (int i = visibleHolders.size() - 1; i >= 0; i--) {
                if (visibleHolders.get(i).itemView.getLeft() - extraMargin / 2 < xPos) {
                    return visibleHolders.get(i);
                }
            }
        } else {
            // e.g. rights 100, 200, 300, margin 10, xPos 203: 105 fails, 205 passes, so the second
            // holder is returned. Half the margin uses integer division, so a margin of 5 adds 2.
            List<RecyclerView.ViewHolder> visibleHolders = DragAnimationUtils.getViewHolders(listView);
            for (int i = 0; i < visibleHolders.size(); i++) {
                if (visibleHolders.get(i).itemView.getRight() + extraMargin / 2 > xPos) {
                    return visibleHolders.get(i);
                }
            }
        }
        // Reached on an empty list or when xPos lies beyond every holder's edge.
        return null;
    }

    public static float computeFraction(@NonNull RecyclerView.ViewHolder viewHolder, int xPos, int extraWidth, int firstPos, @Nullable RecyclerView listView) {
        // Margins apply only when the extra width is positive, firstPos is above zero, a list is
        // given and the holder is the first (left margin) or last (right margin) visible one.
        boolean useLeftMargin = extraWidth > 0 && firstPos > 0 &&
                listView != null && DragAnimationUtils.getFirstViewHolder(listView) == viewHolder;
        boolean useRightMargin = extraWidth > 0 && firstPos > 0 &&
                listView != null && DragAnimationUtils.getLastViewHolder(listView) == viewHolder;
        int leftOffset = viewHolder.itemView.getLeft() + (useLeftMargin ? extraWidth / 2 : 0);
        int rightOffset = viewHolder.itemView.getRight() - (useRightMargin ? extraWidth / 2 : 0);
        // e.g. left 100, right 300, xPos 150 gives 0.25; with a left margin of 40 the left becomes
        // 120 and the result 30/180. A zero span gives infinity, which is clamped, or NaN when
        // xPos equals the left offset, which the clamp passes through.
        float fraction = (float) (xPos - leftOffset) / (rightOffset - leftOffset);
        if (fraction < 0) {
            fraction = 0;
        } else if (fraction > 1) {
            fraction = 1;
        }
        return fraction;
    }
}

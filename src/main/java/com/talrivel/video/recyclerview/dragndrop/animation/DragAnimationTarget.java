/*
 * Contract that the swipe and shift animators drive: a holder's item, foreground and background
 * views, its start and end widths, its swiping state and the touch fraction used to scale offsets.
 */
package com.talrivel.video.recyclerview.dragndrop.animation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface DragAnimationTarget {

    int getStartOffset();

    int getEndOffset();

    View getForegroundView();

    View getBackgroundView();

    boolean isSwiping();

    void setSwiping(boolean swiping);

    RecyclerView.ViewHolder getViewHolder();

    void setOffset(int dx);

    int getOffset();

    float computeSwipeOffset(float dX, int offset);

    boolean canSwipe();

    View getItemView();

    boolean canDrag();

    float getSwipeFraction();

    void resetSwipe();

    void reset();
}

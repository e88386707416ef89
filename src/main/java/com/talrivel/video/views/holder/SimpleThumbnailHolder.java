/*
 * A timeline thumbnail holder whose position update collapses both offsets to one value and then
 * refreshes the swipe state from the base class.
 */
package com.talrivel.video.views.holder;

import android.view.View;

import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;

public class SimpleThumbnailHolder extends TimelineThumbnailHolder {

    /**
     * String hashCode returns an int, widened to long here.
     */
    public static final long simpleNameHash = SimpleThumbnailHolder.class.getSimpleName().hashCode();

    public SimpleThumbnailHolder(BaseTimelineThumbnailAdapter adapter, View itemView, int index, int orientation) {
        super(adapter, itemView, index, orientation);
    }

    public void updatePosition(int newPosition) {
        // Start and end offsets get the same value; bindSwipeState runs after both are set.
        setStartOffset(newPosition);
        setEndOffset(newPosition);
        bindSwipeState();
    }
}

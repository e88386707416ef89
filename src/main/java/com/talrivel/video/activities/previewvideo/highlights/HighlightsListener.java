/*
 * Adapts HighlightsActivity to two callback interfaces: accept casts its argument to BaseActivity
 * and passes it to toggleHighlight, and test2 casts its argument to RecyclerView.ViewHolder and
 * returns isCenterVisible for it.
 */
package com.talrivel.video.activities.previewvideo.highlights;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.activities.BaseActivity;
import com.utils.CollectionUtils;
import com.utils.executor.Consumer;

public final class HighlightsListener implements Consumer, CollectionUtils.Predicate {
    public final HighlightsActivity activity;

    public HighlightsListener(HighlightsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        activity.toggleHighlight((BaseActivity) o);
    }

    @Override
    public final boolean test2(Object o) {
        return activity.isCenterVisible((RecyclerView.ViewHolder) o);
    }
}

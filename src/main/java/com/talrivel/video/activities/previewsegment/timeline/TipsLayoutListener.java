/*
 * Shows a timeline tip anchored to the first measured view of a RecyclerView by hooking into the
 * list's global layout passes from the constructor. The tip content comes from
 * TipDefinitions.createTips2_1 and is shown in the given TipsView.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.talrivel.video.views.tips.TipDefinitions;
import com.talrivel.video.views.tips.TipsHelper;
import com.talrivel.video.views.tips.TipsPreferences;
import com.talrivel.video.views.tips.TipsView;

class TipsLayoutListener {
    public TipsLayoutListener(
            TipsView tipsView,
            RecyclerView recyclerView,
            ThumbnailTimelineDecoration thumbnailTimelineDecoration) {

        // Shows the tip once the list has laid out a view to anchor it to, then stops listening.
        recyclerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Layout passes can run before any child is measured, so a null
                                // result simply waits for the next pass.
                                View view = TipsPreferences.findFirstMeasuredView(recyclerView);
                                // The listener stays registered until a view is found, so if the
                                // list never gets a measured child, the tip is never shown.
                                if (view != null) {
                                    // The options argument is passed as null and the flag as
                                    // false.
                                    TipsHelper.showOnAnchorWithOptions(
                                            tipsView, view, TipDefinitions.createTips2_1(), null, false);
                                    // Removed right after showing, so each instance shows the tip
                                    // at most once even though later layouts keep happening.
                                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
    }
}

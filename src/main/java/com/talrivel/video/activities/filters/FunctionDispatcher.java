/*
 * Adapts seven unrelated one-argument operations to a single Function type by storing a receiver
 * and a kind code fixed at construction. apply casts the stored target and the incoming argument
 * to the types that kind's handler expects, and returns the handler's result. Callers must pair
 * each kind with matching target and argument types, or apply throws ClassCastException.
 */
package com.talrivel.video.activities.filters;

import reactive.Function;

import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;

import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.exo.ExoControlsWrapper;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.CalendarDate;
import com.utils.RangeInfo;

import java.util.List;

// Routes a one-argument function to the handler selected by kind, bound to target.
public final class FunctionDispatcher implements Function {
    public final int kind;
    /**
     * Its type depends on kind. For example, it is a ListEffectsActivity for kind 0, a Uri for
     * kind 3 and a timeline decoration for the default branch.
     */
    public final Object target;

    public FunctionDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object a) {
        int i = this.kind;
        Object receiver = this.target;
        // Kinds 0 to 5 are matched explicitly, and 6 or any other value reaches the timeline rect
        // lookup. Kinds 4 and 5 call an instance method on target; the rest pass target as the
        // first argument of a static helper.
        switch (i) {
            case 0:
                return ListEffectsActivity.findSelectedIndex((ListEffectsActivity) receiver, (List) a);
            case 1:
                return com.talrivel.video.controllers.location.GeocoderHelper.fromAddress((com.talrivel.video.controllers.location.GeoPoint) receiver, (Address) a);
            case 2:
                return SuggestionFlow.newDateRange((CalendarDate) receiver, (RangeInfo) a);
            case 3:
                return PreviewEffectController.isUriMatchOf((Uri) receiver, (progress.LoadProgress) a);
            case 4:
                return ((ActionLayoutManager.ParamTypePredicate) receiver).matches((ParamType) a);
            case 5:
                return ((ExoControlsWrapper) receiver).resolveVisibility((VideoPlayerController) a);
            default:
                return com.talrivel.video.views.timeline.HighlightTimelineDecoration.lookupTimeForRect((com.talrivel.video.views.timeline.HighlightTimelineDecoration) receiver, (Rect) a);
        }
    }
}

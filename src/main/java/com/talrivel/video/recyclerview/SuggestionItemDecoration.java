/*
 * Spaces suggestion cards in a horizontal list and, when centered, shifts them using two reference
 * views found by id in the activity's window. Offsets come from those views' measured sizes, the
 * list's padding and margins, and the section's content size, and are cached after the first
 * non-negative result. Only SuggestionView children get offsets.
 */
package com.talrivel.video.recyclerview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.SuggestionView;
import com.utils.ViewUtils;

import java.lang.ref.WeakReference;

class SuggestionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Weak references leave these views collectable; once one is cleared, the matching offset is
     * 0.
     */
    private final WeakReference<View>   heightReference;
    private final WeakReference<View>   widthReference;
    private final boolean               centered;
    private final int                   normalMargin;
    private final int                   compactMargin;
    private final int                   maxHeight;
    private final float                 scaleFactor;
    /**
     * -1 means not yet computed. A stored non-negative value is returned from then on, so later
     * size changes are not picked up; early returns of 0 are not stored and are retried.
     */
    private int                         cachedVerticalOffset;
    private int                         cachedHorizontalOffset;

    public SuggestionItemDecoration(@NonNull RecyclerView          m_rv,
                                    boolean                    centered,
                                    @DimenRes int                     m_margin_res,
                                    @DimenRes int                     m_margin_compact_res,
                                    @DimenRes int                     m_max_height_res,
                                    @DimenRes int                     m_scale_res,
                                    @IdRes int m_height_ref_id,
                                    @IdRes int m_width_ref_id) {
        this.centered                       = centered;
        this.normalMargin                   = ViewUtils.getDimensionFromRes(m_rv.getContext(), m_margin_res);
        this.compactMargin                  = ViewUtils.getDimensionFromRes(m_rv.getContext(), m_margin_compact_res);
        this.maxHeight                      = ViewUtils.getDimensionFromRes(m_rv.getContext(), m_max_height_res);
        this.scaleFactor                    = ViewUtils.getFloatFromRes(m_rv.getContext(), m_scale_res);
        this.cachedVerticalOffset           = -1;
        this.cachedHorizontalOffset         = -1;
        this.heightReference                = new WeakReference<>(ViewUtils.findDecorViewById(ViewUtils.getActivity(m_rv), m_height_ref_id));
        this.widthReference                 = new WeakReference<>(ViewUtils.findDecorViewById(ViewUtils.getActivity(m_rv), m_width_ref_id));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final SuggestionsSection.SuggestionAdapter adapter = (SuggestionsSection.SuggestionAdapter) parent.getAdapter();
        if (adapter == null) return;
        final int position  = parent.getChildAdapterPosition(view);
        int padLeft         = 0,
            padRight        = 0,
            padTop          = 0,
            listSize        = state.getItemCount();
        if (view instanceof SuggestionView) {
            final boolean compactMode = adapter.getOwner().isCompact();
            if (centered) padLeft = computeHorizontalMargin(parent, adapter.getOwner());
            if (centered) padTop  = computeVerticalOffset(parent, adapter.getOwner());
            final int margin = (compactMode? this.compactMargin : this.normalMargin);
            padRight = margin;
            // the first item keeps the centering offset on its left, the last one gets it on its right
            if (position != 0) {
                // With 5 items, margin 16 and a centering offset of 40: item 0 gets left 40 and
                // right 16; items 1 to 3 get 16 on both sides; item 4 matches the decremented size
                // and takes right 40 from padLeft before padLeft becomes 16, which is why this
                // order matters.
                if (listSize > 0 && position == --listSize) padRight  = padLeft;
                padLeft = margin;
            }
            // Top and bottom both use padTop, so the card is inset equally above and below.
            outRect.set(padLeft, padTop, padRight, padTop);
        }
    }

    protected int computeHorizontalMargin(RecyclerView parent, SuggestionsSection section) {
        int layoutWidth = 0;
        if (this.cachedHorizontalOffset > -1) return this.cachedHorizontalOffset;
        if (this.widthReference.get() != null) layoutWidth = this.widthReference.get().getMeasuredWidth();
        if (layoutWidth == 0) return 0;
        final int sectionWidth = section.getContentWidth();
        if (sectionWidth == 0) return 0;
        // Halves the width left for content inside the list's padding and margins: width 1080,
        // margins 24 on each side, no padding and content 600 give (1080 - 24 - 24 - 600) / 2 =
        // 216. The list's layout params must be MarginLayoutParams for the cast.
        return this.cachedHorizontalOffset = (layoutWidth - (parent.getPaddingLeft() + (((ViewGroup.MarginLayoutParams)parent.getLayoutParams()).leftMargin)) - (parent.getPaddingRight() + (((ViewGroup.MarginLayoutParams)parent.getLayoutParams()).rightMargin)) - sectionWidth) / 2;
    }

    protected int computeVerticalOffset(RecyclerView parent, SuggestionsSection section) {
        int layoutHeight = 0;
        if (this.cachedVerticalOffset > -1) return this.cachedVerticalOffset;
        if (this.heightReference.get() != null) layoutHeight = this.heightReference.get().getMeasuredHeight();
        if (layoutHeight == 0) return 0;
        int margins = 0;
        final int sectionHeight = section.getContentHeight();
        if (sectionHeight == 0) return 0;
        // The top margin is read from the width reference view, not the height one, and then the
        // list's own top padding and top margin are added.
        if (widthReference.get() != null) margins = ((ViewGroup.MarginLayoutParams)this.widthReference.get().getLayoutParams()).topMargin;
        margins += (parent.getPaddingTop() + (((ViewGroup.MarginLayoutParams)parent.getLayoutParams()).topMargin));
        // Centers the content within maxHeight, adds the scaled share of the extra height and
        // subtracts the margins: maxHeight 400, content 300, scale 0.5, height 1000 and margins 40
        // give 50 + 300 - 40 = 310.
        return cachedVerticalOffset = (maxHeight - sectionHeight) / 2 + ((int)(scaleFactor * (layoutHeight - maxHeight)) - margins);
    }
}

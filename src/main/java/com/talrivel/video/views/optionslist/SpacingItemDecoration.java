/*
 * Adds fixed spacing around every item of a RecyclerView, with pixel sizes read from two dimension
 * resources once, at construction.
 */
package com.talrivel.video.views.optionslist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.ViewUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(@NonNull Context context, @DimenRes int horizontalSpacingRes, @DimenRes int verticalSpacingRes) {
        this.horizontalSpacing = ViewUtils.getDimensionFromRes(context, horizontalSpacingRes);
        this.verticalSpacing = ViewUtils.getDimensionFromRes(context, verticalSpacingRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each side gets the full spacing, so neighbours end up twice as far apart as from the
        // list edges: with 8px horizontal spacing, items sit 16px apart and 8px from the ends.
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }
}

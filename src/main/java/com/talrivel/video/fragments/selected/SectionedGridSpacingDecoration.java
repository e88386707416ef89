/*
 * Adds horizontal padding to the outer grid columns of a SectionedAdapter's items, and vertical
 * padding around headers, leaving the first row flush at the top.
 */
package com.talrivel.video.fragments.selected;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.new_sectioned.SectionedAdapter;

class SectionedGridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;
	private final int topSpacing;

	public SectionedGridSpacingDecoration(int spanCount,
			int spacing,
			int topSpacing) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.topSpacing = topSpacing;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
			RecyclerView parent, @NonNull RecyclerView.State state) {
		RecyclerView.Adapter adapter = parent.getAdapter();

		int position = parent.getChildAdapterPosition(view);

		if (adapter instanceof SectionedAdapter
		    && !((SectionedAdapter) adapter).isHeaderPosition(position)) {
			if (position >= 0) {
				int itemPosition = ((SectionedAdapter) adapter)
						.getPositionInSection(position);
				// Columns count from each section's start, so a section's first item is always in
				// column 0. For example, spanCount 3 and section position 5 give column 2, which
				// gets right spacing only. spanCount must be positive; with 1, the single column
				// gets left spacing only.
				int colIndex = itemPosition % spanCount;
				// first column
				if (colIndex == 0) {
					outRect.left = spacing;
				} else if (colIndex == spanCount - 1) {
					// last column
					outRect.right = spacing;
				}
			}
		} else {
			// Also reached for every row when the adapter is not a SectionedAdapter, so such lists
			// get topSpacing above and below each item.
			outRect.top = outRect.bottom = topSpacing;
			// First header
			if (position == 0) {
				outRect.top = 0;
			}
		}

	}

}

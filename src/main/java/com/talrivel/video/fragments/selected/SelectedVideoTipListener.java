/*
 * Adds a tip to item clicks when several videos can be picked. The base HeaderItemListener handles
 * the click first, and then TipsHelper anchors a tip from TipDefinitions on the clicked view.
 */
package com.talrivel.video.fragments.selected;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.activities.selected.HeaderItemListener;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.views.adapters.GroupedDateSectionAdapter;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.tips.TipDefinitions;
import com.talrivel.video.views.tips.TipsHelper;

public class SelectedVideoTipListener extends HeaderItemListener {

	private final SelectedFileType fileType;

	private final boolean singleSelect;

	/**
	 * Taken from the RecyclerView and cast to SelectedFilesFragmentActivity whenever a tip is
	 * shown, so the list must live in that activity.
	 */
	private final Context context;

	public SelectedVideoTipListener(RecyclerView recyclerView,
	    GroupedDateSectionAdapter headerAdapter,
	    ItemSelectionAdapter itemAdapter,
	    boolean singleSelect,
	    SelectedFileType fileType) {
		super(recyclerView, headerAdapter, itemAdapter, singleSelect);
		context = recyclerView.getContext();
		this.fileType = fileType;
		this.singleSelect = singleSelect;
	}

	@Override
	public void onItemClick(View view, int position) {
		// The base handling always runs; the tip is extra, and appears only for VIDEOS in
		// multi-select mode.
		super.onItemClick(view, position);

		if (fileType == SelectedFileType.VIDEOS && !singleSelect) {
			// Offsets scale with the item's longer measured side: a 120 by 90 px item gives
			// offsetY 120 and offsetX 240.
			int len = Math.max(view.getMeasuredWidth(), view.getMeasuredHeight());
			int offsetY = len;
			int offsetX = offsetY * 2;

			// Show tip:
			SelectedFilesFragmentActivity activity =
			    (SelectedFilesFragmentActivity) context;
			TipsHelper.showOnAnchorWithOffset(activity.getTipsView(),
			    view, TipDefinitions.createTips4_1(), null, false, false, offsetX, offsetY);
		}

	}

}

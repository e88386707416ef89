/*
 * Click listener whose target type depends on actionId. Action 0 expects the preview activity and
 * goes back, 1 expects a WorkSpace and undoes a delete, and 2 or any other id expects a
 * TimelineThumbnailHolder. A target of the wrong type throws ClassCastException on click.
 */
package com.talrivel.video.activities.previewvideo;

import android.view.View;

import com.talrivel.video.menus.BottomMenuFactory;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;

// Click listener that forwards to the handler selected by actionId.
public final class PreviewClickHandler implements View.OnClickListener
{
	/**
	 * Typed as Object so one class can serve different targets; the cast happens at click time.
	 */
	public final Object target;
	public final int actionId;

	public PreviewClickHandler(Object target, int actionId)
	{
		this.actionId = actionId;
		this.target = target;
	}

	@Override
	public final void onClick(View view)
	{
		switch (actionId)
		{
			case 0:
			{
				BaseVideoPreviewActivity.onBackClickedFor((BaseVideoPreviewActivity) target, view);
				break;
			}
			case 1:
			{
				BottomMenuFactory.onUndoDeleteClicked((WorkSpace) target, view);
				break;
			}
			case 2:
			default:
			{
				((TimelineThumbnailHolder) target).onItemClicked(view);
			}
			break;
		}
	}
}

/*
 * Consumer that takes a WorkSpace and acts on the target chosen by key. Key 0 refreshes the
 * thumbnail of the ProgressNotifier target. Any other key sets the workspace name as the title of
 * the ActionBar target.
 */
package com.talrivel.video.activities.progress;

import androidx.appcompat.app.ActionBar;

import com.talrivel.video.project.WorkSpace;

import reactive.Consumer;

public final class WorkSpaceConsumer implements Consumer
{
	public final int key;

	public final Object target;

	public WorkSpaceConsumer(Object target, int key)
	{
		this.key = key;
		this.target = target;
	}

	@Override
	public final void accept(Object object)
	{
		switch (key)
		{
			case 0:
				ProgressNotifier.refreshThumbnail((ProgressNotifier) target, (WorkSpace) object);
				break;
			default:
				ProgressActivity.setActionBarTitle((ActionBar) target, (WorkSpace) object);
		}
	}
}

/*
 * Timer task that drives the placeholder's slider. Each tick goes through
 * TaskExecutor.runNowOrPost, and the check compares the pager's current item with the adapter's
 * last index: before the end it scrolls right one page and updates the icon, and once the
 * second-last or last page is reached it stops the slider and, after the given delay, runs the
 * owner's pending action.
 */
package com.talrivel.video.views;

import android.view.View;

import com.utils.Log;
import com.utils.executor.TaskExecutor;

import java.util.TimerTask;

class PageTimerTask extends TimerTask
{
	final          HomePlaceholderView owner;
	final          long                delay;

	PageTimerTask(HomePlaceholderView owner, long delay)
	{
		this.owner = owner;
		this.delay = delay;
	}

	public static void callAdvancePage(PageTimerTask task, int currentPage)
	{
		task.advancePage(currentPage);
	}

	public static void callRunPendingOnFinish(PageTimerTask task)
	{
		task.runPendingOnFinish();
	}

	public static void callCheckPageProgress(PageTimerTask task, long delay)
	{
		task.checkPageProgress(delay);
	}

	public static void callRunPendingOnStart(PageTimerTask task)
	{
		task.runPendingOnStart();
	}

	@Override
	public void run()
	{
		TaskExecutor.runNowOrPost(() -> callCheckPageProgress(this, delay));
	}

	private void runPendingOnStart()
	{
		TaskExecutor.consumeIfNonNull(HomePlaceholderView.getPendingAction(owner), Runnable::run);
	}

	private void advancePage(int currentPage)
	{
		owner.onPageSelected(currentPage + 1);
	}

	private void runPendingOnFinish()
	{
		TaskExecutor.consumeIfNonNull(HomePlaceholderView.getPendingAction(owner), Runnable::run);
	}

	private void checkPageProgress(long delay)
	{
		// With an empty adapter lastPage is -1, so current item 0 matches neither branch and the
		// tick does nothing.
		final int lastPage = HomePlaceholderView.getPageAdapter(owner).getCount() - 1;
		final int currPage = owner.viewPager.getCurrentItem();
		// With 3 pages lastPage is 2: on page 0 it scrolls to page 1; on page 1 it stops the
		// slider, schedules the pending action after the delay, and still scrolls to page 2.
		if (currPage < lastPage) {
			final int secondLast = lastPage - 1;
			if (currPage == secondLast) {
				Log.debug("HomePlaceholderView", "pageChangeTimer - finished");
				HomePlaceholderView.callResetSlider(owner);
				TaskExecutor.postDelayedAndGetTask(() -> callRunPendingOnStart(this), delay);
			}
			// The icon update is posted for the page about to be shown, currPage + 1.
			TaskExecutor.postAndGetTask(() -> callAdvancePage(this, currPage));
			owner.viewPager.arrowScroll(View.FOCUS_RIGHT);
		} else if (currPage == lastPage) {
			Log.debug("HomePlaceholderView", "pageChangeTimer - finished");
			HomePlaceholderView.callResetSlider(owner);
			TaskExecutor.postDelayedAndGetTask(() -> callRunPendingOnFinish(this), delay);
		}
	}
}

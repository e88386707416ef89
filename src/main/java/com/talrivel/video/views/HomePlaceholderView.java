/*
 * A FrameLayout placeholder for the home screen that shows one of four pages: an auto-advancing
 * slider of images, or a message page with an icon and a floating button for missing permissions,
 * missing media or no suggestions. The page comes from a styled attribute at construction and is
 * applied once the child views are bound in initViews; setPage reapplies it only when it changes.
 * startSlider starts a java.util.Timer whose PageTimerTask steps the ViewPager and, at the end,
 * runs the pending action from setPendingAction. Showing and hiding are spaced by 100 ms through
 * posted runnables, and any visibility other than VISIBLE stops the slider and progress bar.
 */
package com.talrivel.video.views;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EViewGroup;
import reactive.CompletableEmitter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.utils.TextSpanUtils;
import com.talrivel.video.views.viewpager.EaseOutScroller;
import com.talrivel.video.views.viewpager.FixedDurationScroller;
import com.talrivel.video.views.viewpager.LockViewPager;
import com.talrivel.video.views.viewpager.PageScrollTracker;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ViewUtils;
import com.utils.animations.ViewSlideAnimations;
import com.utils.executor.TaskExecutor;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

@EViewGroup(2131558488)
public class HomePlaceholderView extends FrameLayout
{
	public enum Page
	{
		PAGE_SLIDER,
		PAGE_PERMISSIONS,
		PAGE_NO_MEDIA,
		PAGE_NO_SUGGESTIONS;

		@NonNull
		static Page fromInt(int id)
		{
			// Maps the index read from the layout attribute to a Page, passing PAGE_SLIDER as the
			// fallback.
			return ConvertUtils.getEnumByIndexOrDefault(Page.class, id, PAGE_SLIDER);
		}
	}

	private static final String TAG = "HomePlaceholderView";

	/**
	 * These static accessors and the call* helpers below let PageTimerTask, in the same package,
	 * and the posted lambdas reach private state and methods.
	 */
	static Runnable getPendingAction(HomePlaceholderView instance)
	{
		return instance.pendingAction;
	}

	static EmptyStateView getPageAdapter(HomePlaceholderView instance)
	{
		return instance.pageAdapter;
	}

	public static void callShowThirdIcon(HomePlaceholderView instance)
	{
		instance.showThirdIcon();
	}

	public static void callResetState(HomePlaceholderView instance)
	{
		instance.resetState();
	}

	public static void callShowImage(HomePlaceholderView instance, int resId, boolean touchOnly)
	{
		instance.showImage(resId, touchOnly);
	}

	public static void callShowFirstIcon(HomePlaceholderView instance)
	{
		instance.showFirstIcon();
	}

	public static void callStartTimer(HomePlaceholderView instance)
	{
		instance.startTimer();
	}

	public static void callStopTimer(HomePlaceholderView instance)
	{
		instance.stopTimer();
	}

	public static void callBeginShow(HomePlaceholderView instance)
	{
		instance.beginShow();
	}

	public static void callRunWhenFinished(HomePlaceholderView instance, CompletableEmitter ce)
	{
		instance.runWhenFinished(ce);
	}

	static void callResetSlider(HomePlaceholderView instance)
	{
		instance.resetSliderState();
	}

	public static void callShowSecondIcon(HomePlaceholderView instance)
	{
		instance.showSecondIcon();
	}

	@ViewById protected               View                    sliderView;
	@ViewById protected               View                    otherPagesView;
	@ViewById protected               LockViewPager           viewPager;
	@ViewById protected               CircleClickImageView    image;
	@ViewById protected               FabImageView            fab;
	@ViewById protected               AppCompatTextView       messageText;
	@ViewById protected               ProgressBar             progressBar;
	private                       View.OnClickListener    clickListener;
	private                       EmptyStateView          pageAdapter;
	private                       Timer                   timer;
	@Nullable protected           AppCompatImageView      pageIcon;
	/**
	 * Uptime in milliseconds at which the delayed show made the view visible, or -1 when not
	 * known; requestHide uses it to keep the view up for at least 100 ms.
	 */
	protected                     long                    shownAt           = -1;
	/**
	 * hideScheduled and showScheduled mark a posted hideRunnable or showRunnable so neither is
	 * posted twice; hidden records a hide request so a late delayed show does nothing.
	 */
	protected                     boolean                 hideScheduled     = false;
	protected                     boolean                 showScheduled     = false;
	protected                     boolean                 hidden            = false;
	@Nullable protected           Runnable                onHidden          = null;
	/**
	 * Set by setPendingAction and run by PageTimerTask once the slider reaches its last pages.
	 */
	private                       Runnable                pendingAction;
	private final                 Runnable                hideRunnable      = () -> callResetState(this);
	private final                 Runnable                showRunnable      = () -> callBeginShow(this);
	/**
	 * A click on the no-media action sets awaitingResume; markResumePending turns it into
	 * resumeSlider, which resumeSliderIfPending consumes to restart the slider.
	 */
	private                       boolean                 awaitingResume    = false;
	private                       boolean                 resumeSlider      = false;
	private View.OnClickListener permissionsListener;
	private View.OnClickListener noMediaListener;
	@NonNull
	private                       Page                    page              = Page.PAGE_SLIDER;
	/**
	 * Compare-and-set guard so startSlider starts only while no slider is marked running;
	 * resetSliderState clears it.
	 */
	private                       AtomicBoolean           sliderRunning     = new AtomicBoolean(false);

	public HomePlaceholderView(@NonNull Context context)
	{
		this(context, null);
	}

	private void stopTimer()
	{
		// A null timer is skipped; clearing the field lets the next startTimer create a fresh one.
		TaskExecutor.consumeIfNonNull(timer, Timer::cancel);
		timer = null;
	}

	private void runWhenFinished(CompletableEmitter ce)
	{
		Log.debug(TAG, "doWhenPagesAnimationFinished - async");
		// Slides the progress bar out and registers the page-change listener before the emitter is
		// posted to run.
		setupSliderPages();
		TaskExecutor.postAndGetTask(ce);
	}

	private void resetState()
	{
		hideScheduled = false;
		shownAt = -1;
		hideNow();
	}

	private void beginShow()
	{
		showScheduled = false;
		// If requestHide ran after showWithDelay, hidden is true and the delayed show is dropped.
		if (!hidden) {
			showImmediately();
			// The timestamp is taken after showImmediately because showImmediately resets shownAt
			// to -1.
			shownAt = SystemClock.uptimeMillis();
		}
	}

	private void showFirstIcon()
	{
		ViewUtils.setImageResourceSafe(pageIcon, 2131231004);
	}

	private void showSecondIcon()
	{
		ViewUtils.setImageResourceSafe(pageIcon, 2131231005);
	}

	private void showThirdIcon()
	{
		ViewUtils.setImageResourceSafe(pageIcon, 2131231006);
	}

	private void showImage(int imageId, boolean touchOnly)
	{
		image.setImageResource(imageId);
		image.setCircleTouchOnly(touchOnly);
	}

	private void startTimer()
	{
		// The previous timer is asked to stop before a new one is created.
		cancelSliderAsync();
		timer = new Timer();
		// First tick after 10 ms, then one every 20 ms; the 20 given to the task is how long it
		// waits before running the pending action.
		timer.schedule(new PageTimerTask(this, 20), 10, 20);
	}

	private void startSliderAsync()
	{
		TaskExecutor.runNowOrPost(() -> callStartTimer(this));
	}

	private void resetSliderState()
	{
		cancelSliderAsync();
		sliderRunning.set(false);
	}

	private void setupSliderPages()
	{
		setProgressState(false, true);
		viewPager.addOnPageChangeListener(new PageScrollTracker()
		{
			@Override
			public void onScrollEnd(int prevPage, int currentPage)
			{
				// Page icons follow the pager only once a scroll settles, via onPageSelected.
				HomePlaceholderView.this.onPageSelected(currentPage);
			}
		});
	}

	private void cancelSliderAsync()
	{
		TaskExecutor.runNowOrPost(() -> callStopTimer(this));
	}

	@Click
	protected void onNextClick()
	{
		if (clickListener != null) {
			clickListener.onClick(this);
		}
	}

	public boolean isActive()
	{
		// True while the view is shown, or while no hide has been requested, for example during
		// the 100 ms wait before a delayed show.
		return super.isShown() || !hidden;
	}

	protected boolean allowsSwipe(Page page)
	{
		// Only the no-suggestions page allows swiping.
		switch (page) {
			case PAGE_PERMISSIONS:
			case PAGE_NO_MEDIA:
			case PAGE_SLIDER:
				return false;
			case PAGE_NO_SUGGESTIONS:
				return true;
		}
		throw new IllegalArgumentException("Unknown page: " + page);
	}

	protected void readPageAttributes(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		if (attrs != null) {
			// Index 0 of the styleable array holds the page value; the finally block recycles the
			// TypedArray even if reading throws.
			final TypedArray theme = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomePlaceholderView, 0, 0);
			try {
				page = Page.fromInt(theme.getInt(0, Page.PAGE_SLIDER.ordinal()));
			} finally {
				theme.recycle();
			}
		}
	}

	@AfterViews
	protected void initViews()
	{
		pageAdapter = new EmptyStateView(getContext());
		viewPager.setAdapter(pageAdapter);
		FixedDurationScroller.installScroller(viewPager, 10);
		progressBar.setIndeterminateDrawable(new ShimmerDrawable(
				ViewUtils.getThemeData(getContext(), 2130968929)));
		// Applied here rather than in the constructor because applyPage uses the child views,
		// which are only bound by now.
		applyPage(page);
	}

	public HomePlaceholderView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public void resumeSliderIfPending()
	{
		// One-shot: the flag is cleared first, and the slider restarts only if this view is
		// visible at that moment; otherwise the request is dropped.
		if (resumeSlider) {
			resumeSlider = false;
			if (ViewUtils.isVisible(this)) {
				startSlider();
			}
		}
	}

	public void unlockSwipe()
	{
		viewPager.setSwipeDirection(LockViewPager.SwipeDirection.ALL);
		EaseOutScroller.installEaseOut(viewPager);
	}

	public void markResumePending()
	{
		// Only a no-media click in onPageAction sets awaitingResume, so this does nothing
		// otherwise.
		if (awaitingResume) {
			awaitingResume = false;
			resumeSlider = true;
		}
	}

	public void setNoMediaListener(View.OnClickListener listener)
	{
		noMediaListener = listener;
	}

	public HomePlaceholderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Only records the page here; applyPage waits for initViews.
		readPageAttributes(context, attrs);
	}

	@android.annotation.TargetApi(21)
	public HomePlaceholderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		readPageAttributes(context, attrs);
	}

	public void setOnHidden(@Nullable Runnable hiddenListener)
	{
		onHidden = hiddenListener;
	}

	public void setPageIcon(@Nullable AppCompatImageView imageView)
	{
		pageIcon = imageView;
	}

	public void setPage(@NonNull Page page)
	{
		// An unchanged page is ignored so its message, icon and button animations are not
		// replayed.
		if (this.page != page) {
			this.page = page;
			applyPage(page);
		}
	}

	public void setPermissionsListener(View.OnClickListener listener)
	{
		permissionsListener = listener;
	}

	public void setClickListener(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public void showWithDelay()
	{
		/* start fresh */
		shownAt = -1;
		hidden = false;

		removeCallbacks(hideRunnable);
		hideScheduled = false;

		// Repeated calls during the 100 ms wait keep the first scheduled show rather than pushing
		// it back.
		if (!showScheduled) {
			postDelayed(showRunnable, 100);
			showScheduled = true;
		}
	}

	protected void setFabState(@StringRes int textId, boolean fabVisible)
	{
		if (fabVisible) {
			fab.setTextRes(textId);
			fab.animateShow(false);
		} else {
			fab.animateHide(false);
			fab.setTextRes(textId);
		}
	}

	protected void onPageSelected(int index)
	{
		// The page icon is shown only when the adapter has more than one page.
		ViewUtils.animateVisible(pageIcon, pageAdapter.getCount() > 1);
		// Icons are posted for pages 0 to 2; any other index leaves the icon as it was.
		switch (index) {
			case 0:
				TaskExecutor.postAndGetTask(() -> callShowFirstIcon(this));
				break;
			case 1:
				TaskExecutor.postAndGetTask(() -> callShowSecondIcon(this));
				break;
			case 2:
				TaskExecutor.postAndGetTask(() -> callShowThirdIcon(this));
				break;
		}
	}

	public void showImmediately()
	{
		setVisibility(VISIBLE);

		/* start fresh */
		shownAt = -1;
		hidden = false;

		// Dropping a pending hide and a pending show keeps the view visible after this call.
		removeCallbacks(hideRunnable);
		hideScheduled = false;

		if (showScheduled) {
			removeCallbacks(showRunnable);
			showScheduled = false;
		}
	}

	public void setProgressState(boolean active, boolean animate)
	{
		// Active shows an indeterminate bar; inactive with animate slides it out to the bottom;
		// inactive without animate hides it and turns indeterminate mode off.
		if (active) {
			ViewUtils.animateVisible(progressBar, true);
			progressBar.setIndeterminate(true);
		} else if (animate) {
			ViewSlideAnimations.slideOutToBottom(progressBar);
		} else {
			ViewUtils.animateVisible(progressBar, false);
			progressBar.setIndeterminate(false);
		}
	}

	public void hideAndReset()
	{
		setProgressState(false, false);
		resetSliderState();
	}

	public boolean startSlider()
	{
		// Repeated calls do nothing until resetSliderState clears the flag; the return value tells
		// whether this call started the slider.
		if (sliderRunning.compareAndSet(false, true)) {
			setPage(Page.PAGE_SLIDER);
			onPageSelected(0);
			// Swiping is locked while the pages auto-advance; unlockSwipe allows it again.
			viewPager.setSwipeDirection(LockViewPager.SwipeDirection.NONE);
			startSliderAsync();
			setProgressState(true, false);
			return true;
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the timer on detach so it no longer steps a pager that has left the window.
		hideAndReset();
		super.onDetachedFromWindow();
	}

	@Click
	protected void onPageAction()
	{
		// Only the permissions and no-media pages react; the no-media click also arms
		// awaitingResume so markResumePending can later restart the slider.
		switch (page) {
			case PAGE_PERMISSIONS:
				if (permissionsListener != null) {
					permissionsListener.onClick(this);
				}
				break;
			case PAGE_NO_MEDIA:
				if (noMediaListener != null) {
					awaitingResume = true;
					noMediaListener.onClick(this);
				}
				break;
		}
	}

	protected void setMessageRes(@StringRes int resId, boolean messageVisible)
	{
		setMessageText(resId, messageVisible, null, 0);
	}

	protected void setMessageText(@StringRes int resId, boolean messageVisible, @Nullable String replacement,
	                              @androidx.annotation.ColorInt int replacementColor)
	{
		ViewUtils.animateVisible(messageText, messageVisible);
		// In the layout editor only the visibility is animated and no string is loaded.
		if (!isInEditMode()) {
			CharSequence msg;
			// A resId of 0 clears the text; a non-empty replacement is colored into the string by
			// TextSpanUtils; otherwise the plain string is used.
			if (resId != 0) {
				if (!TextUtils.isEmpty(replacement)) {
					msg = TextSpanUtils.formatColoredString(resId, replacement, replacementColor);
				} else {
					msg = getContext().getString(resId);
				}
			} else {
				msg = null;
			}
			ViewUtils.setTextLater(messageText, msg);
		}
	}

	protected void setPageIconAsync(@DrawableRes int resId, boolean infinite)
	{
		// Posted so the image changes on a later main-thread pass; the boolean becomes the image's
		// circle-touch-only flag.
		TaskExecutor.postAndGetTask(() -> callShowImage(this, resId, infinite));
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Any non-visible state, including GONE from hideNow, stops the slider and hides the
		// progress bar.
		if (visibility != VISIBLE) {
			hideAndReset();
		}
	}

	protected void applyPage(@NonNull Page page)
	{
		Log.debug(TAG, "changePage: ", page);

		// The slider page shows sliderView and hides otherPagesView; every other page does the
		// reverse.
		final boolean showSlider = page == Page.PAGE_SLIDER;
		ViewUtils.animateVisible(sliderView, showSlider);
		ViewUtils.animateVisible(otherPagesView, !showSlider);

		switch (page) {
			case PAGE_SLIDER:
				viewPager.setCurrentItem(0);
				break;
			case PAGE_PERMISSIONS:
				setMessageRes(2131886384, true);
				setPageIconAsync(getPageIcon(page), false);
				setFabState(2131886383, true);
				break;
			case PAGE_NO_MEDIA:
				setMessageRes(2131886382, true);
				setPageIconAsync(getPageIcon(page), false);
				setFabState(2131886381, true);
				break;
			case PAGE_NO_SUGGESTIONS:
				// The no-suggestions page colors a "+" into its message with a theme color and
				// hides the button, passing text 0.
				setMessageText(2131886385, true, "+",
						ViewUtils.getThemeData(getContext(), 2130968816));
				setPageIconAsync(getPageIcon(page), true);
				setFabState(0, false);
				break;

			default:
				throw new IllegalArgumentException("Unknown page: " + page);
		}
	}

	public void setPendingAction(@NonNull CompletableEmitter ce)
	{
		// Stored as a runnable so PageTimerTask can run it; running it sets up the slider pages
		// and then posts the emitter.
		pendingAction = () -> callRunWhenFinished(this, ce);
	}

	@NonNull
	public Page getPage()
	{
		return page;
	}

	@DrawableRes
	protected int getPageIcon(Page page)
	{
		switch (page) {
			case PAGE_PERMISSIONS:
				return 2131231151;
			case PAGE_NO_MEDIA:
				return 2131231154;
			case PAGE_NO_SUGGESTIONS:
				return 2131231155;
		}
		throw new IllegalArgumentException("Unknown page: " + page.name());
	}

	public void requestHide()
	{
		hidden = true;

		removeCallbacks(showRunnable);
		showScheduled = false;

		final long now = SystemClock.uptimeMillis();
		final long elapsed = now - shownAt;
		// Example: shown at 1000 ms and hide requested at 1040 ms gives elapsed 40, so
		// hideRunnable is posted for 60 ms and the view stays up 100 ms in all. When shownAt is -1
		// or 100 ms have passed, it hides now.
		if ((elapsed < 100) && (shownAt != -1)) {
			// A hide already scheduled keeps its original time.
			if (!hideScheduled) {
				removeCallbacks(hideRunnable);
				postDelayed(hideRunnable, 100 - elapsed);
				hideScheduled = true;
			}
		} else {
			removeCallbacks(hideRunnable);
			hideNow();
		}
	}

	protected void hideNow()
	{
		setVisibility(GONE);
		// The hidden callback runs once and is then cleared, so a later hide does not repeat it.
		if (onHidden != null) {
			onHidden.run();
			onHidden = null;
		}
	}
}

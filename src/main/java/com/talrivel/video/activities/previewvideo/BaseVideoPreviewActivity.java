/*
 * Base screen for previewing a video through the shared PreviewController singleton. It hosts a
 * PreviewView inside playerContainer and mirrors the controller's playing state into the play
 * button, the replay button and the playing indicator. It also keeps a seek bar and two time
 * labels in step with playback, using a timer that ticks every 300 ms while playing.
 * eventSubscription observes the controller's StateChangedEvent, and onPreviewStateChanged redraws
 * the controls and starts or stops that timer. Most callbacks are small objects picked by an
 * action id (PreviewActionConsumer, PreviewCallbacks, PreviewClickHandler, CleanupDispatcher), and
 * they call back into the activity through the static ...For methods at the end.
 */
package com.talrivel.video.activities.previewvideo;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.CallSuper;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivel.preview.PreviewState;
import com.talrivel.preview.PreviewView;
import com.talrivel.transcoder.CallbackTask;
import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.activities.previewsegment.editmedia.EditMediaDispatcher;
import com.talrivel.video.activities.previewvideo.result.ProgressSeekListener;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.views.ImageFileView;
import com.talrivel.video.views.ToolbarTitle;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ResourceUtils;
import com.utils.StringUtils;
import com.utils.ViewUtils;
import com.utils.animations.ProgressHelper;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import android.annotation.SuppressLint;

@LayoutBinding
@SuppressLint("Registered")
public abstract class BaseVideoPreviewActivity extends WorkSpaceActivity
{
	@MemberResource
	protected ToolbarTitle toolbarTitle;

	@MemberResource
	protected ImageView playButton;

	@Nullable
	@MemberResource
	protected ImageView replayButton;

	@MemberResource
	protected View playingIndicator;

	@Nullable
	@MemberResource
	protected View loadingView;

	@MemberResource
	protected RelativeLayout controlsContainer;

	/**
	 * Optional: setupViews wires the seek listener only when the layout has a seek bar.
	 */
	@Nullable
	@MemberResource
	protected SeekBar seekBar;

	@MemberResource
	protected TextView currentTimeText;

	@MemberResource
	protected TextView durationText;

	@MemberResource
	protected View placeholderView;

	@MemberResource
	protected FrameLayout videoFrame;

	@MemberResource
	protected FrameLayout playerContainer;

	/**
	 * Created once by initPlayerView to fill playerContainer, then set back to null by
	 * releasePlayerView, so the next initPlayerView builds a fresh one.
	 */
	@Nullable
	protected PreviewView playerView;

	protected Drawable thumbnail;

	protected ProgressHelper progressHelper;

	/**
	 * Stays -1 until the first setCurrentTimeMs call. updateReplayButton treats any value above 0
	 * as having played.
	 */
	private long currentTimeMs = -1;

	/**
	 * True only when pausePlayback is called with userGesture set while the controller is playing.
	 * togglePlayback passes false, so pausing from the controls clears it.
	 */
	protected boolean wasPlaying = false;
	/**
	 * Gate for startPlaybackIfFirst: true lets one start through. syncPlaybackPosition resets it
	 * to whether the controller was playing at onPause, so a screen that was playing plays again.
	 */
	protected final AtomicBoolean initialStart = new AtomicBoolean(true);

	/**
	 * onResume registers this subscription and onPause pauses it.
	 */
	private final ProviderInfo eventSubscription = AsyncLoader.observe(this,
			PreviewController.StateChangedEvent.class, new TwoArgDispatcher(8));

	/**
	 * Its supplier is PreviewCallbacks.call, which builds a timer through createProgressTimer.
	 * cancelProgressTimer obtains the timer with get, and stopProgressTimer hands it to
	 * CleanupDispatcher action 0, which cancels it.
	 */
	protected LazyValue<Timer> progressTimer = LazyValue.of(new PreviewCallbacks(this, 2));

	private Timer createProgressTimer()
	{
		Timer timer = new Timer();
		// Fires first with no delay, then every 300 ms on the Timer's own thread. refreshProgress
		// reaches the views through TaskExecutor.runNowOrPost.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				refreshProgress();
			}
		}, 0, 300);

		return timer;
	}

	private static void applyPreviewState(PreviewController.StateChangedEvent event,
	                               BaseVideoPreviewActivity activity)
	{
		activity.onPreviewStateChanged(event.getState());
	}

	/**
	 * Play, replay, the video frame and the player container all toggle playback through
	 * runWhenReady.
	 */
	@ActionTrigger({R.id.wasPlaying, R.id.replay, R.id.videoFrame, R.id.play, R.id.playerContainer})
	protected void onControlClick()
	{
		runWhenReady();
	}

	/**
	 * Milliseconds to tenths of a second, rounded. For example, 12,345 ms gives 123,450 / 1000 =
	 * 123.45, which rounds to 123. progressToMs maps back at 100 ms per step.
	 */
	protected int toTenthsOfSecond(long ms)
	{
		return Math.round(ms * 10L / 1000.0F);
	}

	/**
	 * Overrides must call super so the controls and the progress timer follow the new state.
	 */
	@CallSuper
	protected void onPreviewStateChanged(@NonNull PreviewState state)
	{
		updateControls();
		onPlayingChanged(state.isPlaying());
	}

	@AfterViews
	protected void setupViews()
	{
		if (toolbarTitle != null)
		{
			setSupportActionBar(toolbarTitle);
			// A navigation click goes through PreviewClickHandler action 0 to onBackClicked, which
			// runs onBackPressed: pause, then exit.
			toolbarTitle.setNavigationOnClickListener(new PreviewClickHandler(this, 0));
			// PreviewActionConsumer action 4 runs configureActionBar, which enables the up arrow
			// and then calls the onActionBarConfigured hook. It is skipped when there is no
			// support action bar.
			TaskExecutor.consumeIfNonNull(getSupportActionBar(), new PreviewActionConsumer(this, 4));
		}

		if (seekBar != null)
		{
			seekBar.setPadding(0, 0, 0, 0);
			seekBar.setOnSeekBarChangeListener(new ProgressSeekListener()
			{
				@Override
				public void onProgress(int progress)
				{
					// Seeking runs on a background thread. Each progress change recomputes the
					// time, redraws the bar and labels, and moves the controller.
					TaskExecutor.postToBackground(() -> applySeek(progress, getPreviewController()));
				}

				private void applySeek(int progress, PreviewController controller)
				{
					// Bar units are tenths of a second, so progress 123 seeks to 12,300 ms.
					long seekTimeMs = progressToMs(progress);

					setCurrentTimeMs(seekTimeMs);

					long totalTimeMs = ConvertUtils.millisToSeconds(controller.getDurationUs());
					updateSeekBar(totalTimeMs, seekTimeMs);

					// The controller is moved after the local time and bar are updated.
					// onSeekPositionChanged then refreshes the replay button.
					controller.setSeekPosMs(seekTimeMs);

					onSeekPositionChanged(seekTimeMs);
				}
			});
		}


		// The subclass hook runs after the shared wiring, and a refresh is posted to run 200 ms
		// later.
		onViewsReady();
		postUpdateDelayed();
	}

	private void onBackClicked(View view)
	{
		onBackPressed();
	}

	protected void onViewsReady()
	{

	}

	private void configureActionBar(ActionBar actionBar)
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
		onActionBarConfigured(actionBar);
	}

	protected void onActionBarConfigured(@NonNull ActionBar actionBar)
	{

	}

	/**
	 * Pauses the shared controller first. exitPreview then reports onPauseStateChanged(false),
	 * hides the play button and runs the platform back handling.
	 */
	@Override
	public void onBackPressed()
	{
		getPreviewController().pause();
		exitPreview();
	}

	@Override
	protected void onPause()
	{
		AsyncLoader.pause(eventSubscription);
		// On a background thread, PreviewActionConsumer action 6 runs syncPlaybackPosition. It
		// records in initialStart whether the controller was playing, pauses it and stores its
		// position.
		TaskExecutor.postToBackground(() -> new PreviewActionConsumer(this, 6).accept(getPreviewController()));
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AsyncLoader.register(eventSubscription);
		postUpdateDelayed();
	}

	@Override
	protected void onStop()
	{
		// Cancels the progress timer and detaches the player view from the controller
		// (PreviewActionConsumer action 2). The view stays in playerContainer.
		stopProgressTimer();
		TaskExecutor.consumeIfNonNull(getPlayerView(), new PreviewActionConsumer(this, 2));
		super.onStop();
	}

	/**
	 * Attaches playerView to the controller and calls its onResume (PreviewActionConsumer action
	 * 3), then runs onPlayerReleased. The hook runs even when there is no view.
	 */
	protected final void stopPlayer()
	{
		TaskExecutor.consumeIfNonNull(getPlayerView(), new PreviewActionConsumer(this, 3));
		onPlayerReleased();
	}

	protected void onPlayerReleased()
	{

	}

	protected final void postUpdateDelayed()
	{
		// Posts EditMediaDispatcher action 2 with this activity as receiver after 200 ms. Called
		// from setupViews and onResume.
		TaskExecutor.postDelayedWithReceiver(this, new EditMediaDispatcher(2), 200L);
	}

	protected long progressToMs(int progress)
	{
		return progress * 100L;
	}

	protected void prepareWorkspace()
	{
		// PreviewActionConsumer action 1 applies the workspace's video aspect ratio to videoFrame
		// and tags loadingView with it. It is skipped when there is no workspace.
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new PreviewActionConsumer(this, 1));
	}

	protected void releasePlayerView()
	{
		Log.info(tag, "releasePlayerView");
		// PreviewActionConsumer action 0 detaches the view from the controller, releases it and
		// removes it from playerContainer.
		TaskExecutor.consumeIfNonNull(getPlayerView(), new PreviewActionConsumer(this, 0));
		// Cleared after removal so initPlayerView will create a new view.
		playerView = null;
	}

	protected void onSeekPositionChanged(long seekTimeMs)
	{
		updateReplayButton();
	}

	protected void onPauseStateChanged(boolean paused)
	{
	}

	public void setCurrentTimeMs(long currentTimeMs)
	{
		// Only a changed value is logged and stored, so repeated ticks with the same time are
		// ignored.
		if (this.currentTimeMs != currentTimeMs)
		{
			Log.debug(tag, "setCurrentTimeMs: ", currentTimeMs);
			this.currentTimeMs = currentTimeMs;
		}
	}

	protected void updatePlayIcon(boolean isReplay)
	{
		playButton.setImageResource(isReplay ? R.drawable.ic_replay : R.drawable.ic_play);
	}

	@Override
	public void finish()
	{
		// Releases the controller and the player view first. super.finish is not called here; a
		// CallbackTask is posted with a 200 ms delay instead.
		getPreviewController().release();
		releasePlayerView();
		TaskExecutor.postDelayedAndGetTask(new CallbackTask(this, 5), 200L);
	}

	protected void startPlayback()
	{
		// On a background thread, PreviewActionConsumer action 5 runs handlePlayerState, which
		// restarts or resumes depending on the controller's state.
		TaskExecutor.postToBackground(() -> new PreviewActionConsumer(this, 5).accept(getPreviewController()));
	}

	protected void onPlaybackStarted()
	{

	}

	protected void cancelProgressTimer()
	{
		// Obtains the timer from progressTimer, whose supplier builds and schedules one through
		// PreviewCallbacks.call. Called when playback starts.
		progressTimer.get();
	}

	public void pausePlayback(boolean userGesture, boolean callback)
	{
		// Read before pause(), since pausing changes the state this checks.
		wasPlaying = userGesture && getPreviewController().getState().isPlaying();

		getPreviewController().pause();
		// The position is read after pausing so it matches where playback stopped.
		setCurrentTimeMs(ConvertUtils.millisToSeconds(getPreviewController().getPositionUs()));

		if (callback)
		{
			onPauseStateChanged(true);
		}
	}

	protected void onPlaybackStopped()
	{

	}

	protected void stopProgressTimer()
	{
		// CleanupDispatcher action 0 casts what it receives to Timer and cancels it.
		progressTimer.suspendWith(new CleanupDispatcher(0));
	}

	protected void runWhenReady()
	{
		// PreviewCallbacks action 0 toggles playback when invoked with the activity.
		subscribe(new PreviewCallbacks(this, 0));
	}

	protected void startPlaybackIfFirst()
	{
		// Atomic test-and-clear: among callers racing while initialStart is true, only one starts
		// playback.
		if (initialStart.compareAndSet(true, false))
		{
			startPlayback();
		}
	}

	protected void exitPreview()
	{
		onPauseStateChanged(false);
		hidePlayButton();

		super.onBackPressed();
	}

	protected void updateControls()
	{
		PreviewState playerState = getPreviewController().getState();

		// When stopped, the play button shows, with the replay icon once playback has finished.
		// When playing, both buttons hide. The playing indicator follows isPlaying in both cases.
		if (!playerState.isPlaying())
		{
			ViewUtils.animateVisible(playButton, true);
			updatePlayIcon(playerState.isFinished());
			updateReplayButton();
		}
		else
		{
			ViewUtils.animateVisible(playButton, false);
			ViewUtils.animateVisible(replayButton, false);
		}

		ViewUtils.animateVisible(playingIndicator, playerState.isPlaying());
	}

	private void togglePlayback(BaseActivity activity)
	{
		if (getPreviewController().getState().isPlaying())
		{
			// userGesture is false here, so wasPlaying becomes false. The true callback flag
			// reports onPauseStateChanged(true).
			pausePlayback(false, true);
		}
		else
		{
			startPlayback();
		}
	}

	/**
	 * Runs on the timer thread. Both times go to postProgressUpdate, which hands a PlaybackUpdater
	 * to runNowOrPost.
	 */
	protected void refreshProgress()
	{
		postProgressUpdate(
				ConvertUtils.millisToSeconds(getPreviewController().getDurationUs()),
				ConvertUtils.millisToSeconds(getPreviewController().getPositionUs())
		);
	}

	public long getCurrentTimeMs()
	{
		return currentTimeMs;
	}

	protected void postProgressUpdate(long totalTimeMs, long currentTimeMs)
	{
		TaskExecutor.runNowOrPost(new PlaybackUpdater(this, totalTimeMs, currentTimeMs));
	}

	private void updateProgress(long totalTimeMs, long currentTimeMs)
	{
		updateSeekBar(totalTimeMs, currentTimeMs);
	}

	protected void updateSeekBar(long totalTimeMs, long currentTimeMs)
	{
		// Both values are converted to tenths of a second. For example, a 65,000 ms total with
		// 12,345 ms played gives a bar range of 650 and a progress of 123.
		int totalWeight = toTenthsOfSecond(totalTimeMs);
		int seekTime = toTenthsOfSecond(currentTimeMs);

		ViewUtils.setProgressAnimated(seekBar, totalWeight, seekTime, 0);
		ViewUtils.setTextLater(currentTimeText, ConvertUtils.formatSecondsCached(totalTimeMs));
		ViewUtils.setTextLater(durationText, ConvertUtils.formatSecondsCached(currentTimeMs));
	}

	protected float getPlaybackSpeed()
	{
		return 1.0f;
	}

	protected void updateReplayButton()
	{
		// Replay shows only when the play button is visible, some time has played and the
		// controller reports the end.
		ViewUtils.animateVisible(replayButton, ViewUtils.isVisible(playButton) &&
				getCurrentTimeMs() > 0 && getPreviewController().getState().isFinished());
	}

	@Nullable
	public PreviewView getPlayerView()
	{
		return playerView;
	}

	protected void onPlayingChanged(boolean playing)
	{
		if (playing)
		{
			// Starting playback obtains the 300 ms progress timer and stopping cancels it, before
			// the matching hook runs.
			cancelProgressTimer();
			onPlaybackStarted();
		}
		else
		{
			stopProgressTimer();
			onPlaybackStopped();
		}
	}

	@NonNull
	public PreviewController getPreviewController()
	{
		return PreviewController.getInstance();
	}

	public long getPlaybackTimeMs()
	{
		return getCurrentTimeMs();
	}

	protected final void initPlayerView()
	{
		// The aspect ratio is applied and the loading view shown before the player view is
		// attached.
		prepareWorkspace();

		ViewUtils.animateVisible(loadingView, true);

		// The view is built once and reused across calls; attachView runs on every call.
		if (playerView == null)
		{
			Log.info(tag, "initPlayerView");
			playerView = new PreviewView(this);
			playerContainer.addView(playerView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		getPreviewController().attachView(playerView);
	}

	protected void postInitPlayer()
	{
		// After 200 ms, PreviewCallbacks action 1 runs onActivityStarted: it attaches and resumes
		// the view, then starts playback if initialStart allows.
		subscribeDelayed(new PreviewCallbacks(this, 1), 200L);
	}

	/**
	 * Creates and attaches the view first, then schedules the delayed start that resumes the view
	 * and plays once.
	 */
	private static void initPlayer(BaseVideoPreviewActivity activity)
	{
		activity.initPlayerView();
		activity.postInitPlayer();
	}

	protected void hidePlayButton()
	{
		ViewUtils.animateVisible(playButton, false);
	}

	private void onActivityStarted(BaseActivity activity)
	{
		stopPlayer();
		startPlaybackIfFirst();
	}

	/**
	 * Returns the view itself for an ImageView, the thumbnail of an ImageFileView, or null for any
	 * other view.
	 */
	@Nullable
	protected static ImageView asImageView(@NonNull View view)
	{
		if(view instanceof ImageView)
		{
			return (ImageView) view;
		}

		if(view instanceof ImageFileView)
		{
			return ((ImageFileView) view).getThumbnailView();
		}

		return null;
	}

	@Nullable
	protected static Drawable getViewBackground(@NonNull View view)
	{
		// For an ImageFileView, the thumbnail's background is tiled to the thumbnail's current
		// width and height. For an ImageView, its drawable is used, falling back to its
		// background. Any other view, or a view with neither, yields null.
		if(view instanceof ImageFileView)
		{
			ImageView imageView = ((ImageFileView) view).getThumbnailView();
			Drawable background = imageView.getBackground();
			if(background != null)
			{
				background = BitmapUtils.tileDrawable(
						background,
						imageView.getWidth(),
						imageView.getHeight(),
						true,
						false
				);
			}

			return background;

		}
		else if(view instanceof ImageView)
		{
			Drawable drawable = ((ImageView) view).getDrawable();
			if(drawable == null)
			{
				drawable = view.getBackground();
			}

			return drawable;
		}

		return null;
	}

	/**
	 * Rounds the corners of getViewBackground's drawable by R.dimen.default_thumb_radius. Returns
	 * null when getViewBackground finds nothing.
	 */
	@Nullable
	public static Drawable getBlurredBackground(@NonNull View view)
	{
		Drawable background = getViewBackground(view);
		if(background != null)
		{
			background = BitmapUtils.roundDrawable(background,
					ResourceUtils.getDimension(R.dimen.default_thumb_radius));
		}

		return background;
	}

	private void syncPlaybackPosition(PreviewController controller)
	{
		// initialStart remembers whether playback was running, so startPlaybackIfFirst restarts it
		// only in that case.
		initialStart.set(controller.getState().isPlaying());
		controller.pause();
		setCurrentTimeMs(ConvertUtils.millisToSeconds(controller.getPositionUs()));
	}

	private void removePlayerView(PreviewView playerView)
	{
		// Detaches the view from the controller before releasing it, then removes it from the
		// layout.
		getPreviewController().detachView(playerView);
		playerView.release();
		playerContainer.removeView(playerView);
	}

	private void callSuperFinish()
	{
		super.finish();
	}

	private void setAspectRatio(String ratio, ConstraintLayout.LayoutParams layoutParams)
	{
		// Only a different ratio updates the params, which avoids a relayout when nothing changed.
		if(!StringUtils.equalsNullSafe(layoutParams.dimensionRatio, ratio))
		{
			layoutParams.dimensionRatio = ratio;
			videoFrame.setLayoutParams(layoutParams);
		}
	}

	private void applyVideoAspectRatio(WorkSpace space)
	{
		String ratio = space.getVideoAspectRatio().toDimensionRatio();
		// ArgConsumer action 6 receives the ratio. It runs only when videoFrame's params are
		// ConstraintLayout params.
		TaskExecutor.consumeIfInstance(videoFrame.getLayoutParams(),
				ConstraintLayout.LayoutParams.class,
				new ArgConsumer(this, ratio, 6));

		ViewUtils.setConstraintTag(loadingView, ratio);
	}

	private void detachPlayerView(PreviewView playerView)
	{
		getPreviewController().detachView(playerView);
	}

	private void attachPlayerView(PreviewView playerView)
	{
		getPreviewController().attachView(playerView);
		playerView.onResume();
	}

	/**
	 * Chooses how to start. IDLE sets the time to 0, requests play and reattaches the view.
	 * STOPPED, FINISHED and ERROR do the same after resetting the controller. PREPARING, PREPARED
	 * and PAUSED play directly. Any state not listed is left alone.
	 */
	private void handlePlayerState(PreviewController controller)
	{
		switch (controller.getState())
		{
			case IDLE:
			{
				setCurrentTimeMs(0);
				controller.setPlayRequested(true);
				stopPlayer();
				break;
			}
			// Unlike IDLE, these states reset the controller before requesting play.
			case STOPPED:
			case FINISHED:
			case ERROR:
			{
				setCurrentTimeMs(0);
				controller.reset();
				controller.setPlayRequested(true);
				stopPlayer();
				break;
			}
			// A preparing, prepared or paused session plays from where it is: a film still
			// preparing (the screen's start reloads it) plays once prepared.
			case PREPARING:
			case PREPARED:
			case PAUSED:
			{
				controller.play();
				break;
			}
		}
	}

	// Static entry points used by the callback classes.

	public static Timer getProgressTimer(BaseVideoPreviewActivity activity)
	{
		// Builds a new, already scheduled timer on each call.
		return activity.createProgressTimer();
	}

	public static void initPlayerFor(BaseVideoPreviewActivity activity)
	{
		initPlayer(activity);
	}

	public static void attachPlayerViewFor(BaseVideoPreviewActivity activity, PreviewView playerView)
	{
		activity.attachPlayerView(playerView);
	}

	public static void applyPreviewStateFor(PreviewController.StateChangedEvent event,
	                                        BaseVideoPreviewActivity activity)
	{
		applyPreviewState(event, activity);
	}

	public static void onActivityStartedFor(BaseVideoPreviewActivity activity, BaseActivity baseActivity)
	{
		activity.onActivityStarted(baseActivity);
	}

	public static void removePlayerViewFor(BaseVideoPreviewActivity activity, PreviewView playerView)
	{
		activity.removePlayerView(playerView);
	}

	public static void handlePlayerStateFor(BaseVideoPreviewActivity activity, PreviewController controller)
	{
		activity.handlePlayerState(controller);
	}

	public static void callSuperFinishFor(BaseVideoPreviewActivity activity)
	{
		activity.callSuperFinish();
	}

	public static void configureActionBarFor(BaseVideoPreviewActivity activity, ActionBar actionBar)
	{
		activity.configureActionBar(actionBar);
	}

	public static void updateProgressFor(BaseVideoPreviewActivity activity, long totalTimeMs, long currentTimeMs)
	{
		activity.updateProgress(totalTimeMs, currentTimeMs);
	}

	public static void syncPlaybackPositionFor(BaseVideoPreviewActivity activity, PreviewController controller)
	{
		activity.syncPlaybackPosition(controller);
	}

	public static void togglePlaybackFor(BaseVideoPreviewActivity activity, BaseActivity baseActivity)
	{
		activity.togglePlayback(baseActivity);
	}

	public static void onBackClickedFor(BaseVideoPreviewActivity activity, View view)
	{
		activity.onBackClicked(view);
	}

	public static void setAspectRatioFor(BaseVideoPreviewActivity activity, String ratio,
	                                     ConstraintLayout.LayoutParams layoutParams)
	{
		activity.setAspectRatio(ratio, layoutParams);
	}

	public static void applyVideoAspectRatioFor(BaseVideoPreviewActivity activity, WorkSpace space)
	{
		activity.applyVideoAspectRatio(space);
	}

	public static void detachPlayerViewFor(BaseVideoPreviewActivity activity, PreviewView playerView)
	{
		activity.detachPlayerView(playerView);
	}
}

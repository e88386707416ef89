/*
 * Screen that shows a workspace being rendered into a video. It drives the shared VideoTranscoder
 * and shows its stages in titles, a percent label, a preview image and a logo animation.
 * TranscodeProgress events arrive through an AsyncLoader subscription that is registered in
 * onResume and paused in onPause. They flow into onStageChanged, where advanceStage updates the
 * text only for a later stage, running stages post a StageProgressAction, and COMPLETE or ERROR
 * call their handlers. For a draft workspace, a loader first builds a SegmentTrack, and its
 * callback then starts a concat or a fast join. Many steps run through small task and consumer
 * classes selected by an integer kind, which call back into the static bridge methods here.
 */
package com.talrivel.video.activities.progress;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.R;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.controllers.notifications.CreateVideoNotification;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.loaders.AsyncDataLoader;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderHelper;
import com.talrivel.video.loaders.LoaderTask;
import com.talrivel.video.loaders.PreviewGenerationLoader;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.transcoder.TranscodeProgress;
import com.talrivel.video.transcoder.TranscodeStage;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.talrivel.video.utils.BuildFlags;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.NetworkMonitor;
import com.talrivel.video.utils.RatioUtils;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ToolbarTitle;
import com.talrivel.video.views.logo.ShadowAniLogoView;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.UriUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;

@LayoutBinding
public class ProgressActivity extends WorkSpaceActivity
{
	/**
	 * Set when preview generation or transcoding fails. resetViews and updateControlVisibility
	 * read it to show the fab instead of the completion image. It is cleared when the logo
	 * restarts or a new transcode starts.
	 */
	protected boolean hasError = false;

	@MemberResource
	protected ToolbarTitle     toolbarTitle;
	@MemberResource
	protected TextView         titleText;
	@MemberResource
	protected TextView         subtitleText;
	@MemberResource
	protected TextView         percentText;
	@MemberResource
	protected AppCompatImageView previewImage;
	/**
	 * The last Uri given to ImageLoader. setPreviewUri compares against it so an unchanged preview
	 * is not reloaded.
	 */
	protected Uri              previewUri;
	@MemberResource
	protected ShadowAniLogoView logoView;
	@MemberResource
	protected AppCompatImageView completeImage;
	@MemberResource
	protected FabImageView     fabButton;

	/**
	 * The furthest stage reached. advanceStage only moves it forward, startTranscoding resets it
	 * to STARTING, and isTranscoding reads it when back is pressed.
	 */
	@NonNull
	protected TranscodeStage stage = TranscodeStage.NONE;


	/**
	 * Created once with the activity. It is registered in onResume and paused in onPause.
	 */
	private final ProviderInfo subscription = AsyncLoader.observe(this, TranscodeProgress.class, this::handleTranscoderEvent);


	/**
	 * Callbacks for the preview-generation loader. createLoader builds a PreviewGenerationLoader
	 * from the task's workspace, onLoadResult starts transcoding, and onLoaderError reports the
	 * failure and moves the shared transcoder to ERROR.
	 */
	protected LoaderCallback<WorkSpace, SegmentTrack> loaderCallbacks = new LoaderCallback<WorkSpace, SegmentTrack>()
	{
		@Override
		public void onLoaderError(@NonNull LoaderTask<WorkSpace, SegmentTrack> task, @Nullable Throwable throwable)
		{
			// No connection, or any IOException, is reported as a network problem. Every other
			// failure gets the generic preview error toast.
			if (!NetworkMonitor.isConnected() || throwable instanceof IOException)
			{
				ViewUtils.showToastRes(R.string.error_check_network);
			}
			else
			{
				ViewUtils.showToastRes(R.string.error_generate_preview);
			}

			// The local error flag is set first. ERROR is then recorded on the shared transcoder
			// as well, not just in this screen.
			onTranscodeError();
			VideoTranscoder.getInstance().setStage(TranscodeStage.ERROR);
		}

		@NonNull
		@Override
		public AsyncDataLoader<WorkSpace, SegmentTrack> createLoader(@NonNull LoaderTask<WorkSpace, SegmentTrack> task)
		{
			return new PreviewGenerationLoader(ObjectUtils.requireNonNull(task.getData(), "workspace"));
		}

		@Override
		public void onLoadResult(@NonNull LoaderTask<WorkSpace, SegmentTrack> task, @NonNull SegmentTrack data)
		{
			// The loaded SegmentTrack is not read here. Transcoding starts from the workspace held
			// by the task.
			TaskExecutor.applyAndReturn(VideoTranscoder.getInstance(), transcoder -> startTranscode(task, transcoder));
		}

		private void startTranscode(LoaderTask<WorkSpace, SegmentTrack> task, VideoTranscoder transcoder)
		{
			// Only an idle transcoder is started, and an active one is left running and logged.
			// Before the start, any leftover current job is cancelled and the notification
			// scheduler is stopped.
			if (!transcoder.isActive())
			{
				transcoder.cancelCurrent();
				ProgressNotifier.stopScheduler();

				WorkSpace data = task.getData();

				if(ObjectUtils.isNotNull(data))
				{
					// Concatenation is used when the build flag is on or the workspace cannot be
					// fast-joined. Otherwise the fast-join path is taken.
					if (BuildFlags.isFeatureEnabled() || !VideoTranscoder.canFastJoin(data))
					{
						transcoder.startConcat(data);
					}
					else
					{
						transcoder.startFastJoin(data);
					}
				}
			}
			else
			{
				Log.error(tag, "FIXME: Transcoder is active");
			}
		}
	};

	/**
	 * isActive is checked before cancel runs, so only a transcoder that was still working counts
	 * as a cancelled save in analytics. Both the transcoder and its current job are then
	 * cancelled.
	 */
	private static void releaseTranscoder(VideoTranscoder transcoder)
	{
		if(transcoder.isActive())
		{
			WorkSpaceAnalytics.trackSaveCanceled();
		}

		transcoder.cancel();
		transcoder.cancelCurrent();
	}

	private static void prepareTranscoder()
	{
		// StageActionConsumer kind 2 releases the shared transcoder. ProgressActivityAction kind 0
		// then runs at once or is posted.
		TaskExecutor.applyAndReturn(VideoTranscoder.getInstance(), new StageActionConsumer(2));
		TaskExecutor.runNowOrPost(new ProgressActivityAction(0));
	}

	private static void applyActionBarTitle(ActionBar actionBar, WorkSpace workSpace)
	{
		actionBar.setTitle(workSpace.getName());
	}

	private static void configureActionBar(ActionBar actionBar)
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The title is set only when a workspace exists. WorkSpaceConsumer kind 1 passes it on to
		// applyActionBarTitle.
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new WorkSpaceConsumer(actionBar, 1));
	}

	/**
	 * Shows the progress as a percent label and brings back hidden progress views. Only the
	 * TRANSCODE_VIDEO stage also moves the preview image.
	 */
	private void onProgressUpdate(float progress, TranscodeStage stage)
	{
		restoreProgressViews();
		int percent = RatioUtils.toPercent(progress);
		ViewUtils.setTextLater(percentText, percent + "%");

		if (stage == TranscodeStage.TRANSCODE_VIDEO)
		{
			updateVideoProgress(progress);
		}
	}

	private void handleTranscoderState(VideoTranscoder transcoder)
	{
		// Replays the transcoder's current stage with progress 0. This restores the titles and
		// runs the matching handler for whatever stage was reached.
		onStageChanged(transcoder.getStage(), 0);
	}

	private void openPreviewIfFocused()
	{
		// The preview opens only while this window has focus. ProgressTask kind 3 is posted 500 ms
		// later in either case.
		if (hasWindowFocus())
		{
			WorkSpaceAnalytics.trackShare();
			VideoPreviewActivity.launch(this);
		}

		TaskExecutor.postDelayedAndGetTask(new ProgressTask(this, 3), 500);
	}

	private void onExitConfirmed(MaterialDialog materialDialog, DialogAction dialogAction)
	{
		this.finish();
	}

	private void loadDraftWorkSpace(WorkSpace workSpace)
	{
		// A new run starts only for a draft workspace with an idle transcoder. The stage is reset,
		// and the preview loader receives the current workspace, whose result reaches
		// loaderCallbacks.
		if (!VideoTranscoder.getInstance()
				.isActive() && workSpace.isDraft())
		{
			startTranscoding();
			LoaderHelper.deliverLoaderData(getSupportLoaderManager(),
			                               PreviewGenerationLoader.GENERATE_PREVIEW_URI,
			                               WorkSpaceActivity.getWorkspace(),
			                               loaderCallbacks);
		}
	}

	private void loadSegmentPreview(MediaSegment segment)
	{
		// A segment without a preview image is skipped. Otherwise ProgressActivityConsumer kind 4
		// receives the image.
		TaskExecutor.consumeIfNonNull(segment.getPreviewImage(), new ProgressActivityConsumer(this, 4));
	}

	private void updatePreviewImage(float progress, SegmentTrack segmentTrack)
	{
		// Looks up the segment at the current progress and hands it to ProgressActivityConsumer
		// kind 0. If no segment is found, nothing changes.
		TaskExecutor.consumeIfNonNull(segmentTrack.findSegmentAt(progress), new ProgressActivityConsumer(this, 0));
	}

	private void loadMediaPlayInfo(float progress, WorkSpace workspace)
	{
		TaskExecutor.consumeIfNonNull(workspace.getMediaPlayInfo(), new WorkSpaceActivityConsumer(this, progress, 0));
	}

	private void setPreviewFile(File file)
	{
		setPreviewUri(Uri.fromFile(file));
	}

	public static void launch(@NonNull Context context)
	{
		// The launch goes through ProgressActivity_, the subclass that binds the views and wires
		// the fab.
		ProgressActivity_.builderFor(context)
                         .start();
	}

	private void showExitDialog()
	{
		// Confirming calls the overridden finish(), which cancels callbacks before the delayed
		// close. Declining leaves the transcode running.
		new MaterialDialog.Builder(this).title(R.string.cancel_progress_title)
		                          .content(R.string.cancel_progress_msg)
		                          .positiveText(R.string.yes_title)
		                          .negativeText(R.string.no_title)
		                          .positiveColor(ViewUtils.getThemeData(this, R.attr.themeColorPrimary))
		                          .negativeColor(ViewUtils.getThemeData(this, R.attr.themeColorPrimary))
		                          .onPositive((dialog, which) -> this.onExitConfirmed(dialog, which))
		                          .autoDismiss(true)
		                          .cancelable(true)
		                          .show();
	}

	public static void closeActivity(ProgressActivity activity)
	{
		activity.finishActivityNow();
	}

	public static void stopTranscoder(VideoTranscoder transcoder)
	{
		releaseTranscoder(transcoder);
	}

	public static void setActionBarTitle(ActionBar actionBar, WorkSpace workSpace)
	{
		applyActionBarTitle(actionBar, workSpace);
	}

	private void updateVideoProgress(float progress)
	{
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new WorkSpaceActivityConsumer(this, progress, 1));
	}

	public static void reportProgress(ProgressActivity activity, float progress, TranscodeStage stage)
	{
		activity.onProgressUpdate(progress, stage);
	}

	/**
	 * While the transcoder is active, the notification scheduler is stopped. When it is idle, the
	 * scheduler starts and the create-video notification is suppressed. Both onPause and onResume
	 * call this.
	 */
	static void updateNotifications()
	{
		if (VideoTranscoder.getInstance()
		                   .isActive())
		{
			ProgressNotifier.stopScheduler();
		}
		else
		{
			ProgressNotifier.startScheduler();

			CreateVideoNotification.create()
                                   .suppress();
		}
	}

	public static void openPreview(ProgressActivity activity)
	{
		activity.openPreviewIfFocused();
	}

	/**
	 * Text is updated before dispatch, so COMPLETE and ERROR also get their titles. STARTING, NONE
	 * and any unlisted stage only pass through advanceStage.
	 */
	private void onStageChanged(@NonNull TranscodeStage stage, float progress)
	{
		advanceStage(stage);

		switch (stage)
		{
			case PREPARE:
			case TRANSCODE_VIDEO:
			case TRANSCODE_AUDIO:
			case MERGE:
				postStageProgress(stage, progress);
				break;
			case COMPLETE:
				onTranscodeComplete();
				break;
			case ERROR:
				onTranscodeError();
				break;
			default:
				break;
		}
	}

	public static void showSegmentPreview(ProgressActivity activity, MediaSegment segment)
	{
		activity.loadSegmentPreview(segment);
	}

	public static void enableHomeButton(ActionBar actionBar)
	{
		configureActionBar(actionBar);
	}

	public static void initTranscoder()
	{
		prepareTranscoder();
	}

	public static void onWorkSpaceReady(ProgressActivity activity, WorkSpace workSpace)
	{
		activity.startLogoAnimation(workSpace);
	}

	public static void onDraftWorkSpace(ProgressActivity activity, WorkSpace workSpace)
	{
		activity.loadDraftWorkSpace(workSpace);
	}

	public static void onPreviewFile(ProgressActivity activity, File file)
	{
		activity.setPreviewFile(file);
	}

	public static void onMediaPlayInfo(ProgressActivity activity, float progress, WorkSpace workspace)
	{
		activity.loadMediaPlayInfo(progress, workspace);
	}

	public static void onPreviewUpdate(ProgressActivity activity, float progress, SegmentTrack segmentTrack)
	{
		activity.updatePreviewImage(progress, segmentTrack);
	}

	public static void onTranscoderState(ProgressActivity activity, VideoTranscoder transcoder)
	{
		activity.handleTranscoderState(transcoder);
	}

	/**
	 * All running stages share one in-progress status. NONE and any unlisted stage give an empty
	 * string.
	 */
	@NonNull
	protected static String getStatusText(@NonNull TranscodeStage stage)
	{
		switch (stage)
		{
			case STARTING:
			case PREPARE:
			case TRANSCODE_VIDEO:
			case TRANSCODE_AUDIO:
			case MERGE:
				return AndroidUtils.getStringById(R.string.postition_work_space_title_in_progress);
			case COMPLETE:
				return AndroidUtils.getStringById(R.string.postition_work_space_title_completed);
			case ERROR:
				return AndroidUtils.getStringById(R.string.postition_work_space_title_error);
			default:
				return "";
		}
	}

	/**
	 * STARTING shares the PREPARE subtitle. NONE and any unlisted stage give an empty string.
	 */
	@NonNull
	protected static String getStageTitle(@NonNull TranscodeStage stage)
	{
		switch (stage)
		{
			case STARTING:
			case PREPARE:
				return AndroidUtils.getStringById(R.string.position_work_space_subtitle_prepare);
			case TRANSCODE_VIDEO:
				return AndroidUtils.getStringById(R.string.position_work_space_subtitle_transcode_video);
			case TRANSCODE_AUDIO:
				return AndroidUtils.getStringById(R.string.position_work_space_subtitle_transcode_audio);
			case MERGE:
				return AndroidUtils.getStringById(R.string.position_work_space_subtitle_merge);
			case COMPLETE:
				return AndroidUtils.getStringById(R.string.position_work_space_subtitle_complete);
			case ERROR:
				return AndroidUtils.getStringById(R.string.position_work_space_subtitle_error);
			default:
				return "";
		}
	}

	/**
	 * Calls the base finish directly, skipping this class's override that cancels callbacks and
	 * posts a delayed close, so it does not loop back into that override.
	 */
	private void finishActivityNow()
	{
		super.finish();
	}

	private void handleTranscoderEvent(TranscodeProgress progress, ProgressActivity activity)
	{
		onStageChanged(progress.getStage(), progress.getProgress());
	}

	/**
	 * Once the logo has hidden, the views switch to the done or error state. ProgressTask kind 1
	 * runs 1500 ms later.
	 */
	private void onLogoAnimationEnd()
	{
		resetViews();
		TaskExecutor.postDelayedAndGetTask(new ProgressTask(this, 1), 1500);
	}

	private void startLogoAnimation(WorkSpace workSpace)
	{
		// hasError is cleared before the logo hides. So resetViews in the end callback shows the
		// completion image unless an error arrives in between.
		hasError = false;

		logoView.hideWithCallback(() -> onLogoAnimationEnd());
	}

	protected void onTranscodeComplete()
	{
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new ProgressActivityConsumer(this, 1));
	}

	protected void onTranscodeError()
	{
		// The flag is set before the ProgressTask kind 0 is posted, so any later resetViews or
		// updateControlVisibility call sees it.
		hasError = true;

		TaskExecutor.postAndGetTask(new ProgressTask(this, 0));
	}

	protected void cancelTranscodeCallbacks()
	{
		TaskExecutor.runOffMainThread(new ProgressActivityAction(1));
	}


	@AfterViews
	protected void setupToolbar()
	{
		// Runs after the views are bound, because it needs toolbarTitle and logoView.
		// StageActionConsumer kind 1 turns on the home button and sets the title, and then the
		// logo sequence restarts.
		setSupportActionBar(toolbarTitle);
		ViewUtils.setMarginStart2(toolbarTitle.getTitleView(), 0);

		TaskExecutor.consumeIfNonNull(getSupportActionBar(), new StageActionConsumer(1));
		logoView.show();
		resetLogoAnimation();
	}

	protected void postStageProgress(@NonNull TranscodeStage stage, float progress)
	{
		TaskExecutor.postAndGetTask(new StageProgressAction(this, progress, stage));
	}

	protected void advanceStage(@NonNull TranscodeStage stage)
	{
		// Stages are compared by enum ordinal. For example, a PREPARE event arriving after MERGE
		// leaves the titles unchanged, so the enum order must follow the pipeline order.
		if (stage.ordinal() > this.stage.ordinal())
		{
			this.stage = stage;
			ViewUtils.setTextLater(titleText, getStageTitle(stage));
			ViewUtils.setTextLater(subtitleText, getStatusText(stage));
		}
	}

	protected void startTranscoding()
	{
		// The old error flag is used before it is cleared. After an error, a retry only hides the
		// fab. A fresh run also hides the completion image.
		stage = TranscodeStage.STARTING;
		updateControlVisibility(hasError);

		hasError = false;
	}

	protected void scheduleStateRefresh()
	{
		TaskExecutor.runNowOrPost(new ProgressTask(this, 2));
	}


	@ActionTrigger
	protected void onFabClicked()
	{
		logoView.show();
		resetLogoAnimation();
	}

	protected void updateControlVisibility(boolean hasError)
	{
		if (hasError)
		{
			fabButton.hide();
			ViewUtils.setViewVisibleLater(percentText, true);
		}
		else
		{
			ViewUtils.setViewVisibleLater(percentText, true);
			ViewUtils.setViewVisibleLater(completeImage, false);
			ViewUtils.animateVisible(fabButton, false);
		}
	}

	protected void resetLogoAnimation()
	{
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new ProgressActivityConsumer(this, 3));
	}

	protected void setPreviewUri(@NonNull Uri uri)
	{
		// UriUtils.areEqual checks against the stored previewUri, so repeated progress ticks for
		// the same segment do not reload the image.
		if (!UriUtils.areEqual(previewUri, uri))
		{
			previewUri = uri;
			Log.info(tag, "Set preview uri: ", uri);
			ImageLoader.loadImage(previewImage, uri);
		}
	}

	@Override
	public void finish()
	{
		// Closing is deferred. Callbacks are cancelled first, and ProgressTask kind 4 is posted
		// after 500 ms instead of super.finish being called here.
		cancelTranscodeCallbacks();

		TaskExecutor.postDelayedAndGetTask(new ProgressTask(this, 4), 500);

	}

	@Override
	public void onBackPressed()
	{
		// Back asks for confirmation while any running stage from STARTING to MERGE is set.
		if (isTranscoding())
		{
			showExitDialog();
		}
		else
		{
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);

		setContentView(R.layout.activity_progress);
	}

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_development, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause()
	{
		// Decides whether the notification scheduler runs, then pauses event delivery for the
		// background.
		updateNotifications();
		AsyncLoader.pause(subscription);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The subscription is registered again, and then ProgressActivityConsumer kind 2 receives
		// the shared transcoder.
		AsyncLoader.register(subscription);
		updateNotifications();

		TaskExecutor.applyAndReturn(VideoTranscoder.getInstance(), new ProgressActivityConsumer(this, 2));
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		logoView.startAnimation();
		ProgressNotifier.clearNotifications();
	}

	@Override
	protected void onStop()
	{
		logoView.stopAnimation();
		ProgressNotifier.flush();

		super.onStop();
	}

	protected void restoreProgressViews()
	{
		// An alpha of zero is taken to mean the progress views are hidden, so the next progress
		// update shows them again.
		if (percentText.getAlpha() == 0)
		{
			updateControlVisibility(false);
		}
	}

	protected void resetViews()
	{
		ViewUtils.setViewVisibleLater(percentText, false);
		// The completion image shows only on success. After an error the fab is shown, and tapping
		// it restarts the logo sequence through onFabClicked.
		ViewUtils.setViewVisibleLater(completeImage, !hasError);

		ViewUtils.animateVisible(fabButton, false);

		if (hasError)
		{
			fabButton.show();
		}
	}

	protected boolean isTranscoding()
	{
		switch (stage)
		{
			case STARTING:
			case PREPARE:
			case TRANSCODE_VIDEO:
			case TRANSCODE_AUDIO:
			case MERGE:
				return true;
			default:
				return false;
		}
	}
}

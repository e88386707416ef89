/*
 * Previews a workspace's video and offers ways to share or save it. Most actions fetch
 * WorkSpaceActivity.getWorkspace() and pass it to TaskExecutor.consumeIfNonNull with a
 * VideoPreviewConsumer or similar helper whose integer mode selects the step, and the private
 * steps can be reached from other classes only through the static call* accessors at the end.
 * Per-app share methods open the target through SocialShareUtils, log a Sharing event and, except
 * for Twitter, pass the app type to shareAndRecord. setupShareButtons fills up to three buttons
 * from SharingHistory, and every exit through finish resets CurrentWorkSpace.
 */
package com.talrivel.video.activities.previewvideo.result;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MenuAction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.talrivel.transcoder.domain.ValueMapper;
import com.talrivel.video.IndexedAction;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.activities.previewsegment.editmedia.EditMediaDispatcher;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.activities.previewvideo.fullscreen.FullscreenActivity;
import com.talrivel.video.consts.EventParams;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.notifications.CreateVideoNotification;
import com.talrivel.video.controllers.notifications.VideoReadyNotification;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.menus.BottomMenuFactory;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.utils.SocialShareUtils;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ShareButtonType;
import com.talrivel.video.views.ShareButtonView;
import com.utils.CollectionUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

import analytics.Analytics;
import analytics.SharingHistory;

import java.io.File;
import java.util.List;
import java.util.Objects;

@LayoutBinding
public class VideoPreviewActivity extends BaseVideoPreviewActivity {

	@MemberResource protected TextView				titleView;
	/**
	 * Filled by setupShareButtons from the first three entries of the mapped sharing history; each
	 * button's type, set through the update*ShareButton methods, picks its branch in
	 * onShareButtonClick.
	 */
	@MemberResource protected ShareButtonView	 	firstShareButton;
	@MemberResource protected ShareButtonView	 	secondShareButton;
	@MemberResource protected ShareButtonView	 	thirdShareButton;
	@MemberResource protected FabImageView			fab;

	public static void launch(@NonNull Activity activity) {
		VideoPreviewActivity_
				.intentFromContext(activity)
				.start();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558448);
    }

	public static void callSetActionBarTitle(ActionBar actionBar, WorkSpace workSpace) {
		setActionBarTitle(workSpace, actionBar);
	}

	private static void setActionBarTitle(WorkSpace workSpace, ActionBar actionBar) {
		actionBar.setTitle(workSpace.getName());
	}

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {
		// Inflating before super runs means the base class receives a menu that already holds
		// these items; the boolean it returns decides whether the menu is shown.
		getMenuInflater().inflate(2131623940, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@ActionTrigger
    protected void onEmptyClick() {

    }

	@ActionTrigger
    protected void onRefresh() {
		runWhenReady();
    }

	@ActionTrigger({2131361925, 2131361926, 2131361927})
    protected void onShareButtonClick(final ShareButtonView b) {
		// Dispatches on the type last assigned by updateFirst-, updateSecond- or
		// updateThirdShareButton; a type outside these four cases matches nothing and the click
		// does nothing, while a null type makes the enum switch throw NullPointerException.
		switch (b.getType()) {
			case WHATSAPP:
				prepareWhatsAppShare();
				break;
			case INSTAGRAM:
				prepareInstagramShare();
				break;
			case TIKTOK:
				prepareTiktokShare();
				break;
			case FACEBOOK:
				prepareFacebookShare();
				break;
		}
	}

	@ActionTrigger
    protected void prepareSaveShare() {
		TaskExecutor.consumeIfNonNull(
				WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 0));
	}

	@ActionTrigger
    protected void onFirstClick() {
		subscribe(new ActivityConsumer(this, 0));
	}

	@ActionTrigger
    protected void onSecondClick() {
		subscribe(new ActivityConsumer(this, 1));
	}

	@ActionTrigger
	protected void onBackClick() {
		onBackPressed();
	}

    @Override
    public void finish() {
		// CurrentWorkSpace.reset runs before super.finish, so every exit through this override,
		// including onBackPressed and the this::finish callback given to the film sheet, clears
		// the current workspace.
		CurrentWorkSpace.reset();
        super.finish();
    }

	@Override
	protected void onActionBarConfigured(@NonNull ActionBar actionBar) {
		// DialogWorkSpaceConsumer is used in mode 1 here with the action bar as its argument and
		// the workspace as the consumed value; prepareDefaultShare uses mode 0 with the roles
		// swapped.
		TaskExecutor.consumeIfNonNull(
				WorkSpaceActivity.getWorkspace(),
				new DialogWorkSpaceConsumer(actionBar, 1));
	}

	/**
	 * The four per-app prepare methods and prepareOtherShare differ only in the
	 * VideoPreviewConsumer mode they pass (13, 14, 1, 11 and 4); adding a target means a new mode
	 * here and a new case in onShareButtonClick.
	 */
	protected void prepareWhatsAppShare() {
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 13));
	}

	protected void prepareInstagramShare() {
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 14));
	}

	protected void prepareTiktokShare() {
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 1));
	}

	protected void prepareFacebookShare() {
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 11));
	}

	protected void prepareOtherShare() {
		TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 4));
	}

	private void shareToTiktok(WorkSpace workspace, File videoFile) {
		// TikTok is the one target that receives the File rather than a Uri, together with the
		// workspace's thumbnail Uri and video scale type.
		SocialShareUtils.shareVideo(this, videoFile, workspace.getThumbnailUri(), workspace.getVideoScaleType());
		WorkSpaceAnalytics.trackShared();
		Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue("Tiktok"));
		shareAndRecord(SocialAppType.TIKTOK);
	}

	private void shareToWhatsApp(WorkSpace workSpace, Uri uri) {
		SocialShareUtils.shareToWhatsapp(this, uri, workSpace.getName());
		WorkSpaceAnalytics.trackShared();
		Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue("WhatsApp"));
		shareAndRecord(SocialAppType.WHATSAPP);
	}

	private void shareToTwitter(WorkSpace workSpace, Uri uri) {
		// Unlike the other per-app methods this one never calls shareAndRecord, so no
		// SocialAppType is passed on for Twitter.
		SocialShareUtils.shareToTwitter(this, uri, workSpace.getName());
		WorkSpaceAnalytics.trackShared();
		Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue("Twitter"));
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called; the activity ends through the finish override, after
		// returnToMain has already asked for the main screen.
		returnToMain();
		finish();
	}

	private void returnToMain() {
		// Starting from the application context rather than this activity is what makes the
		// new-task flag necessary; together with clear-top and single-top, an existing main
		// activity is brought forward instead of stacked on top.
		Intent intent = new Intent(getApplicationContext(), MainActivity_.class);
		// FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
		intent.addFlags(872415232);
		getApplicationContext().startActivity(intent);
	}

	@MenuAction
	protected void onPrepareShare() {
		TaskExecutor.consumeIfNonNull(
				WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 3));
	}

	@Override
	protected void onViewsReady() {
		// Both notifications are hidden as soon as the views are ready, each through a freshly
		// created helper object.
		CreateVideoNotification.runHide(CreateVideoNotification.create());
		VideoReadyNotification.runHide(VideoReadyNotification.create());
	}

	@Override
	protected void onPlayerReleased() {
		TaskExecutor.consumeIfNonNull(
				WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 7));
	}

	/**
	 * Called by onShareResult only for RESULT_OK; protected so subclasses can add to what happens
	 * after a successful result.
	 */
	protected void onResultOk() {
		stopPlayer();
	}

	private void shareFileIntent(File f) {
		Intent intent = ShareIntents.createShareIntent(this, f);
		TaskExecutor.postIfNonNull(this, new VideoPreviewAction(this, intent, 0));
	}

	private void prepareShareFile(File file) {
		WorkSpaceAnalytics.trackEditStart();
		// Analytics marks the edit start first, then SwitchingObserver mode 3 takes the file on a
		// background thread.
		TaskExecutor.runOffMainThread(new SwitchingObserver(this, file, 3));
	}

	private void shareAndRecord(@NonNull SocialAppType type) {
		// Every per-app share except Twitter ends here; the type goes to SwitchingObserver mode 2
		// off the main thread, so the share method returns without waiting for it.
		TaskExecutor.runOffMainThread(new SwitchingObserver(this, type, 2));
	}

	private static void scheduleDelayedShare(AppChooserReceiver.ShareTarget shareTarget, VideoPreviewActivity activity) {
		// A null activity throws NullPointerException here, before VideoPreviewCallback mode 1 is
		// scheduled.
		Objects.requireNonNull(activity);
		TaskExecutor.postDelayedAndGetTask(new VideoPreviewCallback(activity, 1), 500L);
	}

	private void shareToFacebook(WorkSpace workSpace, Uri videoUri) {

		SocialShareUtils.shareToFacebook(this, videoUri, workSpace.getName());
		WorkSpaceAnalytics.trackShared();
		Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue("Facebook"));
		shareAndRecord(SocialAppType.FACEBOOK);
	}

	/**
	 * Does nothing when there is no action bar.
	 */
	private void prepareDefaultShare(WorkSpace workspace) {
		TaskExecutor.consumeIfNonNull(getSupportActionBar(), new DialogWorkSpaceConsumer(workspace, 0));
	}

	private void shareWorkSpaceFromActivity(BaseActivity activity) {
		TaskExecutor.consumeIfNonNull(
				WorkSpaceActivity.getWorkspace(),
				new VideoPreviewConsumer(this, 12));
	}

	private void showMediaFile(File videoFile) {

		PreviewController controller = getPreviewController();
		// A new MediaInfo is built on every call and handed to the inherited preview controller.
		MediaInfo mediaInfo = new MediaInfo(videoFile);
		controller.previewMedia(mediaInfo);
	}

	private static void saveToGallery(File videoFile) {
		MediaStoreHelper.copyFileToMediaStoreAsync(videoFile, new IndexedAction(1));
	}

	private void requestSave(File file) {
		// The file travels inside VideoPreviewAction mode 1, passed as the first callback; null is
		// given for the second.
		PermissionManager.getInstance().requestStorageWithCallbacks(this, new VideoPreviewAction(this, file, 1), null);
	}

	private void recordAndFinishShare(SocialAppType type) {
		// History is written before VideoPreviewCallback mode 0 is scheduled; scheduleDelayedShare
		// uses the same 500 delay with mode 1.
		HistoryInfoRepository.recordSocialAppAccess(type);
		TaskExecutor.postDelayedAndGetTask(new VideoPreviewCallback(this, 0), 500L);
	}

	private static void launchIntent(Intent intent, VideoPreviewActivity activity) {

		activity.startActivity(intent);
	}

	private void updateFirstShareButton(SocialAppType socialAppType) {

		// fromSocialAppType decides which case of onShareButtonClick this button takes when
		// clicked.
		firstShareButton.setType(ShareButtonType.fromSocialAppType(socialAppType));
	}

	private void updateSecondShareButton(SocialAppType socialAppType) {

		secondShareButton.setType(ShareButtonType.fromSocialAppType(socialAppType));
	}

	private void updateThirdShareButton(SocialAppType socialAppType) {

		thirdShareButton.setType(ShareButtonType.fromSocialAppType(socialAppType));
	}

	protected void setupShareButtons() {

		// The most recently used apps fill up to three share buttons
		List appsList = CollectionUtils.copyToList(CollectionUtils.mapList(SharingHistory.getAll(), new EditMediaDispatcher(3)));

		// Slots 0, 1 and 2 go to VideoPreviewConsumer modes 8, 9 and 10; a slot past the end of
		// the list yields the null default passed here.
		TaskExecutor.consumeIfNonNull(CollectionUtils.getOrDefaultAt(appsList, 0, null), new VideoPreviewConsumer(this, 8));
		TaskExecutor.consumeIfNonNull(CollectionUtils.getOrDefaultAt(appsList, 1, null), new VideoPreviewConsumer(this, 9));
		TaskExecutor.consumeIfNonNull(CollectionUtils.getOrDefaultAt(appsList, 2, null), new VideoPreviewConsumer(this, 10));

		// Visibility follows the list size rather than the lookups: with two apps, size 2 shows
		// the first and second buttons (2 > 0, 2 > 1) and hides the third (2 > 2 is false); an
		// empty list hides all three.
		int size = appsList.size();
		ViewUtils.animateVisible(firstShareButton, size > 0);
		ViewUtils.animateVisible(secondShareButton, size > 1);
		ViewUtils.animateVisible(thirdShareButton, size > 2);
	}

	private void prepareFileShare(WorkSpace workSpace) {
		TaskExecutor.consumeIfNonNull(workSpace.getVideoFile(),
				new WorkSpaceUriConsumer(this, workSpace, 0));
	}

	private void prepareUriShare(WorkSpace workSpace) {
    	// The Uri-based prepare methods (WorkSpaceUriConsumer modes 3, 2, 1 and 4) all go through
    	// resolveVideoUri, which is @Nullable, so they can reach consumeIfNonNull with null;
    	// prepareFileShare is the only WorkSpaceUriConsumer caller that passes the File itself, in
    	// mode 0.
    	TaskExecutor.consumeIfNonNull(resolveVideoUri(workSpace),
				new WorkSpaceUriConsumer(this, workSpace, 3));
	}

	private void prepareUriShareAlt(WorkSpace workSpace) {
		TaskExecutor.consumeIfNonNull(resolveVideoUri(workSpace),
				new WorkSpaceUriConsumer(this, workSpace, 2));
	}

	@Nullable
	private Uri resolveVideoUri(@NonNull WorkSpace workSpace) {
		// ValueMapper mode 16 maps the file and the result is cast to Uri, so that mapper has to
		// produce a Uri or null, or this cast throws ClassCastException.
		return (Uri) TaskExecutor.mapNullable(workSpace.getVideoFile(), new ValueMapper(16));
	}

	private void shareToInstagram(WorkSpace workSpace, Uri uri) {

		SocialShareUtils.shareToInstagram(this, uri, workSpace.getName());
		WorkSpaceAnalytics.trackShared();
		Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue("Instagram"));
		shareAndRecord(SocialAppType.INSTAGRAM);
	}

	private void showShareMenu(WorkSpace workSpace) {
		// The preview controller goes through CleanupDispatcher mode 1 before the sheet opens; the
		// sheet gets VideoPreviewAction mode 2 holding the workspace plus this::finish, which ends
		// in the finish override and so resets the workspace.
		TaskExecutor.applyAndReturn(getPreviewController(), new CleanupDispatcher(1));
		BottomMenuFactory.showFilmSheetWithCallbacks(
				this,
				workSpace,
				new VideoPreviewAction(this, workSpace, 2),
				this::finish
		);
	}

	/**
	 * prepareFileShareNext, prepareFileShareSecond and prepareFileShareLast differ only in the
	 * VideoPreviewConsumer mode (2, 5 and 15) that receives the workspace's video file.
	 */
	private void prepareFileShareNext(WorkSpace workSpace) {
		TaskExecutor.consumeIfNonNull(workSpace.getVideoFile(),
				new VideoPreviewConsumer(this, 2));
	}

	private void prepareUriShareOther(WorkSpace workSpace) {
    	TaskExecutor.consumeIfNonNull(resolveVideoUri(workSpace),
				new WorkSpaceUriConsumer(this, workSpace, 1));
	}

	/**
	 * This static overload takes the controller; openFullscreen instead calls the inherited
	 * pausePlayback(boolean, boolean).
	 */
	private static void pausePlayback(PreviewController controller) {
		if (controller.getState().isPlaying()) {
			controller.pause();
		}
	}

	private void onShareResult(ActivityResult result) {
		int code = result.getResultCode();

		// Any other code, such as RESULT_CANCELED, leaves playback as it is.
		if (code == RESULT_OK) {
			onResultOk();
		}
	}

	@AfterViews
	protected void initializeShareUi() {
		// placeholderView is inherited; it is hidden before the share buttons are animated in.
		ViewUtils.animateVisible(placeholderView, false);

		setupShareButtons();

		// Observes the ShareTarget objects that AppChooserReceiver.recordAndShare posts through
		// AsyncLoader.post; each one is handled by TwoArgDispatcher mode 9.
		AsyncLoader.observe(this, AppChooserReceiver.ShareTarget.class, new TwoArgDispatcher(9)).subscribe();
	}

	private void openFullscreen(BaseActivity activity) {
		// Pauses only while playing; the activity argument, not this, launches fullscreen, and
		// VideoPreviewConsumer mode 6 is the callback given to it.
		if (getPreviewController().getState().isPlaying()) {
			pausePlayback(false, true);
		}
		FullscreenActivity.startFullscreen(activity, new VideoPreviewConsumer(this, 6));
	}

	private void prepareFileShareSecond(WorkSpace workSpace) {
		TaskExecutor.consumeIfNonNull(workSpace.getVideoFile(),
				new VideoPreviewConsumer(this, 5));
	}

	private void prepareFileShareLast(WorkSpace workSpace) {
		TaskExecutor.consumeIfNonNull(workSpace.getVideoFile(),
				new VideoPreviewConsumer(this, 15));
	}

	/**
	 * Static and argument-free: shows a toast and logs a Gallery share, but unlike the app targets
	 * records no SocialAppType.
	 */
	private static void showGalleryMessage() {
		ViewUtils.showToastRes(2131886449);
		WorkSpaceAnalytics.trackShared();
		Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue("Gallery"));
	}

	private void prepareUriShareLast(WorkSpace workSpace) {
		TaskExecutor.consumeIfNonNull(resolveVideoUri(workSpace),
				new WorkSpaceUriConsumer(this, workSpace, 4));
	}

	/**
	 * Uses the HistoryInfo id directly as the SocialAppType id, so stored history ids and app type
	 * ids have to share one numbering.
	 */
	public static SocialAppType socialAppTypeOf(HistoryInfo historyInfo) {
		return socialAppTypeFromHistory(historyInfo);
	}

	private static void applyActionBarTitle(ActionBar actionBar, WorkSpace workSpace) {
		actionBar.setTitle(workSpace.getName());
	}

	private static SocialAppType socialAppTypeFromHistory(HistoryInfo historyInfo) {
		return SocialAppType.fromId(historyInfo.getId());
	}

	// Accessors for the callback classes of this package

	public static void callPrepareUriShareAlt(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareUriShareAlt(workSpace);
	}

	public static void callShowShareMenu(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.showShareMenu(workSpace);
	}

	public static void callUpdateFirstShareButton(VideoPreviewActivity activity, SocialAppType type) {
		activity.updateFirstShareButton(type);
	}

	public static void callPrepareFileShareSecond(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareFileShareSecond(workSpace);
	}

	public static void callShareToInstagram(VideoPreviewActivity activity, WorkSpace workSpace, Uri uri) {
		activity.shareToInstagram(workSpace, uri);
	}

	public static void callOnShareResult(VideoPreviewActivity activity, ActivityResult result) {
		activity.onShareResult(result);
	}

	public static void callScheduleDelayedShare(AppChooserReceiver.ShareTarget shareTarget, VideoPreviewActivity activity) {
		scheduleDelayedShare(shareTarget, activity);
	}

	public static void callSaveToGallery(File file) {
		saveToGallery(file);
	}

	public static void callShowMediaFile(VideoPreviewActivity activity, File file) {
		activity.showMediaFile(file);
	}

	public static void callPrepareShareFile(VideoPreviewActivity activity, File file) {
		activity.prepareShareFile(file);
	}

	public static void callPrepareFileShareNext(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareFileShareNext(workSpace);
	}

	public static void callShareFileIntent(VideoPreviewActivity activity, File file) {
		activity.shareFileIntent(file);
	}

	public static void callPrepareUriShareLast(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareUriShareLast(workSpace);
	}

	/**
	 * Takes the intent first and the activity second, as callScheduleDelayedShare also puts the
	 * activity last; the other accessors that take an instance take it first.
	 */
	public static void callLaunchIntent(Intent intent, VideoPreviewActivity activity) {
		launchIntent(intent, activity);
	}

	public static void callUpdateThirdShareButton(VideoPreviewActivity activity, SocialAppType type) {
		activity.updateThirdShareButton(type);
	}

	public static void callOpenFullscreen(VideoPreviewActivity activity, BaseActivity baseActivity) {
		activity.openFullscreen(baseActivity);
	}

	public static void callRecordAndFinishShare(VideoPreviewActivity activity, SocialAppType type) {
		activity.recordAndFinishShare(type);
	}

	public static void callShareToTiktok(VideoPreviewActivity activity, WorkSpace workSpace, File file) {
		activity.shareToTiktok(workSpace, file);
	}

	public static void callPrepareUriShareOther(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareUriShareOther(workSpace);
	}

	public static void callShowGalleryMessage() {
		showGalleryMessage();
	}

	public static void callPrepareUriShare(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareUriShare(workSpace);
	}

	public static void callShareWorkSpaceFromActivity(VideoPreviewActivity activity, BaseActivity baseActivity) {
		activity.shareWorkSpaceFromActivity(baseActivity);
	}

	public static void callShareToTwitter(VideoPreviewActivity activity, WorkSpace workSpace, Uri uri) {
		activity.shareToTwitter(workSpace, uri);
	}

	public static void callShareToFacebook(VideoPreviewActivity activity, WorkSpace workSpace, Uri uri) {
		activity.shareToFacebook(workSpace, uri);
	}

	public static void callPausePlayback(PreviewController controller) {
		pausePlayback(controller);
	}

	public static void callShareToWhatsApp(VideoPreviewActivity activity, WorkSpace workSpace, Uri uri) {
		activity.shareToWhatsApp(workSpace, uri);
	}

	/**
	 * callApplyActionBarTitle and callSetActionBarTitle end in the same call, ActionBar.setTitle
	 * with the workspace name.
	 */
	public static void callApplyActionBarTitle(ActionBar actionBar, WorkSpace workSpace) {
		applyActionBarTitle(actionBar, workSpace);
	}

	public static void callUpdateSecondShareButton(VideoPreviewActivity activity, SocialAppType type) {
		activity.updateSecondShareButton(type);
	}

	public static void callPrepareDefaultShare(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareDefaultShare(workSpace);
	}

	public static void callRequestSave(VideoPreviewActivity activity, File file) {
		activity.requestSave(file);
	}

	/**
	 * Each accessor forwards its arguments unchanged, so changing a private method's parameters
	 * means changing its accessor too.
	 */
	public static void callPrepareFileShare(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareFileShare(workSpace);
	}

	public static void callPrepareFileShareLast(VideoPreviewActivity activity, WorkSpace workSpace) {
		activity.prepareFileShareLast(workSpace);
	}
}

/*
 * Turns transcoder progress into notifications shown while the progress screen is not started. One
 * lazily created instance gets each TranscodeProgress through dispatchStage and onStageChanged; a
 * working stage is recorded, then a throttled task loads a 512-pixel thumbnail of the current
 * workspace and StageUpdateAction builds the ongoing progress notification off the main thread.
 * COMPLETE and STOPPED or ERROR clear the record and suppress that notification; COMPLETE also
 * queues ProgressTask with selector 5, which reloads the thumbnail and, if the workspace has a
 * video file, posts the video-ready notification. flush replays the last recorded stage.
 */
package com.talrivel.video.activities.progress;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.talrivel.video.R;
import com.talrivel.video.activities.CurrentActivities;
import com.talrivel.video.activities.previewvideo.result.ShareIntents;
import com.talrivel.video.controllers.notifications.CreateVideoNotification;
import com.talrivel.video.controllers.notifications.NotificationController;
import com.talrivel.video.controllers.notifications.VideoReadyNotification;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.services.AppInstanceService;
import com.talrivel.video.transcoder.TranscodeProgress;
import com.talrivel.video.transcoder.TranscodeStage;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.utils.ImageLoader;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.UriUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import java.io.File;

public class ProgressNotifier {
    /**
     * Used as both width and height for the thumbnail loads behind the progress and video-ready
     * notifications.
     */
    private static final int THUMBNAIL_SIZE = 512;

    /**
     * Last working stage recorded by startStage even when the progress screen is started and
     * nothing is posted, so flush can replay it; null before the first stage and after reset.
     */
    @Nullable
    private TranscodeStage currentStage;
    /**
     * Fraction of that stage; reset sets -1, which the >= 0 check in flush treats as nothing to
     * replay.
     */
    private float progress;

    /**
     * Single shared instance: dispatchStage and flush both read it, so updates and replays see the
     * same recorded stage.
     */
    private static final LazyValue<ProgressNotifier> holder = new LazyValue<>(ProgressNotifier::new);

    /**
     * The observer forwards each TranscodeProgress it gets to dispatchStage; whether it gets any
     * depends on the register and pause calls below.
     */
    private static final ProviderInfo scheduler = AsyncLoader.observe(ProgressNotifier.class, TranscodeProgress.class,
            progress -> dispatchStage(progress));

    /**
     * Lets the notifier follow the job: every caller stops the scheduler right before a job posts
     * STARTING, or while one is active, so that stage must reach onStageChanged.
     */
    public static void stopScheduler() {
        AsyncLoader.register(scheduler);
    }

    public static void flush() {
        ProgressNotifier notifier = holder.get();
        // Example: after MERGE at 0.4 was recorded while the progress screen was started, flush
        // calls startStage(MERGE, 0.4) again and, if that screen is no longer started, schedules
        // the notification for the current workspace; after COMPLETE, the -1 from reset skips it.
        if (notifier.currentStage != null && notifier.progress >= 0) {
            notifier.startStage(notifier.currentStage, notifier.progress);
        }
    }

    private void setStageProgress(@NonNull TranscodeStage stage, float progress) {
        this.currentStage = stage;
        this.progress = progress;
    }

    private void sendVideo(@NonNull Context context, @NonNull WorkSpace workSpace, @NonNull Bitmap bitmap) {
        // Posts the video-ready notification only when the workspace has a video file; with none,
        // the loaded bitmap is dropped.
        TaskExecutor.consumeIfNonNull(workSpace.getVideoFile(), f ->
                postCompletion(workSpace, context, bitmap, f));
    }

    private void postStageUpdate(@NonNull WorkSpace workSpace, @NonNull TranscodeStage stage, float progress, @NonNull Bitmap bitmap) {
        // The bitmap comes from the loader callback; the notification itself is built in
        // StageUpdateAction, run off the main thread.
        TaskExecutor.runOffMainThread(new StageUpdateAction(this, stage, workSpace, progress, bitmap));
    }

    /**
     * Holds the notifier back while no job runs; callers suppress the notification with it.
     */
    public static void startScheduler() {
        AsyncLoader.pause(scheduler);
    }

    // Entry points for the lambda classes of this package.
    public static void dispatchUpdate(TranscodeProgress progress) {
        dispatchStage(progress);
    }

    public static void notifyReady(WorkSpace workSpace, Context context, Bitmap bitmap, File file) {
        postCompletion(workSpace, context, bitmap, file);
    }

    public static void applyStage(ProgressNotifier notifier, WorkSpace workSpace, TranscodeStage stage, float progress, Drawable drawable) {
        notifier.showStageWithDrawable(workSpace, stage, progress, drawable);
    }

    public static void updateStage(float progress, ProgressNotifier notifier, WorkSpace workSpace, TranscodeStage stage) {
        notifier.loadStageThumbnail(workSpace, stage, progress);
    }

    public static void refreshThumbnail(ProgressNotifier notifier, WorkSpace workSpace) {
        notifier.loadThumbnail(workSpace);
    }

    public static void updateProgress(float progress, ProgressNotifier notifier, WorkSpace workSpace, TranscodeStage stage) {
        notifier.scheduleProgress(stage, progress, workSpace);
    }

    // Entry point for StageUpdateAction.
    public static void showStage(ProgressNotifier notifier, TranscodeStage stage, WorkSpace workSpace, float progress, Bitmap bitmap) {
        notifier.showStageNotification(stage, workSpace, progress, bitmap);
    }

    // Entry point for ProgressTask.
    public static void refresh(ProgressNotifier notifier) {
        notifier.refreshWorkSpaces();
    }

    public void onStageChanged(@NonNull final TranscodeStage stage, final float progress) {
        // STARTING only calls CreateVideoNotification.enable(), whose isEnabled flag
        // showStageNotification checks, and records no stage; the four working stages record and
        // schedule, and COMPLETE, STOPPED and ERROR clear the record.
        switch (stage) {
            case STARTING:
                CreateVideoNotification.enable();
                break;
            case PREPARE:
            case TRANSCODE_VIDEO:
            case TRANSCODE_AUDIO:
            case MERGE:
                startStage(stage, progress);
                break;
            case COMPLETE:
                onCompleteStage();
                break;
            case STOPPED:
            case ERROR:
                onStoppedStage();
                break;
        }
    }

    private boolean isActivityIdle() {
        Activity activity = CurrentActivities.getStarted();
        // True when no ProgressActivity is the started activity, or the one that is reports a
        // state that is not started; startStage and showStageNotification post nothing otherwise.
        return !(activity instanceof ProgressActivity)
                || !((ProgressActivity) activity).getState().isStarted();
    }

    private void reset() {
        currentStage = null;
        progress = -1;
    }

    public static void clearNotifications() {
        // Sets the suppressed state of CreateVideoNotification.create() back to false.
        CreateVideoNotification.create().setSuppressed(false);
    }

    private void postThumbnail(WorkSpace workSpace, Drawable drawable) {
        sendVideo(AndroidUtils.getContext(),
                workSpace,
                BitmapUtils.toBitmap(drawable));
    }

    private void loadThumbnail(WorkSpace workSpace) {
        // The loader callback passes the Drawable on to postThumbnail, which converts it and sends
        // the video-ready notification.
        ImageLoader.loadDrawable(workSpace.getThumbnailUri(), THUMBNAIL_SIZE,
                THUMBNAIL_SIZE, d -> postThumbnail(workSpace, d));
    }

    private void refreshWorkSpaces() {
        // With no current workspace nothing is loaded, so COMPLETE then posts no video-ready
        // notification.
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), w ->
                loadThumbnail(w));
    }

    private void showStageWithDrawable(WorkSpace workSpace, TranscodeStage stage, float progress, Drawable drawable) {
        postStageUpdate(workSpace, stage, progress,
                BitmapUtils.toBitmap(drawable));
    }

    private void loadStageThumbnail(WorkSpace workSpace, TranscodeStage stage, float progress) {
        // Loads the workspace thumbnail again for every update; the callback carries the stage and
        // fraction captured here, not the latest recorded ones.
        ImageLoader.loadDrawable(workSpace.getThumbnailUri(), THUMBNAIL_SIZE,
                THUMBNAIL_SIZE, d -> showStageWithDrawable(workSpace, stage, progress, d));
    }

    /**
     * Each update goes through a task named after this instance with a 3_000 argument: the first
     * runs at once, later ones at most every 3 s with the latest progress. The thumbnail load, and
     * so the notification, wait for that task to run.
     */
    private void scheduleProgress(TranscodeStage stage, float progress, WorkSpace workSpace) {
        // The throttle key is built from this instance and "updateProgress", so all updates from
        // this notifier share one key.
        TaskExecutor.postThrottled(() -> loadStageThumbnail(workSpace, stage, progress),
                Log.joinObjectName(this, "updateProgress"), 3_000);
    }

    private static void showCompletedNotification(WorkSpace workSpace, Context context, File file, Bitmap bitmap) {
        VideoReadyNotification videoReadyNotification = VideoReadyNotification.create();
        // Points the tap at the workspace file with action=view added as a query parameter.
        Uri uri = Uri.fromFile(workSpace.getWsFile()).buildUpon().appendQueryParameter("action", "view").build();
        // FLAG_IMMUTABLE is only added from API 23 (M), where it exists; older devices get
        // FLAG_UPDATE_CURRENT alone.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                NotificationController.createUriPendingIntent(uri, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                NotificationController.createUriPendingIntent(uri, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent shareIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                NotificationController.createActivityPendingIntent(ShareIntents.createShareIntent(context, file),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                NotificationController.createActivityPendingIntent(ShareIntents.createShareIntent(context, file),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // The content tap and the View action share one PendingIntent; Share uses a separate one
        // around the share intent for the video file.
        videoReadyNotification.setContentIntent(pendingIntent);
        videoReadyNotification.setTitleAndText(R.string.video_is_ready, R.string.tap_to_open);
        videoReadyNotification.setBigPicture(bitmap);
        // Not ongoing, unlike the progress notification, which sets ongoing true.
        videoReadyNotification.setOngoing(false);
        videoReadyNotification.addAction(new NotificationCompat.Action(0, AndroidUtils.getStringById(R.string.label_view), pendingIntent));
        videoReadyNotification.addAction(new NotificationCompat.Action(0, AndroidUtils.getStringById(R.string.label_share), shareIntent));
        videoReadyNotification.postShowDelayed();
    }

    private static void postCompletion(WorkSpace workSpace, Context context, Bitmap bitmap, File file) {
        // Bitmap and file are captured now; the notification is built later, off the main thread.
        TaskExecutor.runOffMainThread(() -> showCompletedNotification(workSpace, context, file, bitmap));
    }

    private void showStageNotification(TranscodeStage stage, WorkSpace workSpace, float progress, Bitmap drawable) {
        // Stays 0 for any stage outside the four working ones; only those four are ever recorded
        // by startStage and sent here.
        int stageTitle = 0;
        switch (stage) {
            case PREPARE:
                stageTitle = R.string.preparing;
                break;
            case MERGE:
                stageTitle = R.string.append;
                break;
            case TRANSCODE_VIDEO:
                stageTitle = R.string.encoding_video;
                break;
            case TRANSCODE_AUDIO:
                stageTitle = R.string.encoding_audio;
                break;
        }
        final int titleRes = stageTitle;
        CreateVideoNotification n = CreateVideoNotification.create();
        int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        Uri uri = UriUtils.appendParam(Uri.fromFile(workSpace.getWsFile()),
                "param",
                "progress");
        n.setContentIntent(NotificationController.createUriPendingIntent(uri, pendingIntentFlag));
        // The fraction becomes a truncated percent: 0.456 times 100 is 45.6, shown as 45.
        n.showProgress(titleRes, (int) (progress * 100));
        n.setOngoing(true);
        n.setLargeIcon(drawable);
        // The notification is set up each time but posted only after STARTING has enabled it and
        // while the progress screen is not started; the suppress listener is registered along with
        // it.
        if (CreateVideoNotification.isEnabled() && this.isActivityIdle()) {
            n.postDelayedShow();
            AppInstanceService.setListener(n::suppress);
        }
    }

    private static void dispatchStage(TranscodeProgress progress) {
        holder.get().onStageChanged(progress.getStage(), progress.getProgress());
    }

    private void onCompleteStage() {
        // Clears the record first so a later flush cannot bring back a progress notification for a
        // finished job.
        reset();
        CreateVideoNotification.create().suppress();
        // Selector 5 reaches the default branch of ProgressTask.run, which calls refresh and so
        // refreshWorkSpaces.
        TaskExecutor.postAndGetTask(new ProgressTask(this, 5));
    }

    private void onStoppedStage() {
        reset();
        CreateVideoNotification.create().suppress();
    }

    private void startStage(TranscodeStage type, float progress) {
        setStageProgress(type, progress);
        // Stage and fraction are recorded before this check, so an update skipped while the
        // progress screen is started can be replayed by flush.
        if (!isActivityIdle()) {
            return;
        }
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(),
                w -> scheduleProgress(type, progress, w));
    }

}

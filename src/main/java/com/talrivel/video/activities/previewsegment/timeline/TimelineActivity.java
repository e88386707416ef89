/*
 * Drives the manual timeline screen. It reacts to segment taps, storage permission, the file
 * picker and the manual edit screen, writes their results into the current WorkSpace, and
 * refreshes the thumbnail adapter. A permission grant for a segment runs removeSegment, which
 * fetches the workspace and opens the file picker; on RESULT_OK the picked intent is posted, so
 * that addPickedItems inserts the first URI at that index. Edit results arrive through
 * handleEditActivityResult and are applied only once both the adapter and the workspace exist.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import annotations.LayoutBinding;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.talrivel.video.activities.previewsegment.editmedia.ManualEditVideoActivity;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.effects.ImageTransformEffect;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.views.ImageFileView;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.adapters.SegmentBeatAdapter;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.ObjectUtils;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

import java.util.Collection;

/**
 * Timeline activity.
 */
@LayoutBinding
public class TimelineActivity extends BaseTimelineActivity {
    /**
     * This and the static methods after it only forward to the matching private method, so code
     * holding just an activity reference can reach them; TimelineCallback, for example, calls
     * handleResultAt and showFilePickerAt.
     */
    public static void handleEditResult(TimelineActivity activity, ActivityResult result) {
        activity.handleEditActivityResult(result);
    }

    public static void dispatchPickedIntent(TimelineActivity activity, Intent intent, int index) {
        activity.addPickedItems(intent, index);
    }

    public static void handleResultAt(TimelineActivity activity, int index, ActivityResult result) {
        activity.handleCapturedResult(index, result);
    }

    public static void showFilePickerAt(TimelineActivity activity, int index, WorkSpace workspace) {
        activity.openFilePicker(index, workspace);
    }

    public static void refreshThumbnails(TimelineActivity activity, BaseTimelineThumbnailAdapter adapter, WorkSpace workspace) {
        activity.updateAdapterFromSpace(adapter, workspace);
    }

    public static void openPreviewAt(TimelineActivity activity, ImageFileView imageView, int index) {
        activity.openPreview(imageView, index);
    }

    public static void openManualEditAt(TimelineActivity activity, ImageFileView imageView, int index) {
        activity.openManualEdit(imageView, index);
    }

    public static void handleSegmentClickAt(TimelineActivity activity, MediaSegment mediaSegment, int index, ImageFileView imageView) {
        activity.handleSegmentClick(mediaSegment, index, imageView);
    }

    public static void launchTimelineFor(BaseActivity baseActivity, Consumer consumer, WorkSpace workspace) {
        launchTimelineActivity(baseActivity, consumer, workspace);
    }

    public static void removeSegmentAt(TimelineActivity activity, int index) {
        activity.removeSegment(index);
    }

    /**
     * Gets the workspace and, through TimelineCallback kind 1, opens the file picker for this
     * index; the method changes no segment data itself.
     */
    private void removeSegment(int index) {
        refreshSegmentAt(index);
    }

    private void openManualEdit(ImageFileView imageView, int index) {
        ManualEditVideoActivity.startEditing(this, imageView, 1.0f, index, true,
                new TimelineListener(this, 5));
    }

    private void openPreview(ImageFileView imageView, int index) {
        getPreviewController().release();
        TaskExecutor.postAndGetTask(new ImageViewObserver(this, imageView, index, 0));
    }

    /**
     * An empty segment first needs storage permission, with one handler for the grant and another
     * for the denial, so a grant leads to removeSegmentAt. A non-empty segment whose media is
     * video gets an ImageViewObserver (mode 1) run off the main thread. A non-empty segment that
     * is not video is ignored.
     */
    private void handleSegmentClick(MediaSegment mediaSegment, int index, ImageFileView imageView) {
        if (mediaSegment.isEmpty()) {
            PermissionManager.getInstance()
                    .requestStorageWithCallbacks(this, new PermissionResultHandler(this, index, 0), new PermissionResultHandler(this, index, 0));
        } else if (mediaSegment.getMediaInfo().isVideo()) {
            TaskExecutor.runOffMainThread(new ImageViewObserver(this, imageView, index, 1));
        }
    }

    /**
     * Loads the workspace's play info into the adapter, then sets the adapter's range from the
     * target duration and the longest audio duration, and resets the preview last, once the
     * adapter holds the new data.
     */
    private void updateAdapterFromSpace(BaseTimelineThumbnailAdapter timelineThumbnailAdapter,
                                       WorkSpace workSpace) {
        timelineThumbnailAdapter.setSegmentsFromTimeline(workSpace.getMediaPlayInfo());
        timelineThumbnailAdapter.setRange(workSpace.getTargetDurationMs(), workSpace.getMaxAudioDurationMs());
        resetPreview();
    }

    /**
     * Applies one edit result. SPLIT cuts segment index at positionMs and COPY duplicates it. Any
     * other action edits that segment in place, applying each value only when it was supplied: the
     * source range only when both ends are at least 0, speed only when above 0, and volume when 0
     * or more. For example, speed -1 with volume 0 leaves the speed unchanged and sets the volume
     * to 0. ActionRouter is posted last in every case.
     */
    private void applyActionToSegment(ParamType action, int index, long positionMs,
                                     long sourceStartTimeMs, long sourceEndTimeMs, float speed,
                                     float volume, Intent resultIntent,
                                     BaseTimelineThumbnailAdapter adapter, WorkSpace workspace) {
        // Split and copy seek the preview to the end of the affected segment afterwards.
        boolean refreshTimeline = true;
        switch (action) {
            case SPLIT -> workspace.splitSegment(index, positionMs);
            case COPY -> workspace.copySegment(index);
            default -> {
                MediaSegment segment = workspace.getVideoSegments().get(index);

                // Both bounds must be present. If only one is given, neither is written, so the
                // segment never gets a half-updated range.
                if (sourceStartTimeMs >= 0 && sourceEndTimeMs >= 0) {
                    segment.setSourceStartUs(ConvertUtils.secondsToMillis(sourceStartTimeMs));
                    segment.setSourceEndUs(ConvertUtils.secondsToMillis(sourceEndTimeMs));
                }

                if (speed > 0) {
                    segment.getSpeedEffect().setSpeedRate(speed);
                }
                if (volume >= 0) {
                    segment.getVolumeEffect().setVolume(volume);
                }
                // resultIntent is not null here because handleEditActivityResult returns early on
                // a null intent. A missing extra yields null and is skipped below.
                ImageTransformEffect imageTransform = (ImageTransformEffect) resultIntent
                        .getSerializableExtra("EXTRA_IMAGE_TRANSFORM");

                if (ObjectUtils.isNotNull(imageTransform)) {
                    segment.setImageTransformEffect(imageTransform);
                }

                // In-place edits re-arrange the segments from the workspace's own list and clear
                // refreshTimeline, so the seek below is skipped for them.
                workspace.rearrangeVideoSegments(workspace.getVideoSegments());
                refreshTimeline = false;
            }
        }
        if (refreshTimeline) {
            // The segment is read after the split or copy has run, so its end time reflects the
            // workspace after that change.
            long timeMs = ConvertUtils.millisToSeconds(workspace.getVideoSegments().get(index).getEndUs());
            getPreviewController().setSeekPosMs(timeMs);
        }
        TaskExecutor.postAndGetTask(new ActionRouter(this, adapter, workspace));
    }

    private void applyActionWhenReady(ParamType action, int index, long positionMs,
                                      long sourceStartTimeMs, long sourceEndTimeMs, float speed,
                                      float volume, Intent resultIntent,
                                      BaseTimelineThumbnailAdapter adapter) {
        // A missing EXTRA_ACTION makes the whole result a no-op; otherwise the edit waits for
        // runWithWorkspace to supply the workspace.
        if (ObjectUtils.isNotNull(action)) {
            WorkSpaceActivity.runWithWorkspace(workSpace ->
                    applyActionToSegment(action, index, positionMs, sourceStartTimeMs,
                            sourceEndTimeMs, speed, volume, resultIntent, adapter,
                            workSpace));
        }
    }

    /**
     * Work continues only for RESULT_OK with a non-null intent, so cancelled or empty results
     * leave the timeline untouched. The intent work is posted rather than run inline.
     */
    private void handleCapturedResult(int index, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (ObjectUtils.isNotNull(intent)) {
                TaskExecutor.postAndGetTask(new IntentOrBitmapTask(this, intent, index));
            }
        }
    }

    private void openFilePicker(int index, WorkSpace workspace) {
        SelectedFilesFragmentActivity.launchPicker(this, workspace.getContents(),
                index, new TimelineCallback(this, index, 0));
    }

    /**
     * Only the first URI is inserted, even if several were picked. addPickedItems has already
     * checked that the collection is non-empty, so next() does not throw. position is passed on as
     * read, which is -1 when the intent had no EXTRA_POSITION. TimelineRunnable kind 0 is the
     * completion callback and shows the segments prompt.
     */
    private void addClipFromUri(int index, Collection<Uri> uris, long position,
                               WorkSpace workspace, BaseTimelineThumbnailAdapter timelineThumbnailAdapter) {
            timelineThumbnailAdapter.insertMediaAsync(
                    index,
                    uris.iterator().next(),
                    position,
                    new TimelineRunnable(this, 0));

    }

    /**
     * Nothing happens when the intent carries no selected files, or when either the workspace or
     * the thumbnail adapter is absent.
     */
    private void addPickedItems(Intent intent, int index) {
        Collection<Uri> uris = SelectedFilesIntents.getSelectedFiles(intent);
        long position = intent.getLongExtra("EXTRA_POSITION", -1L);
        if (CollectionUtils.isNotEmpty(uris)) {
            TaskExecutor.ifBothPresent(WorkSpaceActivity.getWorkspace(), thumbnailAdapter,
                    (workspace, adapter) ->
                            addClipFromUri(index, uris, position, workspace, adapter));
        }
    }

    private static void launchTimelineActivity(BaseActivity baseActivity, Consumer consumer,
                                               WorkSpace workspace) {
        Intent intent = TimelineActivity_.builderForContext(baseActivity)
                .setManualMode(true).get();
        baseActivity.startActivityForResultCallback(intent, consumer);
    }

    /**
     * A cancelled edit, or one with no data, resumes playback and stops. A missing or negative
     * EXTRA_RESULT stops without resuming playback. The other extras default to -1, the value that
     * applyActionToSegment treats as not supplied; for example, no EXTRA_SPEED gives -1.0f and
     * leaves the speed alone.
     */
    private void handleEditActivityResult(@NonNull ActivityResult result) {
        if ((result.getResultCode() != Activity.RESULT_OK) || ObjectUtils.isNull(result.getData())) {
            startPlaying(true);
            return;
        }

        Intent intent = result.getData();
        int resultIndex = intent.getIntExtra("EXTRA_RESULT", -1);
        if (resultIndex < 0) {
            return;
        }

        long position = intent.getLongExtra("EXTRA_POSITION", -1);

        long sourceStartTimeMs = intent.getLongExtra("EXTRA_START_POSITION", -1);

        long sourceEndTimeMs = intent.getLongExtra("EXTRA_END_POSITION", -1);

        float speed = intent.getFloatExtra("EXTRA_SPEED", -1.0f);

        float volume = intent.getFloatExtra("EXTRA_VOLUME", -1.0f);

        ParamType action = (ParamType) intent.getSerializableExtra("EXTRA_ACTION");
        // Does nothing if the thumbnail adapter has not been created yet.
        TaskExecutor.consumeIfNonNull(thumbnailAdapter,
                adapter -> applyActionWhenReady(action, resultIndex, position,
                        sourceStartTimeMs, sourceEndTimeMs, speed, volume,
                        intent, adapter));
    }

    private void refreshSegmentAt(int index) {
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new TimelineCallback(this, index, 1));
    }

    /**
     * Loads the current workspace and then passes the result callback on.
     */
    public static void launchForResult(@NonNull BaseActivity baseActivity,
                                       @Nullable View view, @RawRes int triggerId,
                                       @NonNull Consumer<ActivityResult> callback) {
        // Loads the current workspace asynchronously and hands it, together with the activity and
        // the callback, to TimelineResultConsumer (mode 3).
        CurrentWorkSpace.loadAsync(new TimelineResultConsumer(baseActivity, callback, 3));
    }

    @Override
    protected BaseTimelineThumbnailAdapter createAdapter() {
        return new SegmentBeatAdapter();
    }

    @Override
    protected void onSegmentBound(@NonNull ImageFileView imageFileView, int index,
                                               @NonNull MediaSegment segment) {
        // Scrolls the bound segment into view first, and only then runs SegmentClickRunnable (mode
        // 2) with the segment, index and view.
        DragAnimationUtils.scrollIntoViewThen(timelineView, index,
                new SegmentClickRunnable(this, segment, index, imageFileView, 2));
    }
}

/*
 * Turns workspace lifecycle steps into analytics events. Most public methods read
 * CurrentWorkSpace.current() and pass it, through TaskExecutor.consumeIfNonNull, to a small
 * consumer that logs the event, while others take an explicit workspace. Two synchronized id sets
 * make the preview and previewed events fire once per workspace id until forgetWorkSpace clears
 * that id. Several events split by how the workspace was created, user or suggestion, and
 * reportAsync runs the parameter report off the main thread through WorkSpaceAction.
 */
package com.talrivel.video.project;

import androidx.annotation.NonNull;

import com.talrivel.video.consts.EventParams;
import com.talrivel.video.controllers.location.LocationConsumer;
import com.talrivel.video.controllers.media.metadata.MetaDataManager;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.EffectType;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.preview.PreviewActionConsumer;
import com.talrivel.video.activities.format.EffectCallback;
import com.talrivel.video.utils.RatioUtils;
import com.utils.CollectionUtils;
import com.utils.FileUtils;
import com.utils.executor.TaskExecutor;
import com.galravex.shader.LongConsumer;

import analytics.Analytics;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkSpaceAnalytics {

    /**
     * Ids already reported as "preview"; add() returning true marks the first sighting.
     * Collections.synchronizedSet lets different threads add and remove ids.
     */
    private static final Set<String> previewIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Plays the same role as previewIds, for the "previewed" event.
     */
    private static final Set<String> previewedIds = Collections.synchronizedSet(new HashSet<>());

    public static void trackSaved() {
        trackEvent("saved");
    }

    public static void trackShare() {
        trackEvent("share");
    }

    public static void trackShared() {
        trackEvent("shared");
    }

    public static void trackEditStart() {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(13));
    }

    public static void trackExport() {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(15));
    }

    /**
     * Shared by all string events: the name is bound into a LocationConsumer, which receives the
     * current workspace.
     */
    private static void trackEvent(@NonNull String name) {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new LocationConsumer(name, 1));
    }

    public static void trackUpload() {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(16));
    }

    public static void trackDownload() {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(14));
    }

    /**
     * Builds a kind-0 WorkSpaceAction, whose run() calls trackParameters, and hands it to the
     * off-main-thread executor.
     */
    public static void reportAsync(@NonNull WorkSpace workSpace) {
        TaskExecutor.runOffMainThread(new WorkSpaceAction(0, workSpace));
    }

    public static void trackPreview(WorkSpace workSpace) {
        recordPreview(workSpace);
    }

    public static void trackSuggestion(WorkSpace workSpace) {
        recordSuggestion(workSpace);
    }

    public static void trackAudioEffect(WorkSpace workSpace) {
        recordAudioEffect(workSpace);
    }

    public static void trackPreviewed(WorkSpace workSpace) {
        recordPreviewed(workSpace);
    }

    public static void checkDuration(long targetDurationMs, File videoFile) {
        recordDurationMismatch(targetDurationMs, videoFile);
    }

    public static void trackStyle(WorkSpace workSpace, AudioEffect audioEffect) {
        recordStyle(workSpace, audioEffect);
    }

    public static void trackFlow(String flowName, WorkSpace workSpace) {
        recordFlow(flowName, workSpace);
    }

    public static void trackTrim(WorkSpace workSpace, long durationMs) {
        applyTrim(workSpace, durationMs);
    }

    public static void forgetWorkSpace(WorkSpace workSpace) {
        forget(workSpace);
    }

    public static boolean isVideoFile(MediaFile mediaFile) {
        return checkIsVideo(mediaFile);
    }

    public static void trackParameters(WorkSpace workSpace) {
        recordParameters(workSpace);
    }

    private static void recordPreviewed(WorkSpace workSpace) {
        String id = workSpace.getId();
        // add() returns false for an id already present, so repeated previews of one workspace log
        // once; e.g. two calls with the same id give one event.
        if (previewedIds.add(id)) {
            trackEvent("previewed");
        }
    }

    private static void recordPreview(WorkSpace workSpace) {
        String id = workSpace.getId();
        if (previewIds.add(id)) {
            trackEvent("preview");
        }
    }

    private static void recordSuggestion(WorkSpace workSpace) {
        if (workSpace.getCreatedType() == WorkSpace.CreatedType.SUGGESTION) {
            Analytics.logEvent("Suggestions", EventParams.MediaEvents.SHARED.setStringValue(workSpace.getFlowName()));
        }
    }

    /**
     * Drops the id from both sets, so the next preview and previewed of that workspace are logged
     * again.
     */
    private static void forget(WorkSpace workSpace) {
        String id = workSpace.getId();
        previewIds.remove(id);
        previewedIds.remove(id);
    }

    private static void recordFlow(String flowName, WorkSpace workSpace) {
        // There is no default branch, so a created type other than USER or SUGGESTION logs
        // nothing; a null type throws NullPointerException at the switch.
        switch (workSpace.getCreatedType()) {
            case USER:
                Analytics.logEvent("User_Flow", EventParams.PreviewEvents.ACTION.setStringValue(flowName));
                break;
            case SUGGESTION:
                Analytics.logEvent("Suggestion_Flow", EventParams.PreviewEvents.ACTION.setStringValue(flowName));
                break;
        }
    }

    private static void recordStyle(WorkSpace workSpace, AudioEffect audioEffect) {
        String eventName;
        switch (workSpace.getCreatedType()) {
            case USER:
                eventName = "Styles_User";
                break;
            case SUGGESTION:
                eventName = "Styles_Suggestions";
                break;
            default:
                return;
        }
        Analytics.logEvent(eventName, EventParams.TemplateParams.TEMPLATE.setJoinedValue(audioEffect.getGroupId(), audioEffect.getName()));
    }

    private static void recordAudioEffect(WorkSpace workSpace) {
        // Casts the AUDIO effect to AudioEffect and hands it to WorkSpaceConsumer kind 2, which
        // calls trackStyle with this workspace.
        TaskExecutor.consumeIfNonNull((AudioEffect) workSpace.getEffect(EffectType.AUDIO), new WorkSpaceConsumer(2, workSpace));
    }

    private static boolean checkIsVideo(MediaFile mediaFile) {
        return mediaFile.getMediaType() == MediaInfo.MediaType.VIDEO;
    }

    /**
     * Reports when the file's cached duration differs from the target by more than one second,
     * keeping the sign. For example, a target of 15000 against an actual 13500 gives 1500, which
     * is logged; an actual 14200 gives 800, and a difference of exactly 1000 is not logged. A
     * missing file logs nothing.
     */
    private static void recordDurationMismatch(long targetDurationMs, File videoFile) {
        if (FileUtils.fileExists(videoFile)) {
            long durationDiff = targetDurationMs - MetaDataManager.getCachedMetaDataForFile(videoFile).getDurationMs();
            if (Math.abs(durationDiff) > 1000) {
                Analytics.logEvent("Errors", EventParams.DurationParams.DURATION_DIFFERENCE.setFloatValue(durationDiff));
            }
        }
    }

    private static void applyTrim(WorkSpace workSpace, long durationMs) {
        TaskExecutor.consumeIfNonNull(workSpace.getVideoFile(), new LongConsumer(durationMs, 5));
    }

    private static void recordParameters(WorkSpace workSpace) {
        // Contents are mapped before the created-type check, so the mapping runs even when the
        // method returns without logging.
        List<MediaFile> contents = CollectionUtils.mapList(workSpace.getContents(), new DispatchAdapter(29));

        String eventName;
        switch (workSpace.getCreatedType()) {
            case USER:
                eventName = "Parameters_User";
                break;
            case SUGGESTION:
                eventName = "Parameters_Suggestions";
                break;
            default:
                return;
        }
        // Counts the video files among the contents and turns count over total into a percentage;
        // e.g. 1 video among 4 files passes ratio(1, 4) to RatioUtils.
        int videoPercent = RatioUtils.toPercent(RatioUtils.ratio(CollectionUtils.filter(contents, new MultiCallback(0)).size(), contents.size()));
        long targetDurationMs = workSpace.getTargetDurationMs();
        long previewDurationMs = workSpace.getPreviewDurationMs();
        // Duration is the larger of target and preview, e.g. a target of 30000 and a preview of
        // 32000 log 32000.
        Analytics.logEvent(eventName,
                EventParams.ExportParams.FILES_COUNT.setIntValue(contents.size()),
                EventParams.ExportParams.VIDEO_VS_TOTAL.setIntValue(videoPercent),
                EventParams.ExportParams.DURATION.setFloatValue(Math.max(targetDurationMs, previewDurationMs)),
                EventParams.ExportParams.DRAFT.setBooleanValue(workSpace.isDraft())
        );

        if (workSpace.getCreatedType() == WorkSpace.CreatedType.SUGGESTION) {
            Analytics.logEvent("Suggestions", EventParams.MediaEvents.SAVED.setStringValue(workSpace.getFlowName()));
        }

        // The effect callback receives the target duration, not the logged maximum.
        long workSpaceDuration = targetDurationMs;
        TaskExecutor.runSafely(new EffectCallback(workSpace, workSpaceDuration, 3));
    }

    public static void trackRetry() {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(17));
    }

    public static void trackDiscard() {
        TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(18));
    }

    public static void trackSave() {
        trackEvent("save");
    }

    /**
     * Logs through trackExport first, then the save_canceled event, both against the current
     * workspace.
     */
    public static void trackSaveCanceled() {
        trackExport();
        trackEvent("save_canceled");
    }
}

/*
 * Dispatches a single object to one fixed action chosen when the consumer is built. The
 * constructor stores an integer code, and each accept call switches on it, casts the argument to
 * the type that code expects, and then either calls an instance method on it or hands it to a
 * static helper on PreviewController, WorkSpace, WorkSpaceAnalytics, WorkSpaceManager or
 * SuggestionsAlarmService. The code is never checked against the argument, so the caller must pair
 * each code with a target of the matching type, or the cast throws ClassCastException. No state is
 * kept beyond the code, so one instance can be reused for many targets.
 */
package com.talrivel.video.preview;

import android.app.AlarmManager;

import com.talrivel.preview.AudioPreviewController;
import com.talrivel.preview.PreviewSource;
import com.talrivel.preview.PreviewView;
import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.controllers.PlaybackProgressTracker;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.core.BeatScheduler;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchListener;
import com.talrivel.video.services.AppInstanceService;
import com.talrivel.video.services.FileListTask;
import com.talrivel.video.services.SuggestionsAlarmService;
import com.talrivel.video.transcoder.TranscodeProgress;

import reactive.Consumer;

// Applies one of many actions to the given target, picked by kind.
public final class PreviewActionConsumer implements Consumer {
    /**
     * Selects the branch in accept; because it is final, one consumer always performs the same
     * action for its whole lifetime.
     */
    public final int kind;

    public PreviewActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object target) {
        // Codes 0 and 4 both call onPause, and codes 21, 23 and 25 all just run a Runnable, so
        // editing one of these branches leaves its twin unchanged.
        switch (kind) {
            case 0:
                ((PreviewView) target).onPause();
                return;
            case 1:
                ((BeatScheduler) target).stop();
                return;
            case 2:
                // Codes 2 and 6 take an AudioPreviewController and codes 3 and 7 a
                // VideoTrackDecoder, and each is forwarded to a static PreviewController helper
                // rather than acted on directly.
                PreviewController.postAudioTaskOf((AudioPreviewController) target);
                return;
            case 3:
                PreviewController.postDecoderCleanupOf((VideoTrackDecoder) target);
                return;
            case 4:
                ((PreviewView) target).onPause();
                return;
            case 5:
                ((PreviewView) target).pause();
                return;
            case 6:
                PreviewController.postAudioCleanupOf((AudioPreviewController) target);
                return;
            case 7:
                PreviewController.postDecoderTaskOf((VideoTrackDecoder) target);
                return;
            case 8:
                ((BeatScheduler) target).release();
                return;
            case 9:
                ((PreviewSource) target).releaseDecoders();
                return;
            case 10:
                ((VideoPlayerController) target).release();
                return;
            case 11:
                ((PlaybackProgressTracker) target).cancelProgressTimer();
                return;
            case 12:
                WorkSpace.clearSegmentStarts((SegmentTrack) target);
                return;
            case 13:
                WorkSpaceAnalytics.trackSuggestion((WorkSpace) target);
                return;
            case 14:
                WorkSpaceAnalytics.reportAsync((WorkSpace) target);
                return;
            case 15:
                WorkSpaceAnalytics.forgetWorkSpace((WorkSpace) target);
                return;
            case 16:
                WorkSpaceAnalytics.trackAudioEffect((WorkSpace) target);
                return;
            case 17:
                WorkSpaceAnalytics.trackPreviewed((WorkSpace) target);
                return;
            case 18:
                WorkSpaceAnalytics.trackPreview((WorkSpace) target);
                return;
            case 19:
                WorkSpaceManager.onTranscodeStage((TranscodeProgress) target);
                return;
            case 20:
                WorkSpaceManager.saveAsync((WorkSpace) target);
                return;
            case 21:
                ((Runnable) target).run();
                return;
            case 22:
                ((ItemTouchListener) target).onInteractionEnd();
                return;
            case 23:
                ((Runnable) target).run();
                return;
            case 24:
                ((AppInstanceService.TaskRemovedCallback) target).onEvent();
                return;
            case 25:
                ((Runnable) target).run();
                return;
            case 26:
                // Codes 26 and 28 both take an AlarmManager, so the type of the target alone does
                // not tell which of the two alarm actions will run.
                SuggestionsAlarmService.setRepeatingWakeup((AlarmManager) target);
                return;
            case 27:
                SuggestionsAlarmService.startCheckSuggestionsWith((SuggestionFlows) target);
                return;
            case 28:
                SuggestionsAlarmService.clearAlarms((AlarmManager) target);
                return;
            // Any code outside 0 to 28, including negative values, lands here, so the target must
            // then be a FileListTask.
            default:
                SuggestionsAlarmService.onStatusChanged((FileListTask) target);
        }
    }
}

/*
 * Lets one BiConsumer class stand for twenty-three different two-argument callbacks across
 * activities, fragments, previews, drag-and-drop holders and transcoding code. Its only state is
 * the kind chosen at construction. accept casts both arguments to that kind's types and calls a
 * single static handler, returning nothing. In most kinds the first argument is an event or result
 * and the second is the component that handles it.
 */
package com.talrivel.video.activities.filters;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.preview.PreviewView;
import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.format.SetVideoQualityActivity;
import com.talrivel.video.activities.main.MainActivity;
import com.talrivel.video.activities.previewsegment.BaseSegmentPreviewActivity;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.activities.previewvideo.result.AppChooserReceiver;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.loaders.RatingBarLoader;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.services.FileListTask;
import com.talrivel.video.services.ReferrerEvent;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.ratingbar.RatingBarView;
import com.utils.audio.SoundFile;

import java.util.List;

import holders.GroupEffectHolder;

import reactive.BiConsumer;

// Routes a two-argument callback to the static handler selected by kind.
public final class TwoArgDispatcher implements BiConsumer {
    /**
     * Values 0 to 21 select explicit cases; anything else goes to the rating bar handler.
     */
    public final int kind;

    @Override
    public final void accept(Object first, Object second) {
        // Each case casts before calling its handler, so a kind paired with the wrong argument
        // types throws ClassCastException rather than being skipped.
        switch (this.kind) {
            case 0:
                ListEffectsActivity.updatePreviewState((PreviewEffectController.ProgressEvent) first, (ListEffectsActivity) second);
                return;
            case 1:
                ListEffectsActivity.selectFirstMatching((GroupEffectHolder) first, (List) second);
                return;
            case 2:
                // Kind 2 is the one SetVideoFormatActivity builds for its thumbnail loader. It
                // forwards to handleResult, which shows the bitmap or file and registers the
                // loader again.
                SetVideoFormatActivity.handleResult((ThumbnailCache.BitmapResult) first, (SetVideoFormatActivity) second);
                return;
            case 3:
                SetVideoQualityActivity.applyPickedImage((ThumbnailCache.BitmapResult) first, (SetVideoQualityActivity) second);
                return;
            case 4:
                MainActivity.logActiveStateStatic((analytics.EventBus.ActivityEvent) first, (MainActivity) second);
                return;
            case 5:
                MainActivity.handleReferrerAsync((ReferrerEvent) first, (MainActivity) second);
                return;
            case 6:
                BaseSegmentPreviewActivity.showDownloadProgress((progress.LoadProgress) first, (BaseSegmentPreviewActivity) second);
                return;
            case 7:
                BaseSegmentPreviewActivity.onPreviewStateChanged((PreviewController.StateChangedEvent) first, (BaseSegmentPreviewActivity) second);
                return;
            case 8:
                BaseVideoPreviewActivity.applyPreviewStateFor((PreviewController.StateChangedEvent) first, (BaseVideoPreviewActivity) second);
                return;
            case 9:
                VideoPreviewActivity.callScheduleDelayedShare((AppChooserReceiver.ShareTarget) first, (VideoPreviewActivity) second);
                return;
            case 10:
                // Both arguments are MediaSegment and are passed on in the order the caller
                // delivers them.
                BeatSegmentBuilder.extendBeatStart((MediaSegment) first, (MediaSegment) second);
                return;
            case 11:
                SelectedFilesFragment.reloadAdapter((FileListTask) first, (SelectedFilesFragment) second);
                return;
            case 12:
                SelectedFilesFragment.reloadOnEvent((events.FilesChangedEvent) first, (SelectedFilesFragment) second);
                return;
            case 13:
                com.talrivel.video.lifecycle.LifecycleTaskQueue.forwardLifecycleEvent((com.talrivel.video.lifecycle.LifecycleStateEvent) first,
                        (com.talrivel.video.lifecycle.LifecycleTaskQueue) second);
                return;
            case 14:
                // The decoder comes first and the view second, the reverse of most cases where the
                // receiver is second.
                PreviewController.bindDecoderOf((VideoTrackDecoder) first, (PreviewView) second);
                return;
            case 15:
                PreviewEffectController.reportProgressOf((progress.LoadProgress) first, (PreviewEffectController) second);
                return;
            case 16:
                com.talrivel.video.recyclerview.dragndrop.holder.BaseDragHolder.onBusEvent((events.DragEvent) first,
                        (com.talrivel.video.recyclerview.dragndrop.holder.BaseDragHolder) second);
                return;
            case 17:
                com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchCallback
                        .notifyPositionSelected((RecyclerView.ViewHolder) first, (Integer) second);
                return;
            case 18:
                com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchCallback
                        .notifyPositionReleased((RecyclerView.ViewHolder) first, (Integer) second);
                return;
            case 19:
                com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchCallback
                        .notifyPositionSwiped((RecyclerView.ViewHolder) first, (Integer) second);
                return;
            case 20:
                // Here the receiver is the SoundFile in second place and the Uri comes first.
                com.talrivel.video.transcoder.AudioMixer.onSoundFileRemoved((Uri) first, (SoundFile) second);
                return;
            case 21:
                // The receiver is cast to VideoTranscoder2 while the static handler is declared on
                // VideoTranscoder.
                com.talrivel.video.transcoder.VideoTranscoder.applyTrackFilter((ThumbnailCache.BitmapResult) first,
                        (com.talrivel.video.transcoder.VideoTranscoder2) second);
                return;
            default:
                // Reached for kind 22 and for any value not listed above.
                RatingBarView.onRatingEvent((RatingBarLoader.ConfigUpdatedEvent) first, (RatingBarView) second);
        }
    }

    /**
     * There is no range check, so an unlisted kind selects the default handler.
     */
    public TwoArgDispatcher(int i) {
        this.kind = i;
    }
}

/*
 * A single Function implementation in which kind picks one of 27 one-step conversions, from
 * fetching an activity's adapter to reading media durations or timeline offsets. apply casts its
 * input to the type that branch expects, so a mismatched input throws ClassCastException. Kinds 0
 * to 25 each have a case, and any other value, including negatives, falls to the default.
 */
package com.talrivel.video.fragments.selected;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SizeF;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrivel.preview.PreviewView;
import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.PreviewGenerationLoader;
import com.talrivel.video.loaders.SelectedFilesLoader;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.AniScaleImageView;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.talrivel.video.views.controller.EffectTransformer;
import com.talrivel.video.views.controller.MatrixTouchController;
import com.talrivel.video.views.timeline.TimelineMetrics;
import com.utils.AndroidUtils;
import com.utils.audio.SoundFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

import reactive.Function;

public final class SelectedMapper implements Function {
    public final int kind;

    public SelectedMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 13 and 24 return int values boxed as Integer.
        switch (this.kind) {
            case 0:
                return ((SelectedFilesFragmentActivity) obj).getAdapter();
            case 1:
                return AndroidUtils.canOpenCamera((FragmentActivity) obj);
            case 2:
                // Kinds 2 and 7 dereference a WeakReference, and they yield null once its referent
                // has been collected.
                return (LoaderCallback) ((WeakReference) obj).get();
            case 3:
                return PreviewGenerationLoader.buildSegmentUri((MediaSegment) obj);
            case 4:
                return SelectedFilesLoader.readSelectedUris((Activity) obj);
            case 5:
                return SelectedFilesLoader.mapUris((Collection) obj);
            case 6:
                return ((VideoTrackDecoder) obj).getPositionUs();
            case 7:
                return (PreviewView) ((WeakReference) obj).get();
            case 8:
                return ((VideoTrackDecoder) obj).getPrepareOffsetUs();
            case 9:
                return WorkSpace.sumVideoDurationMs((List) obj);
            case 10:
                return WorkSpace.isMissingFile((File) obj);
            case 11:
                return ((SegmentTrack) obj).getSegments();
            case 12:
                return WorkSpace.sumImagePreviewDurationMs((List) obj);
            case 13:
                // Returns LinearLayoutManager.HORIZONTAL or VERTICAL as a boxed int.
                return ((LinearLayoutManager) obj).getOrientation();
            case 14:
                // Builds a new SoundFile on every call; nothing is cached here.
                return new SoundFile((Uri) obj);
            case 15:
                return ThumbnailCache.decodeImage((Uri) obj);
            case 16:
                return ActionLayoutManager.castViewGroup(obj);
            case 17:
                return ((MediaSegment) obj).getMediaInfo();
            case 18:
                return ((MediaSegment) obj).isEmpty();
            case 19:
                // Kinds 19 and 25 both read MediaInfo.getDurationMs, so either one selects the
                // same conversion.
                return ((MediaInfo) obj).getDurationMs();
            case 20:
                return FrameThumbnailAdapter.durationSecondsOf((MediaInfo) obj);
            case 21:
                return MatrixTouchController.sizeBounds((SizeF) obj);
            case 22:
                return MatrixTouchController.drawableBounds((Drawable) obj);
            case 23:
                return EffectTransformer.wrapConsumer((AniScaleImageView.MatrixListener) obj);
            case 24:
                return ((Rect) obj).centerX();
            case 25:
                return ((MediaInfo) obj).getDurationMs();
            default:
                // Reached by kind 26 and by any value not listed, always treating the input as a
                // FrameThumbnailAdapter.
                return TimelineMetrics.getAdapterStartMs((FrameThumbnailAdapter) obj);
        }
    }
}

/*
 * Packs a target, a kind number and two captured arguments so that one Consumer class can stand
 * for eleven different calls. The caller fixes target, arg1 and arg2 at construction. The value
 * later handed to accept becomes the last argument of the chosen helper. Each case casts all four
 * values to the types it expects, so a wrong combination fails with ClassCastException only when
 * accept runs, not when the object is built.
 */
package com.talrivel.preview;

import reactive.Consumer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.format.SetVideoQualityActivity;
import com.talrivel.video.activities.progress.ProgressNotifier;
import com.talrivel.video.core.BeatInfo;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.services.MediaScanner;
import com.talrivel.video.views.AniScaleImageView;
import com.talrivel.video.views.BaseThumbnailView;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.talrivel.video.views.holder.ImageFileHolder;
import com.talrivel.video.views.optionslist.ParamType;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

// Runs one of several captured calls, chosen by kind.
public final class ArgDispatcher implements Consumer {
    /**
     * Selects the case in accept; values 0 to 9 have their own case, and every other value,
     * negative ones included, reaches the default branch.
     */
    public final int kind;

    /**
     * Receiver or first argument of the chosen call; its required type depends on kind, for
     * example an AudioRenderer for kind 0 and a WorkSpace for kind 4.
     */
    public final Object target;

    /**
     * Second argument of the chosen call, fixed at construction; for kind 0 this is the output
     * ByteBuffer already positioned at the decoded data's offset.
     */
    public final Object arg1;

    public final Object arg2;


    /**
     * Takes target before kind, unlike the field order; AudioRenderer.waitForPresentation builds
     * kind 0 as new ArgDispatcher(this, 0, audioBuffer, bufferInfo).
     */
    public ArgDispatcher(Object target, int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void accept(Object av) {
        switch (kind) {
            case 0:
                // Kind 0 writes one decoded buffer to the AudioTrack passed to accept, which
                // AudioRenderer supplies through TaskExecutor.consumeIfNonNull.
                AudioRenderer.writeBufferOf((AudioRenderer) target, (ByteBuffer) arg1, (MediaCodec.BufferInfo) arg2, (AudioTrack) av);
                break;
            case 1:
                MediaDecoder.configureCodecTask((MediaDecoder) target, (PreviewDecoder) arg1, (Surface) arg2, (MediaCodec) av);
                break;
            case 2:
                SetVideoFormatActivity.callApplyRatioAndUri((SetVideoFormatActivity) target, (VideoAspectRatio) arg1, (WorkSpace) arg2, (Uri) av);
                break;
            case 3:
                SetVideoQualityActivity.loadPreviewSource((SetVideoQualityActivity) target, (VideoResolution) arg1, (WorkSpace) arg2, (Uri) av);
                break;
            case 4:
                ProgressNotifier.notifyReady((WorkSpace) target, (Context) arg1, (Bitmap) arg2, (File) av);
                break;
            case 5:
                com.talrivel.video.preview.PreviewController.switchToSegmentOf((com.talrivel.video.preview.PreviewController) target, (MediaSegment) arg1, (BeatInfo) arg2, (PreviewView) av);
                break;
            case 6:
                MediaScanner.applyMetaDataTask((MediaFile) target, (Map) arg1, (List) arg2, (MetaData) av);
                break;
            // Kind 7 is the one case that calls an instance method on target instead of a static
            // helper.
            case 7:
                ((AniScaleImageView) target).applyScaleType((ImageView.ScaleType) arg1, (Runnable) arg2, (Matrix) av);
                break;
            case 8:
                ActionLayoutManager.applyViewVisibilityFor((ParamType) target, (View) arg1, (Boolean) arg2, (ActionLayoutVisibilityHandler) av);
                break;
            case 9:
                FrameThumbnailAdapter.loadFrameIfNeededOf((FrameThumbnailAdapter) target, (MediaInfo) arg1, (ImageFileHolder) arg2, (BaseThumbnailView) av);
                break;
            // Catches every kind not listed above, so an unknown kind draws the current time label
            // rather than doing nothing.
            default:
                ThumbnailTimelineDecoration.drawCurrentTimeLabel((ThumbnailTimelineDecoration) target, (RecyclerView) arg1, (Canvas) arg2, (BaseTimelineThumbnailAdapter) av);
                break;
        }
    }
}

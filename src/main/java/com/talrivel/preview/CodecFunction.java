/*
 * Single-argument function chosen by kind, with value as the integer input. Kinds 0 and 1 read the
 * output or input ByteBuffer at index value from a MediaCodec, kind 2 gets a timeline segment from
 * an adapter, kind 3 an image preview file and any other kind a video preview file for a
 * ScaleType.
 */
package com.talrivel.preview;

import android.media.MediaCodec;

import com.talrivel.video.activities.previewsegment.timeline.BaseTimelineActivity;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.utils.ScaleType;

import reactive.Function;

public final class CodecFunction implements Function {
    public final int kind;
    public final int value;

    public CodecFunction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }
    
    @Override
    public final Object apply(Object arg) {
        // Each case casts arg to the type its kind expects, so an argument of the wrong type
        // throws ClassCastException.
        switch (this.kind) {
            case 0: return MediaDecoder.readOutputBuffer(this.value, (MediaCodec)arg);
            case 1: return MediaDecoder.readInputBuffer(this.value, (MediaCodec)arg);
            case 2: return BaseTimelineActivity.getSegmentAt(this.value, (BaseTimelineThumbnailAdapter)arg);
            case 3: return VideoTranscoder.imagePreviewFile(this.value, (ScaleType)arg);
            default: return VideoTranscoder.videoPreviewFile(this.value, (ScaleType)arg);
        }
    }
}

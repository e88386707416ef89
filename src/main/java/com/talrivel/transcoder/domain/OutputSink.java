package com.talrivel.transcoder.domain;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.android.FormatAdapter;
import com.talrivel.transcoder.android.SurfaceInput;
import com.talrivel.transcoder.android.TranscoderFactory;
import com.talrivel.transcoder.android.VideoCodecSpec;

/**
 * Decoding step: decodes the encoded samples of each source into frames, rendered to the surface
 * input when it has a surface. A new source format closes the decoder of the previous source and
 * opens one for the new format.
 */
public class OutputSink extends CodecFilter implements FrameFilter {
    private final SurfaceInput input;

    public OutputSink(@NonNull SurfaceInput input) {
        super(new VideoCodecSpec(MediaFormat.MIMETYPE_VIDEO_AVC));
        this.input = input;
    }

    @Override
    public void setInputFormat(@NonNull TrackFormat format, @NonNull Sink next) {
        open(TranscoderFactory.Adapters.toMediaFormat(format), input.getSurface(), false, next);
    }

    @Override
    protected void onOutputFormat(@NonNull MediaFormat format, @NonNull Sink next) {
        next.onFormat(new FormatAdapter(format));
    }
}

package com.talrivel.transcoder.domain;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.VideoFormat;
import com.talrivel.transcoder.android.FormatAdapter;
import com.talrivel.transcoder.android.TranscoderFactory;
import com.talrivel.transcoder.android.VideoCodecSpec;

/**
 * Encoding step: encodes frames to the target video format (the factory builds it as its "video
 * decoder"). The encoder opens with the first frame; until the codec reports its output format,
 * the target format stands for it.
 */
public class VideoDecoder extends CodecFilter implements OverlayFilter {
    private VideoFormat format;

    public VideoDecoder(@NonNull VideoCodecSpec spec) {
        super(spec);
    }

    @Override
    public void setVideoFormat(@NonNull VideoFormat format) {
        this.format = format;
    }

    @Override
    public void process(@NonNull Sample sample, @NonNull Sink next) {
        if (!isOpen()) {
            next.onFormat(format);
            open(TranscoderFactory.Adapters.toMediaFormat(format), null, true, next);
        }
        super.process(sample, next);
    }

    @Override
    protected void onOutputFormat(@NonNull MediaFormat format, @NonNull Sink next) {
        next.onFormat(new FormatAdapter(format));
    }
}

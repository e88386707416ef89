/*
 * Builds the Android-backed parts of a transcode pipeline from one application Context: the render
 * surface, media source, session, output sink, and AVC encoder and decoder. The nested Adapters
 * class converts between Android types and the domain's format and surface types. Its
 * toMediaFormat recovers the platform MediaFormat from the three wrapper kinds of this package and
 * rejects any other kind.
 */
package com.talrivel.transcoder.android;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.TranscodeListener;
import com.talrivel.transcoder.domain.DefaultTranscodeSession;
import com.talrivel.transcoder.domain.MediaSource;
import com.talrivel.transcoder.domain.OutputSink;
import com.talrivel.transcoder.domain.RenderSurface;
import com.talrivel.transcoder.domain.TrackFormat;
import com.talrivel.transcoder.domain.TranscodeOptions;
import com.talrivel.transcoder.domain.TranscodeSession;
import com.talrivel.transcoder.domain.VideoDecoder;
import com.talrivel.transcoder.domain.VideoEncoder;

import java.io.IOException;

public class TranscoderFactory {

  private final Context context;

  public TranscoderFactory(@NonNull Context applicationContext) {
    // The context is kept for the life of the factory and is used only by createSource to open
    // URIs.
    this.context = applicationContext;
  }

  @NonNull
  public RenderSurface createSettings() {
    // Each call returns a new PipelineSurface, which callers must prepare themselves.
    return new PipelineSurface();
  }

  @NonNull
  public MediaSource createSource(@NonNull Uri input) throws IOException {
    UriSource mediaSource = new UriSource();
    // Opens the URI at once, so an IOException surfaces here rather than on the first read.
    mediaSource.open(context, input);
    return new MediaSource(mediaSource);
  }

  @NonNull
  public TranscodeSession createTranscoder(
          @NonNull String filePath, int trackIndex,
          @NonNull TranscodeOptions target, TranscodeListener listener) throws
          IOException {
    // The source is built with a fixed 0, then pointed at trackIndex before the session receives
    // it.
    TrackSource source = new TrackSource(filePath, 0);
    source.setTrack(trackIndex);
    return new DefaultTranscodeSession(source, target, listener);
  }

  /* Output */
  @NonNull
  public OutputSink createOutput() {
    // Each sink gets its own new SurfaceInput.
    return new OutputSink(new SurfaceInput());
  }

  /* Encoder */
  @NonNull
  public VideoEncoder createVideoEncoder() {
    // Encoder and decoder are both fixed to H.264 (video/avc). Only the encoder also receives this
    // factory.
    return new VideoEncoder(new VideoCodecSpec(MediaFormat.MIMETYPE_VIDEO_AVC), this);
  }

  /* Decoder */
  @NonNull
  public VideoDecoder createVideoDecoder() {
    return new VideoDecoder(new VideoCodecSpec(MediaFormat.MIMETYPE_VIDEO_AVC));
  }

  public static class Adapters{
    @NonNull
    public static FormatAdapter wrapFormat(@NonNull MediaFormat format) {
      return new FormatAdapter(format);
    }

    @NonNull
    public static SurfaceOutput wrapSurface(@NonNull Surface surface) {
      return new SurfaceOutput(surface);
    }

    /**
     * The Android format behind a track format of this package.
     */
    @NonNull
    public static MediaFormat toMediaFormat(@NonNull TrackFormat format) {
      // The checks run in this order, and a format that matches none of them throws
      // IllegalArgumentException naming the format.
      if (format instanceof VideoFormatAndroid) {
        return ((VideoFormatAndroid) format).getFormat();
      }
      if (format instanceof MediaFormatWrapper) {
        return ((MediaFormatWrapper) format).getFormat();
      }
      if (format instanceof FormatAdapter) {
        return ((FormatAdapter) format).getFormat();
      }
      throw new IllegalArgumentException("Unsupported format: " + format);
    }
  }
}

package com.talrivel.transcoder.android;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Which codec a pipeline step uses: its MIME type.
 */
public class VideoCodecSpec {
  private final String mime;

  public VideoCodecSpec(@NonNull String mime) {
    this.mime = mime;
  }

  @NonNull
  public String getMime() {
    return mime;
  }

  /**
   * Creates, configures and starts a codec. A decoder takes the MIME type of the format it
   * decodes; an encoder the MIME type of this spec.
   */
  @NonNull
  public MediaCodecWrapper open(@NonNull MediaFormat format, @Nullable Surface surface, boolean encoder) {
    String type = encoder ? mime : format.getString(MediaFormat.KEY_MIME);
    MediaCodecWrapper codec = new MediaCodecWrapper(type, encoder);
    codec.configure(format, surface, encoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
    codec.startCodecAsync();
    return codec;
  }
}

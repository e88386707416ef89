/*
 * Adapts an Android MediaFormat to the project's FormatWrapperBase so generic code can read and
 * write typed keys. Each getter and setter forwards directly to the wrapped format, and getFormat
 * exposes that same instance.
 */
package com.talrivel.transcoder.android;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.FormatWrapperBase;

import java.nio.ByteBuffer;

public class MediaFormatWrapper extends FormatWrapperBase {

  private final MediaFormat format;

  public MediaFormatWrapper(@NonNull MediaFormat format) {
    this.format = format;
    // Names the wrapper with FormatWrapperBase's default, unlike the audio constructor.
    setName(defaultName());
  }

  /**
   * Builds an audio format from MIME type, sample rate and channel count, and uses the MIME type
   * as the wrapper's name.
   */
  public MediaFormatWrapper(@NonNull String mime, int sampleRate, int channelCount) {
    this.format = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);
    setName(mime);
  }

  @Override
  public ByteBuffer getBuffer(String key) {
    return format.getByteBuffer(key);
  }

  @Override
  protected float getFloat(String key) {
    return format.getFloat(key);
  }

  @Override
  public int getInt(String key) {
    // MediaFormat.getInteger throws when the key is absent rather than returning a default.
    return format.getInteger(key);
  }

  @Override
  protected long getLong(String key) {
    return format.getLong(key);
  }

  @Override
  protected String getString(String key) {
    return format.getString(key);
  }

  @Override
  public void setInt(String key, int value) {
    // Writes into the wrapped format, so the change is visible through getFormat.
    format.setInteger(key, value);
  }

  @Override
  protected void setLong(String key, long value) {
    format.setLong(key, value);
  }

  @NonNull
  public MediaFormat getFormat() {
    return format;
  }
}

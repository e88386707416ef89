package com.talrivel.transcoder.android;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.VideoFormat;

import java.nio.ByteBuffer;

/**
 * VideoFormat backed by an Android MediaFormat. An integer or long key that the format lacks reads
 * as 0, so an absent capture rate falls back to the frame rate.
 */
public class VideoFormatAndroid extends VideoFormat {
  private final MediaFormat format;

  public VideoFormatAndroid(@NonNull String mime, int width, int height) {
    this(MediaFormat.createVideoFormat(mime, width, height));
  }

  /**
   * Wraps the format of a source track. The rotation key, when present, swaps width and height
   * for 90 and 270 degrees.
   */
  public VideoFormatAndroid(@NonNull MediaFormat format) {
    this.format = format;
    setMimeType(format.getString(MediaFormat.KEY_MIME));
    setSizeWithRotation(getInt(KEY_WIDTH), getInt(KEY_HEIGHT), getInt(KEY_ROTATION_DEGREES));
  }

  @NonNull
  public MediaFormat getFormat() {
    return format;
  }

  @Override
  protected float getFloat(String key) {
    return format.containsKey(key) ? format.getFloat(key) : 0f;
  }

  /**
   * Frame rates may be stored as float in container formats; they are read as int.
   */
  @Override
  protected int getInt(String key) {
    if (!format.containsKey(key)) {
      return 0;
    }
    try {
      return format.getInteger(key);
    } catch (ClassCastException e) {
      return (int) format.getFloat(key);
    }
  }

  @Override
  protected String getString(String key) {
    return format.getString(key);
  }

  @Override
  protected void setInt(String key, int value) {
    format.setInteger(key, value);
  }

  @Override
  public ByteBuffer getBuffer(String name) {
    return format.getByteBuffer(name);
  }

  @Override
  protected void setLong(String key, long value) {
    format.setLong(key, value);
  }

  @Override
  protected long getLong(String key) {
    if (!format.containsKey(key)) {
      return 0L;
    }
    try {
      return format.getLong(key);
    } catch (ClassCastException e) {
      return format.getInteger(key);
    }
  }

  @Override
  public String toString() {
    return String.valueOf(format);
  }
}

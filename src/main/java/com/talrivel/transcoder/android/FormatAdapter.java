/*
 * Passes each typed get and set of TrackFormat straight to the wrapped MediaFormat. That object is
 * held by reference, so writes through setInt or setLong show up in getFormat.
 */
package com.talrivel.transcoder.android;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.TrackFormat;

import java.nio.ByteBuffer;

/**
 * Track format of any media type over an Android MediaFormat.
 */
public class FormatAdapter extends TrackFormat {
  private final MediaFormat format;

  public FormatAdapter(@NonNull MediaFormat format) {
    this.format = format;
  }

  @NonNull
  public MediaFormat getFormat() {
    return format;
  }

  @Override
  protected float getFloat(String key) {
    return format.getFloat(key);
  }

  @Override
  protected int getInt(String key) {
    // Reads the key as stored, with no default, unlike VideoFormatAndroid, which returns 0 for an
    // absent key and falls back to the float for a float value.
    return format.getInteger(key);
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
    return format.getLong(key);
  }
}

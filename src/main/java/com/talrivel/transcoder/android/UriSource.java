package com.talrivel.transcoder.android;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.domain.MediaFile2;
import com.talrivel.transcoder.domain.TrackFormat;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaFile2 over an Android MediaExtractor opened on a content, file or resource URI. Video tracks
 * get a VideoFormatAndroid and audio tracks a MediaFormatWrapper.
 */
public class UriSource implements MediaFile2 {
  private final MediaExtractor extractor = new MediaExtractor();
  private Uri uri;
  private int selectedTrack = -1;
  private int sampleCount = 0;
  /**
   * Set once the extractor has no sample left; cleared by a seek.
   */
  private boolean ended = false;

  public void open(@NonNull Context context, @NonNull Uri uri) throws IOException {
    this.uri = uri;
    if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
      extractor.setDataSource(uri.getPath());
    } else {
      extractor.setDataSource(context, uri, null);
    }
  }

  @Override
  public int getTrackCount() {
    return extractor.getTrackCount();
  }

  @Override
  public void selectTrack(int index) {
    extractor.selectTrack(index);
    selectedTrack = index;
  }

  @Override
  public void unselectTrack(int index) {
    extractor.unselectTrack(index);
    if (selectedTrack == index) {
      selectedTrack = -1;
    }
  }

  @Nullable
  @Override
  public TrackFormat getTrackFormat(int index) {
    MediaFormat format = extractor.getTrackFormat(index);
    String mime = format.getString(MediaFormat.KEY_MIME);
    if (mime == null) {
      return null;
    }
    if (mime.startsWith("video")) {
      return new VideoFormatAndroid(format);
    }
    if (mime.startsWith("audio")) {
      return new MediaFormatWrapper(format);
    }
    return new FormatAdapter(format);
  }

  @Override
  public void seekTo(long timeUs, int mode) {
    extractor.seekTo(timeUs, mode);
    ended = false;
  }

  /**
   * The buffer is cleared first; after reading, it spans exactly the sample.
   */
  @Override
  public int readSampleData(@NonNull ByteBuffer buffer) {
    buffer.clear();
    int size = extractor.readSampleData(buffer, 0);
    if (size >= 0) {
      buffer.position(0);
      buffer.limit(size);
      sampleCount++;
    } else {
      ended = true;
    }
    return size;
  }

  @Override
  public boolean advance() {
    boolean hasNext = extractor.advance();
    if (!hasNext) {
      ended = true;
    }
    return hasNext;
  }

  /**
   * -1 once no sample is left, as MediaSource takes it for the end of the stream.
   */
  @Override
  public long getSampleTime() {
    return ended ? -1L : extractor.getSampleTime();
  }

  /**
   * Number of samples read so far.
   */
  @Override
  public int getSampleCount() {
    return sampleCount;
  }

  @Override
  public int getSelectedTrack() {
    return selectedTrack;
  }

  @Nullable
  @Override
  public FileDescriptor getFileDescriptor() {
    return null;
  }

  @Nullable
  @Override
  public String getPath() {
    return uri == null ? null : uri.getPath();
  }

  @Nullable
  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void release() {
    extractor.release();
  }

  @NonNull
  @Override
  public String toString() {
    return "UriSource{" + uri + "}";
  }
}

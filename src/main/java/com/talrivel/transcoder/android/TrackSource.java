/*
 * Muxer adapter: tracks are added with their TrackFormat turned into a MediaFormat, and samples
 * are written with their BufferInfo converted. State moves from NONE to STARTED on start and to
 * STOPPED on stop. Calls go straight to MediaMuxer, so its order applies: orientation and tracks
 * before start, samples between start and stop, release last.
 */
package com.talrivel.transcoder.android;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.BufferInfo;
import com.talrivel.transcoder.domain.IMediaMuxer;
import com.talrivel.transcoder.domain.TrackFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * IMediaMuxer over an Android MediaMuxer writing to a file path.
 */
public class TrackSource implements IMediaMuxer {
  private final MediaMuxer muxer;
  /**
   * Only start and stop change the state; release leaves it as it was.
   */
  private State state = State.NONE;

  /**
   * The format is a MediaMuxer.OutputFormat value; 0 is MPEG-4.
   */
  public TrackSource(@NonNull String path, int outputFormat) throws IOException {
    muxer = new MediaMuxer(path, outputFormat);
  }

  /**
   * Sets the orientation hint in degrees; only before start.
   */
  public void setTrack(int degrees) {
    setOrientationHint(degrees);
  }

  @Override
  public State getState() {
    return state;
  }

  @Override
  public int addTrack(@NonNull TrackFormat format) {
    // Returns the muxer's index for the new track, which writeSampleData takes as trackIndex.
    return muxer.addTrack(TranscoderFactory.Adapters.toMediaFormat(format));
  }

  @Override
  public void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuf, @NonNull BufferInfo bufferInfo) {
    muxer.writeSampleData(trackIndex, byteBuf, BufferInfoUtils.toBufferInfo(bufferInfo));
  }

  @Override
  public void start() {
    muxer.start();
    state = State.STARTED;
  }

  @Override
  public void stop() {
    muxer.stop();
    state = State.STOPPED;
  }

  @Override
  public void release() {
    muxer.release();
  }

  @Override
  public void setOrientationHint(int degrees) {
    muxer.setOrientationHint(degrees);
  }
}

/*
 * Wraps one Android MediaCodec and steps it through its lifecycle: construction creates the codec,
 * configure marks it ready, and startCodecAsync starts it. Callers then exchange buffers through
 * the synchronous dequeue and release methods. Each public *Async method and configure builds a
 * command (a lambda, CodecAction or CodecCommand) and passes it to execute, which runs it at once
 * on the caller's thread. Stop and release go through CodecTask and TaskExecutor.runSafely. The
 * atomic configured and started flags are the shared state: getCodec blocks until the codec exists
 * and is configured, and start and stop each take effect only once per cycle.
 */
package com.talrivel.transcoder.android;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.domain.BufferInfo;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class MediaCodecWrapper {

  private static final String TAG = Log.getClassTag(MediaCodecWrapper.class);
    private static final boolean DEBUG = false;

  /**
   * Orders buffers by presentation time, earliest first, and serves as the output queue's
   * priority.
   */
  private static final Comparator<BufferInfo> TIMESTAMP_COMPARATOR =
      MediaCodecWrapper::compareTimestamps;

  private static final CodecHandlerThread codecThread;
  static {
    codecThread = new CodecHandlerThread();
    codecThread.start();
  }

  /**
   * Set once configureCodec succeeds and cleared by resetState. getCodec spins until it is true,
   * so every buffer operation depends on configure having run.
   */
  private final AtomicBoolean configured = new AtomicBoolean(false);
  /**
   * startCodec flips this from false to true and stopAsync from true to false, so a repeated call
   * does nothing until the opposite call has happened.
   */
  private final AtomicBoolean started = new AtomicBoolean(false);
  /**
   * Ordered by TIMESTAMP_COMPARATOR rather than by arrival, so the head is always the smallest
   * presentationTimeUs. The queue is unbounded; 32 is only its initial capacity.
   */
  private final PriorityBlockingQueue<BufferInfo> outputQueue =
      new PriorityBlockingQueue<>(32, TIMESTAMP_COMPARATOR);
  private final LinkedBlockingQueue<BufferInfo> inputQueue = new LinkedBlockingQueue<>();
  private final List<BufferInfo> buffers = Collections.synchronizedList(new ArrayList<>(32));
  private final List<BufferInfo> pendingBuffers = Collections.synchronizedList(new ArrayList<>(32));
  /**
   * Timestamp of the frame to mark as a key frame in dequeueOutputBufferIndex. Because it starts
   * at 0, an output frame with presentationTimeUs 0 is flagged as a key frame even if
   * setSyncFrameTimestamp is never called.
   */
  private final AtomicLong syncFrameTimestamp = new AtomicLong(0);

  /**
   * Log-tag prefix such as E(video/avc) for an encoder or D(...) for a decoder.
   */
  private final String label;
  private MediaCodec codec;
  /**
   * Last output format, set when dequeueOutputBufferIndex sees INFO_OUTPUT_FORMAT_CHANGED and null
   * before that.
   */
  private MediaFormat format;
  /**
   * Holds the device codec list produced by queryCodecInfos, for use by logMatchingCodecs.
   */
  private static final LazyValue<MediaCodecInfo[]> CODEC_INFOS =
      new LazyValue<>(MediaCodecWrapper::queryCodecInfos);

  /**
   * The string is passed to createCodecByName, so it must be a codec name accepted by
   * createByCodecName. The label marks it as a decoder whatever it is. Creation runs inside the
   * constructor, and an IOException surfaces here as IllegalStateException.
   */
  public MediaCodecWrapper(@NonNull String mimeType) {
    label = "D(" + mimeType + ")";
    execute(() -> createByNameInternal(this, mimeType));
  }

  /**
   * Here the string reaches createCodecByType as a MIME type, and the flag picks an encoder or a
   * decoder.
   */
  public MediaCodecWrapper(@NonNull String name, boolean encoder) {
    label = (encoder ? "E" : "D") + "(" + name + ")";
    execute(new CodecCommand(this, 0, name, encoder));
  }

  /**
   * Runs the command immediately on the calling thread, so each *Async method completes, or
   * throws, before it returns.
   */
  private void execute(@NonNull Runnable command) {
    command.run();
  }

  @Nullable
  private BufferInfo findByIndex(@NonNull Collection<BufferInfo> collection, int index) {
    if (index >= 0) {
      synchronized (this) {
        for (BufferInfo buffer : collection) {
          if (buffer.index == index) {
            return buffer;
          }
        }
      }
    }
    return null;
  }

  public void startCodecAsync() {
    // Starting does nothing if the codec is already started.
    execute(new CodecAction(this, 1));
  }

  public static void startInternal(MediaCodecWrapper codecWrapper) {
    codecWrapper.startCodec();
  }

  public static void resetInternal(MediaCodecWrapper codecWrapper) {
    codecWrapper.resetState();
  }

  /**
   * Releases the codec and empties all queues. configure must run again before getCodec returns.
   */
  public void resetAsync() {
    execute(new CodecAction(this, 2));
  }

  public void releaseOutputBufferAsync(int outputIndex, boolean render) {
    execute(() -> releaseOutputBuffer(outputIndex, render));
  }

  public void releaseOutputAsync(@NonNull BufferInfo output, boolean render) {
    execute(new CodecCommand(this, 1, output, render));
  }

  public void stopCodecAsync() {
    // Takes effect only if the codec was started; otherwise the call is a no-op.
    execute(new CodecAction(this, 3));
  }

  public void signalEndOfStreamAsync() {
    execute(new CodecAction(this, 0));
  }

  public void queueInputBufferAsync(@NonNull BufferInfo input) {
    execute(() -> queueInputInternal(this, input));
  }

  /**
   * Configuration finishes before this returns, and from then on getCodec stops blocking.
   */
  public void configure(@NonNull MediaFormat format, @Nullable Surface surface, int flags) {
    execute(() -> configureInternal(this, format, surface, flags));
  }

  public static void createByNameInternal(MediaCodecWrapper thiz, String codecName) {
    thiz.createCodecByName(codecName);
  }

  public static void createCodecInternal(
      MediaCodecWrapper thiz, String mimeType, boolean encoder) {
    thiz.createCodecByType(mimeType, encoder);
  }

  public static void stopCodecInternal(MediaCodecWrapper thiz) {
    thiz.stopCodec();
  }

  public static void configureInternal(
      MediaCodecWrapper thiz, MediaFormat format, Surface surface, int flags) {
    thiz.configureCodec(format, surface, flags);
  }

  public static void releaseCodecInternal(MediaCodecWrapper thiz) {
    thiz.releaseCodec();
  }

  public static void stopAsyncInternal(MediaCodecWrapper thiz) {
    thiz.stopAsync();
  }

  public static void queueInputInternal(MediaCodecWrapper thiz, BufferInfo input) {
    thiz.queueInputBuffer(input);
  }

  public static void signalEndOfStreamInternal(MediaCodecWrapper thiz) {
    thiz.signalEndOfStream();
  }

  public static void releaseOutputInternal(
      MediaCodecWrapper thiz, BufferInfo output, boolean releaseSurface) {
    thiz.releaseOutput(output, releaseSurface);
  }

  private void requestSyncFrame() {
    Log.info(logTag(), "requestSyncFrame");
    final Bundle params = new Bundle();
    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
    codec.setParameters(params);
  }

  private void onCodecCreated() {
  }

  /**
   * A CodecException on the first attempt is logged and retried once after 100 ms. A second
   * failure propagates and leaves configured false.
   */
  private void configureCodec(MediaFormat format, Surface surface, int flags) {
    Log.info(logTag(), "configure");
    try {
      codec.configure(format, surface, null, flags);
    } catch (MediaCodec.CodecException e) {
      Log.warn(logTag(), e);
      Log.warn(logTag(), "Try repeat configure");
      SystemClock.sleep(100);
      codec.configure(format, surface, null, flags);
    }
    configured.set(true);
  }

  /**
   * Appends label and value pieces in order. The range objects are added as they are and turn into
   * text only when the whole list is logged.
   */
  private static void addVideoCapabilities(
      List logMessage, MediaCodecInfo.VideoCapabilities videoCapabilities) {
    logMessage.add("; isVideo: true");
    logMessage.add("; bitRange: ");
    logMessage.add(videoCapabilities.getBitrateRange());
    logMessage.add("; supportedFrameRates: ");
    logMessage.add(videoCapabilities.getSupportedFrameRates());
    logMessage.add("; supportedWidths: ");
    logMessage.add(videoCapabilities.getSupportedWidths());
    logMessage.add("; supportedHeights: ");
    logMessage.add(videoCapabilities.getSupportedHeights());
  }

  private static void addAudioCapabilities(
      List logMessage, MediaCodecInfo.AudioCapabilities audioCapabilities) {
    logMessage.add("; isAudio: true");
  }

  public static void addAudioCapabilitiesInternal(
      List logMessage, MediaCodecInfo.AudioCapabilities audioCapabilities) {
    addAudioCapabilities(logMessage, audioCapabilities);
  }

  public static void addVideoCapabilitiesInternal(
      List logMessage, MediaCodecInfo.VideoCapabilities videoCapabilities) {
    addVideoCapabilities(logMessage, videoCapabilities);
  }

  /**
   * An IOException from either factory method is rethrown as IllegalStateException, so a codec
   * that cannot be created fails the wrapper's constructor.
   */
  private void createCodecByType(String mimeType, boolean isEncoder) {
    Log.info(logTag(), "Create media codec: ", mimeType, ", isEncoder: ", isEncoder);
    try {
      if (isEncoder) {
        codec = MediaCodec.createEncoderByType(mimeType);
      } else {
        codec = MediaCodec.createDecoderByType(mimeType);
      }
      onCodecCreated();
    } catch (IOException e) {
      Log.error(logTag(), e);
      throw new IllegalStateException(e);
    }
  }

  private void createCodecByName(String codecName) {
    Log.info(logTag(), "Create media codec: ", codecName);
    try {
      this.codec = MediaCodec.createByCodecName(codecName);
      onCodecCreated();
    } catch (IOException e) {
      Log.error(logTag(), e);
      throw new IllegalStateException(e);
    }
  }

  /**
   * Only the codec-config and end-of-stream bits of input.flags reach the codec. For example,
   * key-frame plus end-of-stream is queued as end-of-stream alone. An input with negative size is
   * logged and never queued, so its index stays with the caller.
   */
  private void queueInputBuffer(BufferInfo input) {
    if (input.size >= 0) {
      codec.queueInputBuffer(
          input.index,
          input.offset,
          input.size,
          input.presentationTimeUs,
          input.flags &
              (MediaCodec.BUFFER_FLAG_CODEC_CONFIG | MediaCodec.BUFFER_FLAG_END_OF_STREAM));
    } else {
      Log.warn(logTag(), "Skip queueInputBuffer: ", input);
    }
  }

  /**
   * Sleeps 200 ms after release, so resetState takes at least that long.
   */
  private void releaseCodec() {
    codec.release();
    SystemClock.sleep(200);
  }

  /**
   * The flags are cleared before release, so getCodec blocks while teardown runs. The codec field
   * still refers to the released instance afterwards.
   */
  private void resetState() {
    Log.info(logTag(), "release");
    configured.set(false);
    started.set(false);
    // Release runs as CodecTask mode 0 through TaskExecutor.runSafely, and only after that are the
    // queues and lists cleared.
    TaskExecutor.runSafely(new CodecTask(this, 0));
    inputQueue.clear();
    outputQueue.clear();
    buffers.clear();
    pendingBuffers.clear();
  }

  /**
   * This and getOutputBuffer2 block in getCodec until the codec is configured.
   */
  @Nullable
  public ByteBuffer getInputBuffer2(int bufferIndex) {
    return getCodec().getInputBuffer(bufferIndex);
  }

  @Nullable
  public ByteBuffer getOutputBuffer2(int bufferIndex) {
    return getCodec().getOutputBuffer(bufferIndex);
  }

  /**
   * Returns the cached format without blocking. It is null until a format change has been
   * dequeued.
   */
  @Nullable
  public MediaFormat getOutputFormat2() {
    return format;
  }

  /**
   * Any negative result, such as INFO_TRY_AGAIN_LATER on timeout, becomes -1.
   */
  public int dequeueInputBufferIndex(long timeoutUs) {
    int index = getCodec().dequeueInputBuffer(timeoutUs);
    return index >= 0 ? index : -1;
  }

  /**
   * Returns INFO_OUTPUT_FORMAT_CHANGED after caching the new format, the index of a filled buffer,
   * or -1 for any other status. In that last case output.index still holds the raw status code.
   */
  public int dequeueOutputBufferIndex(@NonNull BufferInfo output, long timeoutUs) {
    MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
    output.index = getCodec().dequeueOutputBuffer(outInfo, timeoutUs);
    if (output.index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
      format = getCodec().getOutputFormat();
      Log.info(logTag(), "output format: ", format);
      return output.index;
    } else if (output.index >= 0) {
      // Copies flags, timestamp, offset and size into the caller's object, so one BufferInfo can
      // be reused across calls.
      BufferInfoUtils.fromBufferInfo(outInfo, output, output.index);
      if (output.isCodecConfig()) {
        Log.info(logTag(), "Is config frame: " , output);
        // Codec-config buffers keep their index and data but report size 0, so anything that reads
        // by size sees no payload.
        output.size = 0;
      }
      output.data = getCodec().getOutputBuffer(output.index);
      // Exact match only: with a sync timestamp of 5000, a frame at 5000 µs is marked and one at
      // 5001 µs is not.
      if (syncFrameTimestamp.get() == output.presentationTimeUs) {
        Log.info(logTag(), "Set SYNC_FRAME: ", output);
        output.setKeyFrame();
      }
      return output.index;
    }
    return -1;
  }

  private void releaseOutputBuffer(int outputIndex, boolean render) {
    // Negative indices are status codes rather than buffers and are ignored.
    if (outputIndex >= 0) {
      getCodec().releaseOutputBuffer(outputIndex, render);
    }
  }

  private void releaseOutput(@NonNull BufferInfo output, boolean render) {
    // Negative indices, including format-change markers, are ignored. Rendering releases the
    // buffer for display without a separate render timestamp.
    if (output.index < 0) return;
    if (render) {
      getCodec().releaseOutputBuffer(output.index, true);
    } else {
      getCodec().releaseOutputBuffer(output.index, false);
    }
  }

  private void signalEndOfStream() {
    Log.info(logTag(), "signalEndOfInputStream");
    codec.signalEndOfInputStream();
  }

  private void startCodec() {
    // Starts the codec at most once until stopAsync or resetState clears the flag.
    if (started.compareAndSet(false, true)) {
      Log.info(logTag(), "start");
      codec.start();
    }
  }

  private void stopAsync() {
    // Only a started codec is stopped. The stop itself runs as CodecTask mode 1 through
    // TaskExecutor.runSafely.
    if (started.compareAndSet(true, false)) {
      TaskExecutor.runSafely(new CodecTask(this, 1));
    }
  }

  private void stopCodec() {
    codec.stop();
  }

  private static int compareTimestamps(BufferInfo lhs, BufferInfo rhs) {
    // Long.compare avoids the overflow that subtracting two long timestamps and casting to int
    // could produce.
    return Long.compare(lhs.presentationTimeUs, rhs.presentationTimeUs);
  }

  private static MediaCodecInfo[] queryCodecInfos() {
    MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
    return codecList.getCodecInfos();
  }

  @NonNull
  private String logTag() {
    // Built on the first call and cached. The hashCode suffix tells apart wrappers that share the
    // same label.
    if (cachedTag == null) {
      cachedTag = TAG + "_" + label + "@" + hashCode();
    }
    return cachedTag;
  }

  /**
   * Logs each device codec whose encoder or decoder direction matches and whose supported types
   * include mimeType exactly.
   */
  public static void logMatchingCodecs(@NonNull String mimeType, boolean encoder) {
    for (android.media.MediaCodecInfo info : CODEC_INFOS.get()) {
      if (info.isEncoder() != encoder) {
        continue;
      }
      if (CollectionUtils.arrayContains(info.getSupportedTypes(), mimeType)) {
        logCodecInfo(info);
      }
    }
  }

  /**
   * Logs a header line for the codec, then one line per supported type, built as a list of pieces
   * passed to the logger as varargs.
   */
  private static void logCodecInfo(@NonNull android.media.MediaCodecInfo info) {
    String[] types = info.getSupportedTypes();
    Log.info(TAG, "MediaCodecInfo{name: ", info.getName(), "; encoder: " , info.isEncoder(), "; types: ",
            java.util.Arrays.toString(types),"}");
    for (String type : types) {
      MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
      ArrayList logMessage = new ArrayList(64);
      logMessage.add("MediaCodecInfo.capabilities{");
      logMessage.add("mimeType: ");
      logMessage.add(capabilities.getMimeType());

      // getMaxSupportedInstances exists only from API 23 (M), so older devices leave that field
      // out.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        logMessage.add("; MaxSupportedInstances: ");
        logMessage.add(capabilities.getMaxSupportedInstances());
      }
      // Video and audio capabilities are each appended only when present, through a
      // CapabilityCollector whose mode picks the formatter.
      TaskExecutor.consumeIfNonNull(capabilities.getVideoCapabilities(),
              new CapabilityCollector(logMessage, 0));
      TaskExecutor.consumeIfNonNull(capabilities.getAudioCapabilities(),
              new CapabilityCollector(logMessage, 1));

      logMessage.add("}");
      Log.info(TAG, CollectionUtils.toTypedArrayOf(logMessage, Object.class));
    }
  }

  /**
   * Cache for logTag; null until logTag is first called.
   */
  private String cachedTag = null;

  /** Blocks until the codec has been created and configured. */
  @NonNull
  public MediaCodec getCodec() {
    // Polls every 10 ms, logging a warning each time, with no timeout. Called on the same thread
    // before configure, it never returns.
    while (codec == null || !configured.get()) {
      Log.warn(logTag(), "Wait for codec configured");
      SystemClock.sleep(10);
    }
    return codec;
  }

  /**
   * Only records the timestamp for dequeueOutputBufferIndex to match; nothing is sent to the codec
   * here.
   */
  public void setSyncFrameTimestamp(long syncFrameTimestamp) {
    Log.info(logTag(), "requestSyncFrame: ", syncFrameTimestamp);
    this.syncFrameTimestamp.set(syncFrameTimestamp);
  }

  /**
   * Queries the codec list afresh on every call instead of using CODEC_INFOS.
   */
  public static MediaCodecInfo[] getCodecInfos2() {
    return queryCodecInfos();
  }

  private class CodecCallback extends MediaCodec.Callback {

    @Override
    public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
      Log.debug(logTag(), "onInputBufferAvailable: ", index);
      final ByteBuffer buff = codec.getInputBuffer(index);
      if (buff != null) {
        BufferInfo input = new BufferInfo();
        input.index = index;
        input.data = buff;
        try {
          inputQueue.put(input);
        } catch (InterruptedException e) {
          Log.error(logTag(), e);
        }
      }
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec,
        int index, @NonNull MediaCodec.BufferInfo info) {
      Log.debug(logTag(), "onOutputBufferAvailable: ", index);
      if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
        codec.releaseOutputBuffer(index, false);
        Log.info(logTag(), "Skip output buffer: BUFFER_FLAG_CODEC_CONFIG");
        return;
      }
      if (index >= 0) {
        BufferInfo output = new BufferInfo();
        BufferInfoUtils.fromBufferInfo(info, output, index);
        output.data = MediaCodecWrapper.this.codec.getOutputBuffer(index);
        outputQueue.add(output);
      }
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
      Log.error(logTag(), e);
    }

    @Override
    public void onOutputFormatChanged(
        @NonNull MediaCodec codec, @NonNull MediaFormat format) {
      MediaCodecWrapper.this.format = format;

      BufferInfo outputFormatInfo = new BufferInfo();
      outputFormatInfo.index = MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
      outputFormatInfo.presentationTimeUs = -1;
      outputQueue.add(outputFormatInfo);
      Log.info(logTag(), "Add onOutputFormatChanged: ", outputFormatInfo);
    }
  }

  private static class CodecHandlerThread extends HandlerThread {

    private Handler handler;

    public CodecHandlerThread() {
      super("CodecHandlerThread");
    }

    @Override
    protected void onLooperPrepared() {
      handler = new Handler(getLooper());
    }

    public void post(@NonNull Runnable r) {
      while (handler == null) {
        SystemClock.sleep(10);
      }
      handler.post(r);
    }
  }
}

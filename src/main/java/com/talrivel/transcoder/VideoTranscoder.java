package com.talrivel.transcoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.ReleaseConsumer;
import com.talrivel.transcoder.android.TranscoderFactory;
import com.talrivel.transcoder.domain.AudioFilter;
import com.talrivel.transcoder.domain.DurationBuffer;
import com.talrivel.transcoder.domain.FrameFilter;
import com.talrivel.transcoder.domain.MediaSource;
import com.talrivel.transcoder.domain.MediaWriter;
import com.talrivel.transcoder.domain.OutputPlugin;
import com.talrivel.transcoder.domain.OverlayFilter;
import com.talrivel.transcoder.domain.SourceReader;
import com.talrivel.transcoder.domain.TranscodePipeline;
import com.utils.AndroidUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Video transcoder. Combines source media files, optional filters and an
 * output writer into a pipeline and runs it in a background thread.
 *
 */
public class VideoTranscoder {

	/** Logging category. */
	private static final String TAG = Log.getClassTag(VideoTranscoder.class);

	/**
	 * Progress report receiver.
	 */
	@Nullable
	private TranscodeListener listener;

	/**
	 * Factory creating the writer and filters.
	 */
	private final TranscoderFactory factory;

	/**
	 * List of source media files.
	 */
	private final OutputPlugin mediaFileList;

	/**
	 * Source reader. Decode source and sent it to target
	 * output.
	 */
	private SourceReader source;

	/**
	 * Writer of the output file, created by setOutputFile().
	 */
	private MediaWriter writer;

	/**
	 * Transcoder pipeline, describes how to process input and output media
	 * streams.
	 */
	private TranscodePipeline pipeline;

	/**
	 * Buffer holding total duration, shared with the writer.
	 */
	private final DurationBuffer buffer = new DurationBuffer();

	/**
	 * Output file.
	 */
	private File outputFile;

	/**
	 * Target output video format.
	 */
	private VideoFormat videoFormat;

	/**
	 * Video frame filter.
	 */
	private FrameFilter frameFilter;

	/**
	 * Overlay filter, configured with the video format.
	 */
	private OverlayFilter overlayFilter;

	/**
	 * Filter holding attached tracks.
	 */
	private AudioFilter audioFilter;

	/**
	 * Construct new transcoder with specified transcoder factory which defines
	 * transcoder behavior for different tasks.
	 *
	 * @param factory
	 * - Transcoder factory.
	 * @param listener
	 * - Progress callback.
	 */
	public VideoTranscoder(@NonNull final TranscoderFactory factory, @NonNull TranscodeListener listener) {
		// The file list is created here, so sources can be added before start().
		this.listener = listener;
		this.factory = factory;
		this.mediaFileList = new OutputPlugin();
	}

	// Entry points used by dispatch tasks.
	public static void dispatchProgress(float progress, TranscodeListener target) {
    // Entry point for ProgressDispatchTask kind 0.
    reportProgress(progress, target);
  }

	private static void reportProgress(float progress, TranscodeListener target) {
    target.onProgress(progress);
  }

	/**
	 * Entry point for CallbackTask kind 0, on the background thread that scheduleTranscode() posts
	 * to.
	 */
	public static void runTranscode(final VideoTranscoder target) {
	  target.transcode();
  }

	/**
	 * Entry point for ErrorDispatchTask kind 0.
	 */
	public static void dispatchError(Exception error, TranscodeListener target) {
    reportError(error, target);
  }

	private static void reportError(Exception error, TranscodeListener target) {
    target.onError(error);
  }

	/**
	 * Main transcoding method. It should be run in background thread.
	 */
	private void transcode() {
		// Order matters. The pipeline is begun before the duration is stored, and the start notice
		// goes out before progress 0. Progress 1 and completion follow only a normal return from
		// source.process(). pipeline.end() runs after both success and failure.
		final SourceReader source = this.source;
		final TranscodePipeline pipeline = this.pipeline;
		if (source == null || pipeline == null) {
			return;
		}
		try {
			// Make all preparations.
			pipeline.begin();

			// Initialize duration buffer.
			this.buffer.setDuration(this.mediaFileList.totalLength());

			// Notify about main stage.
			postStarted();

			// Get started.
			postProgress(0);

			// Run processing cycle.
			source.process();

			// Full progress.
			postProgress(1);

			// Notify finish.
			postCompleted();
		} catch (final Exception exception) {
			// Failures go to the listener and are not rethrown, so callers of start() never see
			// them.
			postError(exception);
		} finally {
			// Cleanup resources.
			pipeline.end();
		}
	}

	/**
	 * Send exception to callback.
	 *
	 * @param e
	 * - Source exception.
	 */
	private void postError(final Exception e) {
		// Uses consumeIfNonNull because releaseResources() sets the listener to null.
		TaskExecutor.consumeIfNonNull(listener, new ErrorDispatchTask(e, 0));
	}

	/**
	 * Notify that whole processing successfully completed.
	 */
	private void postCompleted() {
		TaskExecutor.consumeIfNonNull(listener, new ReleaseConsumer(5));
	}

	/**
	 * Report current progress.
	 *
	 * @param progress
	 * - Current progress, range between 0 and 1.
	 */
	private void postProgress(float progress) {
		TaskExecutor.consumeIfNonNull(listener, new ProgressDispatchTask(progress, 0));
	}

	/**
	 * Send start notification.
	 */
	private void postStarted() {
		TaskExecutor.consumeIfNonNull(listener, new ReleaseConsumer(1));
	}

	private void postFinalizing() {
		// Notify callback about stop.
		TaskExecutor.consumeIfNonNull(listener, new ReleaseConsumer(2));
	}

	/**
	 * Schedule background task for transcoding.
	 */
	private void scheduleTranscode() {
		// Send to the background thread.
		TaskExecutor.postToBackground(new CallbackTask(this, 0));
	}

	/**
	 * Add source video file.
	 *
	 * @param mediaSource
	 * - Video file.
	 */
	public void addSource(@NonNull final MediaSource mediaSource) {
		final MediaFile2 mediaFile = new MediaFile2(mediaSource);

		// Attach to internal source list.
		this.mediaFileList.addSource(mediaFile);
	}

	/**
	 * Attach external track.
	 *
	 * @param audioTrack
	 * - Track to add.
	 */
	public void addTrack(@NonNull final FrameEncoder audioTrack) {
		// The audio filter is created on the first track. With no track it stays null, and start()
		// adds no audio filter.
		if (this.audioFilter == null) {
			// Create new instance of track wrapper if not already exists.
			this.audioFilter = this.factory.createVideoEncoder();
		}

		// Attach to input tracks list.
		this.audioFilter.tracks().add(audioTrack);
	}

	/**
	 * Return total duration of added media files.
	 *
	 * @return Total duration.
	 */
	public long getDuration() {
		// The same value transcode() stores in the duration buffer.
		return this.mediaFileList.totalLength();
	}

	/**
	 * Return added to transcoder media files.
	 *
	 * @return List of video file.
	 */
	public List<MediaFile2> getMediaFiles() {
		return this.mediaFileList.getSources();
	}

	/**
	 * Return video format set by setVideoFormat().
	 *
	 * @return Video format instance.
	 */
	public VideoFormat getVideoFormat() {
		return this.videoFormat;
	}

	/**
	 * Return a copy of attached tracks collection. Changes in the returned
	 * collection have no effect.
	 *
	 * @return - Tracks collection.
	 */
	public Collection<FrameEncoder> getTracks() {
		// Needs at least one addTrack() call first, because the audio filter is null until then.
		return new ArrayList<>(this.audioFilter.tracks());
	}

	/**
	 * Pause processing.
	 */
	public void pause() {
		// Needs the source created by start(). It is null before start(), after the debug skip in
		// start(), and after releaseResources().
		this.source.pause();
	}

	/**
	 * Release transcoder resources.
	 */
	public void releaseResources() {
	  // The listener is cleared first, so later post calls find no listener. Each field is set to
	  // null after its release, so a second call finds only nulls.
	  this.listener = null;

		TaskExecutor.consumeIfNonNull(source, new ReleaseConsumer(6));
		source = null;

		TaskExecutor.consumeIfNonNull(writer, new ReleaseConsumer(7));
		writer = null;

		TaskExecutor.consumeIfNonNull(pipeline, new ReleaseConsumer(8));
		pipeline = null;

		TaskExecutor.consumeIfNonNull(frameFilter, new ReleaseConsumer(9));
		frameFilter = null;

		TaskExecutor.consumeIfNonNull(overlayFilter, new ReleaseConsumer(10));
		overlayFilter = null;

		TaskExecutor.consumeIfNonNull(audioFilter, new ReleaseConsumer(11));
		audioFilter = null;
	}

	/**
	 * Resume processing
	 */
	public void resume() {
		// Same precondition as pause().
		this.source.resume();
	}

	/**
	 * Set target file for encoded data saving.
	 *
	 * @param file
	 * - Target output file.
	 *
	 * @throws IOException
	 * If the writer can't be created.
	 */
	public void setOutputFile(@NonNull final File file) throws IOException {
		// Must run before start(), which hands this writer to the pipeline. The writer takes the
		// listener current at this call.
		this.setOutputFileWithRotation(file, 0);
	}

	/**
	 * Set target file for encoded data saving with specified angle.
	 *
	 * @param file
	 * - Target output file.
	 * @param angle
	 * - Output video layout angle.
	 *
	 * @throws IOException
	 * If the writer can't be created.
	 */
	public void setOutputFileWithRotation(@NonNull final File file, final int angle) throws IOException {
		// Remember result file.
		this.outputFile = file;

		// Create new writer.
		this.writer = this.factory.createTranscoder(file.getPath(), angle, this.buffer, this.listener);
	}

	/**
	 * Set video format. When set, frame and overlay filters are created
	 * at start.
	 *
	 * @param format
	 * - Video format instance.
	 */
	public void setVideoFormat(final VideoFormat format) {
		// Read only by start() and the getter. Setting it after start() does not change a running
		// pipeline.
		this.videoFormat = format;
	}

	/**
	 * Starting new transcode process in a background thread.
	 * All input parameters must be set already.
	 */
	public void start() {
		// Special test output file to avoid duplicate work in debug mode.
		if (AndroidUtils.isDebugBuildCached() && FileUtils.hasContent(this.outputFile)) {
			// Debug builds only: if the output file already has content, no source or pipeline is
			// built and no background work runs. The listener gets progress 1 and completion
			// without a start notice.
			Log.warn(TAG, "DEBUG: Skip transcode video: target file exists.");

			// Debug save already done, imitate success notification.
			postProgress(1.0f);
			postCompleted();
		} else {
			// Initialize media external files.
			this.mediaFileList.start();

			// Initialize source container.
			this.source = new SourceReader();
			// The reader reports to the same listener as the writer and the dispatch tasks.
			this.source.setListener(listener);

			// Create transcoder pipeline.
			this.pipeline = new TranscodePipeline(this.source);
			// Source files are attached before any filter is added.
			this.pipeline.attach(this.mediaFileList);

			// Only when video format is set.
			if (this.videoFormat != null) {
				// Initialize output frame filter.
				this.frameFilter = this.factory.createOutput();

				// Create and set up overlay filter.
				this.overlayFilter = this.factory.createVideoDecoder();
				// Frame and overlay filters exist only when a video format was set. The overlay
				// filter is configured with that format.
				this.overlayFilter.setVideoFormat(this.videoFormat);
			}

			// Filters are added in this order: frame, overlay, audio. The fields keep their values
			// until releaseResources(), so a later start() reuses filters from an earlier one.
			if (this.frameFilter != null) {
				this.pipeline.addFilter(this.frameFilter);
			}

			if (this.overlayFilter != null) {
				this.pipeline.addFilter(this.overlayFilter);
			}

			if (this.audioFilter != null) {
				this.pipeline.addFilter(this.audioFilter);
			}

			// Attach output.
			this.pipeline.setWriter(this.writer);

			// Start background transcoding.
			scheduleTranscode();
		}
	}

	/**
	 * Stop source reading and the pipeline, then notify the callback
	 * about stop.
	 */
	public void stop() {
		// Force stop source reading thread.
		TaskExecutor.consumeIfNonNull(this.source, new ReleaseConsumer(3));
		// The source is stopped before the pipeline. Both are null-checked, so stop() before
		// start() only sends the stop notice.
		TaskExecutor.consumeIfNonNull(this.pipeline, new ReleaseConsumer(4));

		// Notify callback about stop.
		postFinalizing();
	}
}

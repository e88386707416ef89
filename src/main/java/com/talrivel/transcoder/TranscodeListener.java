package com.talrivel.transcoder;

import androidx.annotation.NonNull;

/**
 * Callback class for audio/video encoding progress.
 */
public interface TranscodeListener {

	/** Transcoder started work. */
	void onStart();

	/**
	 * Report progress.
	 *
	 * @param progress
	 * - Current progress, range is [0..1].
	 */
	void onProgress(float progress);

	/** Transcoder stopped. */
	void onStop();

	/** Transcoder canceled. */
	void onCancel();

	/** Transcode complete successfully. */
	void onComplete();

	/**
	 * Error during transcode process.
	 *
	 * @param exception
	 * - Exception.
	 */
	void onError(@NonNull Exception exception);
}

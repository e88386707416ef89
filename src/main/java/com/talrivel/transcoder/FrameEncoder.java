package com.talrivel.transcoder;

import androidx.annotation.NonNull;

/**
 * Encoder fed frame by frame from outside. It also inherits the source and resolution setters of
 * MediaTranscoder.
 */
public interface FrameEncoder extends MediaTranscoder {

	/**
	 * Push external frame into encoder.
	 *
	 * @param frameIndex
	 * - Current frame index (where 0 is first).
	 * @param frameTimeUs
	 * - Frame timestamp.
	 * @param matrix
	 * - Input transform matrix.
	 */
	void encodeFrame(int frameIndex, long frameTimeUs, @NonNull float[] matrix);

	/**
	 * Flush previously encoded frame.
	 */
	void flush();

	/** Release encoder object. */
	void release();
}

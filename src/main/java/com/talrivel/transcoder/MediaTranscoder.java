package com.talrivel.transcoder;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.MediaSourceInfo;
import com.utils.Resolution;

/**
 * Contract for a transcode job: set the source and the output and preview resolutions, then
 * start() runs it.
 */
public interface MediaTranscoder {

	/**
	 * Return transcode source.
	 *
	 * @return Source.
	 */
	@NonNull
	MediaSourceInfo getSource();

	/**
	 * Output resolution setter.
	 * @param targetResolution
	 * - Desired frames resolution for output video.
	 */
	void setOutputResolution(@NonNull Resolution targetResolution);

	/**
	 * The source is non-null here, matching getSource(), which is declared non-null.
	 */
	void setSource(@NonNull MediaSourceInfo source);

	/**
	 * Preview resolution setter.
	 * @param resolution
	 * - Desired preview resolution.
	 */
	void setPreviewResolution(@NonNull Resolution resolution);

	/**
	 * Start transcode process.
	 */
	void start();
}

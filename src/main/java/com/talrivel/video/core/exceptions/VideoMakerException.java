package com.talrivel.video.core.exceptions;

/**
 * A film cannot be built from the given input.
 */
public class VideoMakerException extends Exception {
	public VideoMakerException(String message) {
		super(message);
	}
}

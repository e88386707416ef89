package com.talrivel.video.transcoder;

/**
 * Stages of a transcode job in the order they are passed. COMPLETE, STOPPED and ERROR end a job.
 */
public enum TranscodeStage {
	NONE,
	STARTING,
	PREPARE,
	TRANSCODE_VIDEO,
	TRANSCODE_AUDIO,
	MERGE,
	COMPLETE,
	STOPPED,
	ERROR
}

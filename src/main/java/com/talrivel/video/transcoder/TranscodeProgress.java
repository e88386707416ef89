/*
 * Immutable pair of a transcode stage and a progress value that VideoTranscoder posts through
 * AsyncLoader on each stage change and each finished preview step; toString lists both fields.
 */
package com.talrivel.video.transcoder;

import androidx.annotation.NonNull;

import com.utils.ToStringHelper;
import com.utils.executor.TaskMarker;

public class TranscodeProgress implements TaskMarker {
	
	@NonNull
	private final TranscodeStage stage;
	
	private final float progress;
	
	TranscodeProgress(@NonNull TranscodeStage stage, float progress) {
		this.stage = stage;
		this.progress = progress;
	}
	
	public float getProgress() {
		return progress;
	}
	
	@NonNull
	public TranscodeStage getStage() {
		return stage;
	}
	
	@NonNull
	@Override
	public String toString() {
		return ToStringHelper.ofClass(TranscodeProgress.class)
			.add("stage", stage)
			.add("progress", progress)
			.toString();
	}
}

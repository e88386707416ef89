/*
 * Holds the five arguments of one AudioMixer.mix call in final fields and passes them on unchanged
 * when run() is called, letting an IOException from the mix propagate to the caller.
 */
package com.talrivel.video.transcoder;

import com.utils.audio.SoundFile;
import com.utils.executor.TaskExecutor;

import java.io.IOException;

/**
 * Captures the arguments of one mix so that TaskExecutor can run it and turn a failure into false.
 */
public final class MixRunnable implements TaskExecutor.ThrowingRunnable {
	public final SoundFile sourceFile;
	public final SoundFile targetFile;
	public final AudioMixer.TimeRange sourceRange;
	public final AudioMixer.TimeRange targetRange;
	public final AudioMixer.AudioSource audioSource;

	public MixRunnable(SoundFile sourceFile, SoundFile targetFile, AudioMixer.TimeRange sourceRange, AudioMixer.TimeRange targetRange, AudioMixer.AudioSource audioSource) {
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
		this.sourceRange = sourceRange;
		this.targetRange = targetRange;
		this.audioSource = audioSource;
	}

	@Override
	public final void run() throws IOException {
		// The fields go to mix in the constructor's order, so the constructor's parameter order
		// must stay in step with mix's.
		AudioMixer.mix(this.sourceFile, this.targetFile, this.sourceRange, this.targetRange, this.audioSource);
	}
}

/*
 * Runs one AudioMixer copy step as a Callable by passing its five stored values to
 * AudioMixer.mixOnExecutor and returning that Boolean. mixAll hands it to TaskExecutor.traceCall
 * and treats false as a failed mix.
 */
package com.talrivel.video.transcoder;

import com.utils.audio.SoundFile;

import java.util.concurrent.Callable;

public final class MixCallable implements Callable {
	public final SoundFile sourceFile;
	public final SoundFile targetFile;
	public final AudioMixer.TimeRange sourceRange;
	public final AudioMixer.TimeRange targetRange;
	public final AudioMixer.AudioSource audioSource;

	public MixCallable(SoundFile soundFile, SoundFile soundFile2, AudioMixer.TimeRange timeRange, AudioMixer.TimeRange timeRange2, AudioMixer.AudioSource audioSource) {
		this.sourceFile = soundFile;
		this.targetFile = soundFile2;
		this.sourceRange = timeRange;
		this.targetRange = timeRange2;
		this.audioSource = audioSource;
	}

	@Override
	public final Object call() {
		return AudioMixer.mixOnExecutor(this.sourceFile, this.targetFile, this.sourceRange, this.targetRange, this.audioSource);
	}
}

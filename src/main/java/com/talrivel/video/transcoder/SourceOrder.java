package com.talrivel.video.transcoder;

import java.util.Comparator;

/**
 * Orders audio sources for AudioMixer.mixAll, selected by kind: 21 by path then start (for
 * loading), any other kind by start then length (for mixing).
 */
public final class SourceOrder implements Comparator<AudioMixer.AudioSource> {
	public final int kind;

	public SourceOrder(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(AudioMixer.AudioSource me, AudioMixer.AudioSource other) {
		switch (this.kind) {
			case 21:
				return AudioMixer.compareByPath(me, other);
			default:
				return AudioMixer.compareByStart(me, other);
		}
	}
}

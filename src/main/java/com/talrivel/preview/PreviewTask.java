/*
 * Adapts one PreviewSource to the supplier and log-task interfaces. call dispatches on the index
 * to a PreviewSource bridge, while run logs the durations whatever the index.
 */
package com.talrivel.preview;

import reactive.Supplier;

import com.utils.Log;

public final class PreviewTask implements Log.Task, Supplier
{
    public final int index;
    public final PreviewSource owner;

    public PreviewTask(PreviewSource owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void run() {
        PreviewSource.requestDurationLog(owner);
    }

	@Override
	public Object call() {
		// 1 gives the asset holder, 2 the video decoder, 3 the audio renderer and 4 the audio
		// track; any other index returns the end position.
		switch (index) {
			case 1 -> {
				return PreviewSource.requestSourceHolder(owner);
			}
			case 2 -> {
				return PreviewSource.requestVideoDecoder(owner);
			}
			case 3 -> {
				return PreviewSource.requestAudioDecoder(owner);
			}
			case 4 -> {
				return PreviewSource.requestAudioTrack(owner);
			}
			default -> {
				return PreviewSource.requestEndPosition(owner);
			}
		}
	}

}

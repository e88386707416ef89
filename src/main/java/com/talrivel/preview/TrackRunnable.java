/*
 * Releases one side of a PreviewAsset when run: index 0 releases the video, and any other index
 * releases the audio.
 */
package com.talrivel.preview;

public final class TrackRunnable implements Runnable {
    public final int index;
    public final PreviewAsset owner;

    public TrackRunnable(PreviewAsset owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (index) {
            case 0 -> {
                PreviewAsset.releaseVideoOf(owner);
            }
            default -> {
                PreviewAsset.releaseAudioOf(owner);
            }
        }
    }
}

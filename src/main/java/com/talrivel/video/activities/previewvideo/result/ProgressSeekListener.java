package com.talrivel.video.activities.previewvideo.result;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

/**
 * An abstract extension of {@link SeekBar.OnSeekBarChangeListener} that
 * only calls the abstract method {@link #onProgress(int)} whenever the user has caused the seekbar
 * to be updated.
 *
 */

public abstract class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(@NonNull SeekBar seekBar, int i, boolean user) {
        // Progress set from code arrives with user false and is dropped, so moving the bar
        // programmatically never triggers onProgress.
        if (user) {
            onProgress(i);
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    @Override
    public void onStartTrackingTouch(@NonNull SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(@NonNull SeekBar seekBar) {

    }

    /**
     * A user-caused progress change has occurred in the seekbar.
     *
     * @param progress the current progress level of the seekbar. This will be invoked only when the user has initiated the seekbar change
     */
    public abstract void onProgress(int progress);
}

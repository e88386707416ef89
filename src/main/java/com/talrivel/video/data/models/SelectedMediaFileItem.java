package com.talrivel.video.data.models;

import androidx.annotation.NonNull;

import com.talrivel.video.db.entyties.MediaItem;

import java.util.Objects;

/**
 * A media entry in the picker together with its selection state. Equality and hash follow the
 * media entry alone, so the selection state does not change an item's identity.
 */
public class SelectedMediaFileItem {
    @NonNull
    private final MediaItem mediaFile;
    private boolean selected;

    public SelectedMediaFileItem(@NonNull MediaItem mediaFile) {
        this.mediaFile = mediaFile;
    }

    @NonNull
    public MediaItem getMediaFile() {
        return mediaFile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedMediaFileItem && Objects.equals(mediaFile, ((SelectedMediaFileItem) o).mediaFile);
    }

    @Override
    public int hashCode() {
        return mediaFile.hashCode();
    }
}

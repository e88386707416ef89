/*
 * Holds a flat list of wrapped media items and a list of sections, both returned live by their
 * getters. addContent wraps a MediaFile in a new SelectedMediaFileItem, appends it and returns
 * that same object, which a caller can then add to a section.
 */
package com.talrivel.video.data.models;

import androidx.annotation.NonNull;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.views.new_sectioned.Section2;

import java.util.ArrayList;
import java.util.List;

public class GroupsAndContents {

    private List<SelectedMediaFileItem> mediaFiles = new ArrayList<>();
    private List<Section2> sections = new ArrayList<>();

    @NonNull
    public SelectedMediaFileItem addContent(@NonNull MediaFile mediaFile) {
        final SelectedMediaFileItem selected = new SelectedMediaFileItem(mediaFile);
        mediaFiles.add(selected);
        return selected;
    }

    public void addGroup(@NonNull Section2 section) {
        sections.add(section);
    }

    public List<SelectedMediaFileItem> getMediaFiles() {
        return mediaFiles;
    }

    public List<Section2> getSections() {
        return sections;
    }
}

/*
 * Source of media file lists: a full list and a list of recent files.
 */
package com.talrivel.video.services;

import com.talrivel.video.db.entyties.MediaFile;

import java.util.List;

public interface MediaFilesProvider {
    List<MediaFile> getMediaFiles();

    List<MediaFile> getRecentMediaFiles();
}

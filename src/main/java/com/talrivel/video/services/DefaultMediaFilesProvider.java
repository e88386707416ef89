/*
 * Supplies media files by querying MediaStore for videos, capped at 1000 results, and keeps no
 * recent-files list.
 */
package com.talrivel.video.services;

import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.db.entyties.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class DefaultMediaFilesProvider implements MediaFilesProvider {
    private static final long LIMIT = 1000;

    @Override
    public List<MediaFile> getMediaFiles() {
        return MediaStoreHelper.queryVideos(null, LIMIT);
    }

    @Override
    public List<MediaFile> getRecentMediaFiles() {
        // Always a new empty list, never null.
        return new ArrayList<>(0);
    }
}

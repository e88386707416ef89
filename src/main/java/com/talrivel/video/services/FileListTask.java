/*
 * Holds a nullable list of media files and a force-update flag as a TaskMarker, which MediaScanner
 * posts through AsyncLoader after a scan or after adding files.
 */
package com.talrivel.video.services;

import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.MediaFile;
import com.utils.executor.TaskMarker;

import java.util.List;

public class FileListTask implements TaskMarker {

    private final List<MediaFile> files;
    /**
     * MediaScanner sets this to true for the combined list from a full scan and to false for files
     * added from URIs.
     */
    private final boolean forceUpdate;

    FileListTask(@Nullable List<MediaFile> files, boolean forceUpdate) {
        this.files = files;
        this.forceUpdate = forceUpdate;
    }

    @Nullable
    public List<MediaFile> getFiles() {
        return files;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}

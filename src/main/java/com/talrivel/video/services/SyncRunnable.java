/*
 * Runs one step of MediaScanner's repository sync for a list of device media files: type 0 syncs
 * videos, any other type syncs images, and the first-scan flag is passed through.
 */
package com.talrivel.video.services;

import java.util.List;

public final class SyncRunnable implements Runnable {
    public final int type;
    public final boolean rescanAll;
    /**
     * Raw List, handed on unchecked where a list of MediaFile is expected.
     */
    public final List mediaFiles;

    public SyncRunnable(int type, List mediaFiles, boolean rescanAll) {
        this.type = type;
        this.rescanAll = rescanAll;
        this.mediaFiles = mediaFiles;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        List mediaFiles = this.mediaFiles;
        boolean rescanAll = this.rescanAll;
        switch (type) {
            case 0:
                MediaScanner.syncVideoFilesIfNeeded(rescanAll, mediaFiles);
                return;
            default:
                MediaScanner.syncImageFilesIfNeeded(rescanAll, mediaFiles);
                return;
        }
    }
}

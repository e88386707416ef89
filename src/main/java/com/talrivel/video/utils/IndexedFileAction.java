package com.talrivel.video.utils;

import com.utils.FileUtils;

import java.io.File;

import reactive.Consumer;

/**
 * Action run on each file of a folder. Kind 2 deletes the file (ThumbnailCache's preview-cache
 * cleanup); there is no other kind yet.
 */
public final class IndexedFileAction implements Consumer<File> {
    public final int kind;

    public IndexedFileAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(File file) {
        switch (kind) {
            default:
                FileUtils.deleteRecursively(file);
                return;
        }
    }
}

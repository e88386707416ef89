/*
 * An emitter that carries one file copy's arguments and, when run, forwards them to one of two
 * LocalFileUtils methods. The constructor used fixes kind and thereby the target.
 */
package com.utils;

import java.io.File;

import reactive.BiConsumer;
import reactive.CompletableEmitter;

public final class FileCopyObserver implements CompletableEmitter {

    public final File sourceFile;
    public final File targetFile;
    public final BiConsumer source;
    public final boolean deleteOnError;
    // Selects which LocalFileUtils operation run() performs
    public final int kind;

    /**
     * Kind 0: run() calls copyAndNotify with these values in this same order.
     */
    public FileCopyObserver(File sourceFile, File targetFile, boolean deleteOnError, BiConsumer source) {
        this.kind = 0;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.source = source;
        this.deleteOnError = deleteOnError;
    }

    /**
     * Same values in a different parameter order, which is what separates the two overloads. Kind
     * 1 sends run() to deliverCopyResult.
     */
    public FileCopyObserver(BiConsumer source, boolean deleteTargetOnError, File sourceFile, File targetFile) {
        this.kind = 1;
        this.source = source;
        this.deleteOnError = deleteTargetOnError;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    @Override
    public void run() {
        // Only 0 is matched explicitly. Every other kind, which here can only be 1, goes to
        // deliverCopyResult.
        switch (this.kind) {
            case 0:
                LocalFileUtils.copyAndNotify(this.sourceFile, this.targetFile, this.deleteOnError, this.source);
                return;
            default:
                LocalFileUtils.deliverCopyResult(this.source, this.deleteOnError, this.sourceFile, this.targetFile);
                return;
        }
    }

}

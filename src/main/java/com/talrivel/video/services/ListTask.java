/*
 * Runnable carrying a list and a mode code that picks which MediaScanner operation runs on that
 * list.
 */
package com.talrivel.video.services;

import java.util.List;

public final class ListTask implements Runnable {
    public final int mode;
    public final List items;

    public ListTask(List list, int i) {
        this.mode = i;
        this.items = list;
    }

    @Override
    public final void run() {
        // Mode 0 adds the files, 1 refreshes their media info, and any other value, such as 2 or
        // -1, refreshes the files now.
        switch (mode) {
            case 0:
                MediaScanner.addFiles(this.items);
                return;
            case 1:
                MediaScanner.refreshMediaInfo(this.items);
                return;
            default:
                MediaScanner.refreshFilesNow(this.items);
                return;
        }
    }
}

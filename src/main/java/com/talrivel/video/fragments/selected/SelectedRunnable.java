package com.talrivel.video.fragments.selected;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Runs a step of the selected-files screen with the two values it was given. Kind 21 shows the
 * undo snackbar for the files on the list view.
 */
public final class SelectedRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public SelectedRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 21:
            default:
                SelectedFilesFragment.showSnackbar((RecyclerView) this.first, (List) this.second);
        }
    }
}

package com.talrivel.video.recyclerview;

import androidx.annotation.NonNull;

import com.talrivel.video.project.WorkSpace;

import java.util.List;

public class WorkSpaceSection extends WorkSpaceListAdapter {

    public WorkSpaceSection(@NonNull List<WorkSpace> items) {
        super(items);
    }

    /**
     * This section is never shown, whatever items it holds.
     */
    @Override
    public boolean shouldShow() { return false; }
}

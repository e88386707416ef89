package com.talrivel.video.recyclerview;

import androidx.annotation.NonNull;

import com.talrivel.video.project.WorkSpace;

import java.util.List;

public class WorkSpaceSection extends WorkSpaceListAdapter {

    public WorkSpaceSection(@NonNull List<WorkSpace> items) {
        super(items);
    }

    /**
     * Shown like any section: only while it holds workspaces.
     */
    @Override
    public boolean shouldShow() { return super.shouldShow(); }
}

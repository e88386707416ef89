package com.talrivel.video.project;

/**
 * Marks a screen that edits the current workspace.
 */
public interface WorkSpaceListener {
}

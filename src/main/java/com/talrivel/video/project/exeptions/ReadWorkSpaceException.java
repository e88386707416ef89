package com.talrivel.video.project.exeptions;

/**
 * A workspace file that is missing, empty or not readable as a workspace.
 */
public class ReadWorkSpaceException extends Exception {
    public ReadWorkSpaceException(String message) {
        super(message);
    }
}

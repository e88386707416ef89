package com.talrivel.video.project.exeptions;

/**
 * A workspace file that could not be written.
 */
public class WriteWorkSpaceException extends Exception {
    public WriteWorkSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}

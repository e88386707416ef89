/*
 * Unchecked exception type whose four constructors pass an optional message and cause straight to
 * RuntimeException, so it can be thrown without a throws clause.
 */
package com.talrivel.video.photos.domain.entity;

public class UnauthorizedRuntimeException extends RuntimeException {

    public UnauthorizedRuntimeException() {
        super();
    }

    public UnauthorizedRuntimeException(String message) {
        super(message);
    }

    public UnauthorizedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnauthorizedRuntimeException(Throwable cause) {
        super(cause);
    }
}

/*
 * An IOException that carries an HTTP status code; the message is built once as "[code] text", so
 * 404 with "Not Found" reads "[404] Not Found".
 */
package com.talrivel.video.project.exeptions;

import androidx.annotation.NonNull;

import java.io.IOException;

public class HttpErrorException extends IOException {
    private final String message;
    private final int statusCode;

    public HttpErrorException(int statusCode, String message) {
        super();
        this.message = "[" + statusCode + "] " + message;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @NonNull
    @Override
    public String getMessage() {
        return message;
    }
}

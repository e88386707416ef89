/*
 * Media kinds whose type string is matched as a MIME prefix, so a "video/..." MIME counts as
 * VIDEO.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

public enum MediaFormatType {

    VIDEO("video"),
    AUDIO("audio");

    private final String type;

    MediaFormatType(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public String getType() {
        return type;
    }
}

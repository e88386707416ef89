package com.talrivel.video.data.models.templates;

import android.net.Uri;

import com.google.gson.annotations.Expose;

/**
 * Where an audio template's beats info file is.
 */
public class BeatsTemplate {
    @Expose
    private Uri uri;

    public Uri getUri() {
        return this.uri;
    }
}

/*
 * Read-only view of a media entry: duration, MIME type, name, URI and highlight flag.
 */
package com.talrivel.video.db.entyties;

import android.net.Uri;

public interface MediaItem {
    long getDuration();

    String getMimeType();

    String getName();

    Uri getUri();

    boolean hasHighlights();
}

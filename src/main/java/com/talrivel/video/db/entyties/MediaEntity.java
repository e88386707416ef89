package com.talrivel.video.db.entyties;

/**
 * A pickable media entry: a local MediaFile or a Google Photos item (app.media.MediaItem).
 */
public interface MediaEntity extends MediaItem {
}

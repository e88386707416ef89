/*
 * Lists the resource kinds, each with a name prefix and a default file extension; the getters
 * return the fixed constructor values.
 */
package com.talrivel.video.loaders;

import androidx.annotation.NonNull;

public enum ResourceType {

    AUDIO_RESOURCE("audio", "m4a"),
    VIDEO_RESOURCE("video", "mp4"),
    IMAGE_RESOURCE("image", "webp"),
    INFO_RESOURCE("info", "info");


    String prefix;
    String defExt;

    ResourceType(String prefix, String defExt) {
        this.prefix = prefix;
        this.defExt = defExt;
    }

    @NonNull
    public String getDefExt() {
        return defExt;
    }

    @NonNull
    public String getPrefix() {
        return prefix;
    }

}

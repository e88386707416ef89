package com.talrivel.video.loaders;

import androidx.annotation.N_2;

/**
 * Each type pairs a name prefix with a default file extension, written without a dot.
 */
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

    @N_2
    public String getDefExt() {
        return defExt;
    }

    @N_2
    public String getPrefix() {
        return prefix;
    }

}

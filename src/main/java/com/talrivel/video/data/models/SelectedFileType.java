/*
 * valueOf(int) returns the constant whose ordinal equals the index; any other index, such as -1 or
 * 5, yields VIDEOS.
 */
package com.talrivel.video.data.models;

import androidx.annotation.NonNull;

public enum SelectedFileType {
    VIDEOS, GOOGLE, PHOTOS, ALL, DEVICE;

    @NonNull
    public static SelectedFileType valueOf(int index) {
        for (SelectedFileType value : SelectedFileType.values()) {
            if (value.ordinal() == index) {
                return value;
            }
        }
        return VIDEOS;
    }
}

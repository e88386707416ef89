/*
 * Maps a fixed set of app constants to an integer id and an Android package name, and looks
 * constants up by either key with a linear scan over values(). Both lookups return null when
 * nothing matches, so callers must handle an unknown id or package.
 */
package com.talrivel.video.data.models.social;

import androidx.annotation.Nullable;

import com.utils.StringUtils;

public enum SocialAppType {

    WHATSAPP(-1577559662, "com.whatsapp"),
    INSTAGRAM(-1479469166, "com.instagram.android"),
    TIKTOK(-1820384006, "com.zhiliaoapp.musically"),
    FACEBOOK(1279756998, "com.facebook.katana");

    private final int id;
    private final String packageName;

    SocialAppType(int id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    /**
     * Returns the first constant whose id equals the argument; the declared ids are distinct, so
     * at most one can match.
     */
    @Nullable
    public static SocialAppType fromId(int id) {
        for (SocialAppType value : values()) {
            if (value.getId() == id) return value;
        }
        return null;
    }

    @Nullable
    public static SocialAppType fromPackageName(@Nullable String packageName) {
        // A null or empty name returns null before any comparison is made.
        if (StringUtils.isNotEmpty(packageName)) {
            for (SocialAppType value : values()) {
                if (StringUtils.equalsNullSafe(value.getPackageName(), packageName)) {
                    return value;
                }
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }
}

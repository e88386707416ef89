/*
 * Kinds of video segment, with predicates that group them: `DEFAULT` and `EMPTY` count as normal,
 * `FIRST_LOGO` and `FIRST_BLANK` as starting specials, and `END_LOGO` as the only ending special.
 */
package com.talrivel.video.data.models.custom;

import androidx.annotation.Keep;

@Keep
public enum SegmentType {

    DEFAULT,
    END_LOGO,
    FIRST_BLANK,
    @Deprecated
    FIRST_LOGO,
    EMPTY;

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public boolean isNormal() {
        return this == DEFAULT || this == EMPTY;
    }

    public boolean isSpecialType() {
        return isStartingSpecialType() || isEndingSpecialType();
    }

    public boolean isStartingSpecialType() {
        return this == FIRST_LOGO || this == FIRST_BLANK;
    }

    public boolean isEndingSpecialType() {
        return this == END_LOGO;
    }
}

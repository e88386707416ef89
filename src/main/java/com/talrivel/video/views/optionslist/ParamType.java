/*
 * Lists the params an options button can stand for, each with string resources for a title and a
 * button text and a drawable for its icon.
 */
package com.talrivel.video.views.optionslist;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public enum ParamType {

    /**
     * Holds zero for all three ids, and createValueProvider throws for this type.
     */
    NONE(0, 0, 0),
    SPEED(2131886368, 2131886363, 2131231062),
    VOLUME(2131886369, 2131886364, 2131230979),
    /**
     * Both layout types carry the same three ids.
     */
    VIDEO_LAYOUT(2131886365, 2131886360, 2131230979),
    IMAGE_LAYOUT(2131886365, 2131886360, 2131230979),
    ROTATION(2131886367, 2131886362, 2131231026),
    RESET(2131886366, 2131886361, 2131231025),
    SPLIT(2131886131, 2131886131, 2131231099),
    COPY(2131886128, 2131886128, 2131230997);

    @StringRes
    private final int titleRes;
    @StringRes
    private final int btnTextRes;
    @DrawableRes
    private final int iconRes;

    ParamType(int titleRes, int btnTextRes, int iconRes) {
        this.titleRes = titleRes;
        this.btnTextRes = btnTextRes;
        this.iconRes = iconRes;
    }

    public int getBtnTextRes() {
        return btnTextRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}

/*
 * Holds what is shown for a param's current value: an optional label and an icon, which falls back
 * to the type's icon when none is given.
 */
package com.talrivel.video.views.optionslist;

import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.StringUtils;
import com.utils.UriUtils;

public class ParamOption {

    @NonNull
    final ParamType type;
    @Nullable
    private final String label;
    /**
     * Zero means no explicit icon, so getIcon uses the type's icon resource instead.
     */
    @DrawableRes
    private final int iconRes;
    @Nullable
    private Uri icon;

    public ParamOption(@NonNull ParamType type) {
        this(type, null, 0);
    }

    public ParamOption(@NonNull ParamType type, @Nullable String label) {
        this(type, label, 0);
    }

    public ParamOption(@NonNull ParamType type, int iconRes) {
        this(type, null, iconRes);
    }

    private ParamOption(@NonNull ParamType type, @Nullable String label, int iconRes) {
        this.type = type;
        this.label = label;
        this.iconRes = iconRes;
    }

    /**
     * The URI is resolved on the first call and cached, so later calls return the same object.
     */
    @Nullable
    public Uri getIcon() {
        if (icon == null) {
            int iconRes = this.iconRes == 0 ? type.getIconRes() : this.iconRes;
            icon = UriUtils.resourceUri(iconRes);
        }
        return icon;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public boolean hasLabel() {
        return StringUtils.isNotEmpty(label);
    }
}

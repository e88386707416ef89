/*
 * Describes one button of the options strip: an icon URI, a label, the ParamType reported when it
 * is selected and an optional provider of the value currently shown. The int-based constructors
 * turn the drawable into a URI and the string resource into text once, at construction, and each
 * constructor ends in the full one.
 */
package com.talrivel.video.views.optionslist;

import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.utils.ResourceUtils;
import com.utils.UriUtils;

public class ParamItem {

    @NonNull
    private final Uri icon;
    @NonNull
    private final String label;
    /**
     * The only mutable field; updateParamValue swaps in a new provider when the shown value
     * changes.
     */
    @Nullable
    private OptionProvider provider;

    @NonNull
    private final ParamType type;

    public ParamItem(@DrawableRes int iconRes, @StringRes int labelRes, @NonNull ParamType type) {
        this(iconRes, labelRes, null, type);
    }

    public ParamItem(@DrawableRes int iconRes, @StringRes int labelRes, @Nullable OptionProvider provider, @NonNull ParamType type) {
        this(UriUtils.resourceUri(iconRes), ResourceUtils.getString(labelRes), provider, type);
    }

    /**
     * Takes the icon and label from the type's own icon and button-text resources.
     */
    public ParamItem(@NonNull ParamType type, @Nullable OptionProvider provider) {
        this(UriUtils.resourceUri(type.getIconRes()), ResourceUtils.getString(type.getBtnTextRes()), provider, type);
    }

    public ParamItem(@NonNull Uri icon, @NonNull String label, @NonNull ParamType type) {
        this(icon, label, null, type);
    }

    public ParamItem(@NonNull Uri icon, @NonNull String label, @Nullable OptionProvider provider, @NonNull ParamType type) {
        this.icon = icon;
        this.label = label;
        this.provider = provider;
        this.type = type;
    }

    @Nullable
    public OptionProvider getProvider() {
        return provider;
    }

    @NonNull
    public Uri getIcon() {
        return icon;
    }

    @NonNull
    public ParamType getType() {
        return type;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public void setProvider(@Nullable OptionProvider provider) {
        this.provider = provider;
    }
}

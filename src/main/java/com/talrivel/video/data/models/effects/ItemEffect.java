/*
 * Pairs an effect with display data for a selectable list item: an icon URI, a title, optional
 * info text and a selection flag. The resource-id constructors resolve the icon and strings once,
 * at construction, and then delegate to the main constructor.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.utils.AndroidUtils;
import com.utils.UriUtils;

public class ItemEffect<T extends IEffect> implements IItemEffect {

    /**
     * May be null, since every constructor accepts a nullable effect.
     */
    private final T effect;
    @Nullable
    private final Uri icon;
    @NonNull
    private final String title;
    /**
     * Info and the selection flag are the only fields that can change after construction.
     */
    @Nullable
    private String info;
    private boolean selected;

    /**
     * The icon resource is turned into a URI through UriUtils.
     */
    public ItemEffect(@Nullable T effect, @DrawableRes int icon, @StringRes int title) {
        this(effect, UriUtils.resourceUri(icon), AndroidUtils.getStringById(title), null);
    }

    public ItemEffect(@Nullable T effect, @DrawableRes int icon, @StringRes int title, @StringRes int info) {
        this(effect, UriUtils.resourceUri(icon), AndroidUtils.getStringById(title), AndroidUtils.getStringById(info));
    }

    public ItemEffect(@Nullable T effect, @Nullable Uri icon, @NonNull String title, @Nullable String info) {
        this.effect = effect;
        this.icon = icon;
        this.title = title;
        this.info = info;
    }

    /**
     * Builds an item with no icon and no info.
     */
    public ItemEffect(@Nullable T effect, @StringRes int title) {
        this(effect, null, AndroidUtils.getStringById(title), null);
    }

    @Override
    public T getEffect() {
        return effect;
    }

    @Nullable
    @Override
    public Uri getIcon() {
        return icon;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public void setInfo(@Nullable String info) {
        this.info = info;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}

/*
 * A titled, selectable group of effects with an optional icon and info text, implementing
 * IGroupEffect over its own list. Constructors that take resource ids turn them into a resource
 * uri and a string. Every constructor chains into the four-argument one, which copies the given
 * effects into the internal list.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.utils.AndroidUtils;
import com.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupEffect implements IGroupEffect {
    private final Uri icon;
    private final String title;

    private String info;

    private boolean selected;

    /**
     * This list is owned by the group, and getEffects returns it directly, so callers that modify
     * the returned list change the group.
     */
    private final List<IBaseEffect> effects = new ArrayList<>();

    public  GroupEffect(@NonNull final List<IBaseEffect> effects) {
        // No icon, an empty title and no info.
        this(effects, null, "", null);
    }

    public  GroupEffect(@NonNull final List<IBaseEffect> effects, @DrawableRes int resourceId, @StringRes int titleRes, @Nullable String info) {
        this(effects, UriUtils.resourceUri(resourceId), AndroidUtils.getStringById(titleRes), info);
    }

    public GroupEffect(@DrawableRes int resourceId, @NonNull final String title, @Nullable final String info) {
        this(new ArrayList<>(), UriUtils.resourceUri(resourceId), title, info);
    }

    public GroupEffect(@DrawableRes int resourceId, @StringRes int titleRes, @Nullable final String info) {
        this(new ArrayList<>(), resourceId, titleRes, info);
    }

    public GroupEffect(@NonNull final List<IBaseEffect> effects, @Nullable final Uri icon, @NonNull final String title) {
        this(effects, icon, title, null);
    }

    public GroupEffect(@NonNull final List<IBaseEffect> effects, @Nullable final Uri icon, @NonNull final String title, @Nullable final String info) {
        this.icon = icon;
        this.title = title;
        this.info = info;

        getEffects().addAll(effects);
    }

    @Override
    public @NonNull List<IBaseEffect> getEffects() {
        return effects;
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public @NonNull IBaseEffect getEffect(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount()-1.
        return effects.get(position);
    }

    @Override
    public int getEffectIndex(@NonNull final IBaseEffect effect) {
        // Matches with equals and returns -1 when the effect is absent.
        return effects.indexOf(effect);
    }

    /**
     * Replaces the contents with the given items; the list passed in is not kept.
     */
    public void setEffects(@NonNull final List<ItemEffect<?>> effects) {
        this.effects.clear();
        this.effects.addAll(effects);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }


    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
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
    public void setInfo(final String info) {
        this.info = info;
    }
}

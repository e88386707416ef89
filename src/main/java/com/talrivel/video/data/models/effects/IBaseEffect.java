/*
 * Contract for a listed effect item: a selection flag, a required title, an optional icon and
 * optional info text, all Serializable.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public interface IBaseEffect extends Serializable {
    boolean isSelected();

    void setSelected(boolean selected);

    @Nullable
    Uri getIcon();

    @NonNull
    String getTitle();

    @Nullable
    String getInfo();

    void setInfo(final String info);
}

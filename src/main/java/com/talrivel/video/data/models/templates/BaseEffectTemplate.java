/*
 * Plain holder for id, name, icon and info. All four fields carry @Expose, so a Gson set to
 * require that annotation reads and writes each one. id, name and icon have setters here, but info
 * has none.
 */
package com.talrivel.video.data.models.templates;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

/**
 * A template as loaded from the templates JSON: id, display name, icon and optional info.
 */
public class BaseEffectTemplate {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private Uri icon;
    @Expose
    private String info;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Nullable
    public Uri getIcon() {
        return this.icon;
    }

    @Nullable
    public String getInfo() {
        return this.info;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(@Nullable Uri icon) {
        this.icon = icon;
    }
}

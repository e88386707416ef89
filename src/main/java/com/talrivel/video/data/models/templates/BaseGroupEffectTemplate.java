/*
 * Effect template that also carries a list of child templates of type T and a Uri, both marked for
 * Gson and both nullable, with plain getters and setters.
 */
package com.talrivel.video.data.models.templates;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

/**
 * T is bounded to effect templates, and this class is one, so a group can itself hold groups.
 */
public class BaseGroupEffectTemplate<T extends BaseEffectTemplate> extends BaseEffectTemplate {
    @Expose
    private BaseTemplates<T> templates;
    @Expose
    private Uri templatesUri;

    @Nullable
    public BaseTemplates<T> getTemplates() {
        return this.templates;
    }

    @Nullable
    public Uri getTemplatesUri() {
        return this.templatesUri;
    }

    public void setTemplates(@Nullable BaseTemplates<T> templates) {
        this.templates = templates;
    }

    public void setTemplatesUri(@Nullable Uri templatesUri) {
        this.templatesUri = templatesUri;
    }
}

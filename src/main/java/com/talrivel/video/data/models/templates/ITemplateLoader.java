/*
 * load takes no input and returns nothing; onLoad must map an id to a non-null template.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.NonNull;

public interface ITemplateLoader {
    void load();
    @NonNull
    BaseEffectTemplate onLoad(@NonNull String id);
}

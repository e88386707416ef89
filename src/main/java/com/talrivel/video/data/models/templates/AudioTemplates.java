/*
 * List of audio template groups that keeps BaseTemplates' replace-on-add rule; the second
 * constructor copies another such list.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.NonNull;

public class AudioTemplates extends BaseTemplates<AudioTemplateGroup> {

    public AudioTemplates() {
        super();
    }

    public AudioTemplates(@NonNull AudioTemplates templates) {
        super(templates);
    }
}

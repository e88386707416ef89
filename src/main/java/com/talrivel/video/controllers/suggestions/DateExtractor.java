/*
 * Maps one value per call: kinds 0 and 1 both read a MediaFile's creation date, and any other kind
 * looks up an audio effect for a Uri, so the argument must match the cast for its kind.
 */
package com.talrivel.video.controllers.suggestions;

import android.net.Uri;

import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.db.entyties.MediaFile;

import reactive.Function;

public final class DateExtractor implements Function {
    public final int kind;

    public DateExtractor(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((MediaFile) obj).getCreationDate();
            case 1:
                return ((MediaFile) obj).getCreationDate();
            default:
                return AudioEffectsManager.findAudioEffect((Uri) obj);
        }
    }
}

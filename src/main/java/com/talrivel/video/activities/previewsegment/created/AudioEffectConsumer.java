package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.data.models.effects.AudioEffect;

import reactive.Consumer;

/**
 * Kind 3 expects an AudioEffect as the accepted value. Every other kind expects an
 * androidx.activity.result.ActivityResult, and a value of the other type fails its cast.
 */
public final class AudioEffectConsumer implements Consumer {
    public final CreateFilmActivity.EffectsItemListener activity;
    // Selects which handler accept() forwards to
    public final int kind;

    public AudioEffectConsumer(CreateFilmActivity.EffectsItemListener activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(Object target) {
        switch (kind) {
            case 0:
                activity.forwardFormatResult((androidx.activity.result.ActivityResult)target);
                break;
            case 1:
                activity.forwardFilterResult((androidx.activity.result.ActivityResult)target);
                break;
            case 2:
                activity.forwardQualityResult((androidx.activity.result.ActivityResult)target);
                break;
            case 3:
                activity.loadAudioEffect((AudioEffect)target);
                break;
            // Reached by kind 4 and by any other value not listed above.
            default:
                activity.forwardDurationResult((androidx.activity.result.ActivityResult)target);
                break;
        }
    }
}

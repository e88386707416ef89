/*
 * Applies one kind of effect value to a fixed workspace, with the kind chosen once at
 * construction.
 */
package com.talrivel.video.project;

import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.utils.executor.ConditionBuilder;

public final class EffectConsumer implements ConditionBuilder.ValueConsumer {
    public final int kind;
    public final WorkSpace workSpace;

    public EffectConsumer(int i, WorkSpace workSpace) {
        this.kind = i;
        this.workSpace = workSpace;
    }

    /**
     * Kind 0 sets the audio effect, 1 the video format effect, and every other kind the video
     * quality effect. The value is cast to the matching type, so a value of another type throws
     * ClassCastException.
     */
    @Override // com.utils.executor.ConditionBuilder.ValueConsumer
    public final void accept(Object obj) {
        int i = this.kind;
        WorkSpace workSpace = this.workSpace;
        switch (i) {
            case 0:
                WorkSpace.setAudioEffect(workSpace, (AudioEffect) obj);
                return;
            case 1:
                WorkSpace.setVideoFormatEffect(workSpace, (VideoFormatEffect) obj);
                return;
            default:
                WorkSpace.setVideoQualityEffect(workSpace, (VideoQualityEffect) obj);
                return;
        }
    }
}

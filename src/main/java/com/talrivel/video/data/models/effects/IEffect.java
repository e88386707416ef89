package com.talrivel.video.data.models.effects;

import java.io.Serializable;

/**
 * An effect a workspace or media segment holds: audio, speed, volume, shader, format, quality or
 * image transform. EffectType.valueOf tells which.
 */
public interface IEffect extends Serializable {
}

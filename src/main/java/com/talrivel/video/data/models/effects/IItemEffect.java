package com.talrivel.video.data.models.effects;

/**
 * A listed effect that wraps one IEffect, which may be null.
 */
public interface IItemEffect extends IBaseEffect {
    IEffect getEffect();
}

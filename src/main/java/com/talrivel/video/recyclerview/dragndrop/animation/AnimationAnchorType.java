package com.talrivel.video.recyclerview.dragndrop.animation;

/**
 * The side of a holder that stays in place while its neighbours shift.
 */
public enum AnimationAnchorType {
    LEFT,
    CENTER,
    RIGHT
}

/*
 * Mutable holder for one swipe animation: the adapter position that receives the offset, the
 * direction, the anchor side and the target width.
 */
package com.talrivel.video.recyclerview.dragndrop.animation;

public class AnimationParams {
    public int position;
    public boolean reversed;
    public AnimationAnchorType anchorType;
    public int distance;

    public AnimationParams(int position, boolean reversed, AnimationAnchorType anchorType, int distance) {

        this.position = position;
        this.reversed = reversed;
        this.anchorType = anchorType;
        this.distance = distance;

    }
}

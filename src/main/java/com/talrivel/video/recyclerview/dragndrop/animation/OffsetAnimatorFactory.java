/*
 * Builds the integer animator behind a swipe. Each frame sets the item view's width to the
 * animated value and, for the holder at the animated position, a proportional offset. The listener
 * reads the holder, its adapter position and the item view once, in its constructor, so rebinding
 * during the run does not redirect it.
 */
package com.talrivel.video.recyclerview.dragndrop.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.ViewUtils;

public class OffsetAnimatorFactory {

    /**
     * Runs from one width to the other over SwipeAnimationHelper.DURATION_MS; the caller starts
     * it.
     */
    public static Animator createOffsetAnimator(DragAnimationTarget target, int from, int to, AnimationParams params) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(SwipeAnimationHelper.DURATION_MS);
        animator.addUpdateListener(new OffsetUpdateListener(target, from, to, params));
        return animator;
    }

    static class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final int adapterPosition;
        private final View view;
        private final RecyclerView.ViewHolder holder;
        private final AnimationParams params;
        private final float distance;
        private final int startValue;
        private final int endValue;

        public OffsetUpdateListener(DragAnimationTarget target, int from, int to, AnimationParams params) {
            this.params = params;

            this.holder = target.getViewHolder();
            this.adapterPosition = target.getViewHolder().getAdapterPosition();
            this.view = target.getItemView();
            int totalDistance = Math.abs(from - to);
            // Scales the full width change by where the touch landed; e.g. fraction 0.5 over
            // 100→300 gives 100.
            this.distance = target.getSwipeFraction() * totalDistance;
            this.startValue = from;
            this.endValue = to;
        }

        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            int animatedValue = (int) animation.getAnimatedValue();
            if (holder instanceof DragAnimationTarget) {
                int offset = computeOffset(animatedValue);
                ((DragAnimationTarget) holder).setOffset(offset);
            }
            ViewUtils.setViewWidth(view, animatedValue);
        }

        protected int computeOffset(int animatedValue) {

            // Only the holder whose captured position equals params.position is offset; every
            // other holder gets 0.
            if (adapterPosition != params.position) return 0;

            // Grows linearly from 0 to distance: with 100→300 and distance 100, value 200 gives
            // 100·(−100)/(−200) = 50.
            return (int) (distance * (startValue - animatedValue) / (startValue - endValue));
        }
    }
}

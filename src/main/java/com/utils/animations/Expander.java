/*
 * Animates a view's height to show or hide it, and can relay out a parent and notify a listener
 * when done. The static entry points build a configured instance through create() and call
 * expand() or collapse(). Both of these build a ValueAnimator in createHeightAnimator, whose
 * AnimatorUpdateDispatcher (kind 2) feeds each frame back to applyAnimatedHeight. animateAll
 * shares one PendingCounter among several instances, so only the last collapse to finish does the
 * parent relayout.
 */
package com.utils.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ViewUtils;

public class Expander {
    private long duration;
    private View view;
    private ViewGroup parent;
    /**
     * Shared by every instance from one animateAll call; null for single-view animations.
     */
    private PendingCounter group;
    private ExpansionListener listener;

    public interface ExpansionListener {
        void onExpansionFinished(Expander expander);
    }
    /**
     * Animates from the view's current height down to 0; hiding, relayout and notification all
     * wait for onAnimationEnd.
     */
    private void collapse() {
        final int height = view.getHeight();
        final ValueAnimator animator = createHeightAnimator(height, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.animateVisible(view, false);
                ViewUtils.setViewHeight(view, height);       // 动画结束后，应当重置height，以免出错！
                // With a group, only the collapse that brings the counter to zero goes on to
                // relayout the parent and notify. Earlier ones stop after hiding and restoring the
                // height.
                if (group != null&&!group.countDown()) {
                    // Example: three views share a counter of 3; the first two collapses to end
                    // count it down to 2 and 1 and return here, and the third reaches 0 and
                    // continues.
                    return;
                }
                if (parent != null) {
                    parent.requestLayout();
                }
                if (listener != null) {
                    listener.onExpansionFinished(Expander.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Makes the view visible first, then measures it with UNSPECIFIED width and height so the
     * measured height is the content's own height, not limited by the parent; the animation grows
     * from 0 to that height. Expansion never touches the counter or the parent, so animateAll with
     * expand true requests no relayout.
     */
    private void expand() {
        ViewUtils.animateVisible(view, true);
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final ValueAnimator animator = createHeightAnimator(0, view.getMeasuredHeight());
        if (listener != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onExpansionFinished(Expander.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animator.start();
    }

    @NonNull
    private static Expander create(@NonNull final View view, final long duration, @Nullable final ViewGroup parent, @Nullable PendingCounter group, @Nullable ExpansionListener listener) {
        Expander expander = new Expander();
        expander.duration = duration;
        expander.view = view;
        expander.parent = parent;
        expander.group = group;
        expander.listener = listener;
        return expander;
    }

    /**
     * Called on each frame through AnimatorUpdateDispatcher; the value is an Integer because
     * createHeightAnimator uses ValueAnimator.ofInt.
     */
    final void applyAnimatedHeight(ValueAnimator animator) {
        int height = (int) animator.getAnimatedValue();
        ViewUtils.setViewHeight(view, height);
    }

    @NonNull
    private ValueAnimator createHeightAnimator(int begin, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(begin, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new AnimatorUpdateDispatcher(this, 2));
        return animator;
    }

    public static void animate(View view, boolean isExpand, final long duration) {
        Expander expander = create(view, duration, null, null, null);
        if (isExpand) {
            expander.expand();
        } else {
            expander.collapse();
        }
    }

    /**
     * Like animate, but a collapse ends with parent.requestLayout(); expand does not relayout the
     * parent.
     */
    public static void animateWithParent(View view, boolean isExpand, final long duration, final ViewGroup parent) {
        Expander expander = create(view, duration, parent, null, null);
        if (isExpand) {
            expander.expand();
        } else {
            expander.collapse();
        }
    }

    public static void animateWithListener(View view, boolean isExpand, long duration, ExpansionListener listener) {
        Expander expander = create(view, duration, null, null, listener);
        if (isExpand) {
            expander.expand();
        } else {
            expander.collapse();
        }
    }

    /**
     * Counts the collapses still running in one animateAll batch. countDown is synchronized so
     * decrements are not lost, and it returns true only on the call that takes the count from 1 to
     * 0.
     */
    private static class PendingCounter {
        private int remaining;

        public PendingCounter(int remaining) {
            this.remaining = remaining;
        }

        public synchronized boolean countDown() {
            return --remaining == 0;
        }
    }

    /**
     * An empty array creates no expanders, so nothing happens; every view gets the same duration,
     * parent and counter, which starts at views.length.
     */
    public static void animateAll(View[] views, boolean expand, final long duration, final ViewGroup parent) {
        PendingCounter counter = new PendingCounter(views.length);
        for (View v : views) {
            Expander expander = create(v, duration, parent, counter, null);
            if (expand) {
                expander.expand();
            } else {
                expander.collapse();
            }
        }
    }
}

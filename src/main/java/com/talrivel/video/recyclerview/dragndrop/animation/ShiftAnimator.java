/*
 * After a drag ends, this animates each holder's background from a shared starting width to its
 * own end width. At the same time it slides item views sideways so the row stays packed around an
 * anchor holder. startAnimation locks the holders against recycling, keys them by adapter position
 * and records the last width applied to each. On each frame, updateShift walks outward from the
 * anchor and turns width changes into horizontal moves. onShiftEnd, run on end or cancel, resets
 * the holders and notifies the adapter.
 */
package com.talrivel.video.recyclerview.dragndrop.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.recyclerview.dragndrop.holder.BaseDragHolder;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchListener;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.utils.CollectionUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.List;
import java.util.Map;

public class ShiftAnimator {
    private final AnimationAnchorType anchorType;
    /**
     * Starting background width for every holder; BaseDragHolder passes its adapter index here.
     */
    private final int bound;
    private final RecyclerView recyclerView;
    /**
     * Anchor position; startAnimation clamps it into the holders' range.
     */
    private int currentPosition;

    public ShiftAnimator(int currentPosition, AnimationAnchorType anchorType, RecyclerView recyclerView, int bound) {
        this.currentPosition = currentPosition;
        this.anchorType = anchorType;
        this.recyclerView = recyclerView;
        this.bound = bound;
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);

        final int maxWidth = bound;

        // Each holder is cast to BaseDragHolder, so any other holder type throws
        // ClassCastException here.
        List<BaseDragHolder> holders = CollectionUtils.mapList(DragAnimationUtils.getViewHolders(recyclerView), ShiftAnimator::toDragHolder);

        if(holders.size() == 0) return;

        // Kept non-recyclable for the whole run; resetSwipe2 in onShiftEnd releases them.
        CollectionUtils.forEach(holders, ShiftAnimator::lockHolder);

        final Map<Integer, BaseDragHolder> holdersMap = CollectionUtils.toMap(holders, ShiftAnimator::boxPosition, ShiftAnimator::identityHolder);
        // Last width applied per position, starting at bound, so each frame applies only the
        // change since the previous frame.
        final Map<Integer, Integer> offsets = CollectionUtils.toMap(holders, ShiftAnimator::boxPosition, holder -> maxWidth);

        // The first and last holders give the range; e.g. holders 4..9 with position 2 clamp the
        // anchor to 4.
        int min = holders.get(0).getAdapterPosition();
        int max = holders.get(holders.size() - 1).getAdapterPosition();
        if (currentPosition < min) currentPosition = min;
        else if (currentPosition > max) currentPosition = max;

        // Steps needed to reach the farther end; range 4..9 with anchor 5 gives 4.
        final int maxDiff = Math.max(Math.abs(min - currentPosition), Math.abs(max - currentPosition));

        animator.addUpdateListener(animation -> updateShift(maxDiff, holdersMap, maxWidth, offsets, min, max, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onShiftEnd(holders);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onShiftEnd(holders);
            }
        });
        animator.start();
    }

    protected void onShiftEnd(@NonNull final List<BaseDragHolder> holders) {
        CollectionUtils.forEach(holders, BaseDragHolder::resetSwipe2);
        // The adapter is notified only if it implements ItemTouchListener.
        TaskExecutor.consumeIfInstance(recyclerView.getAdapter(), ItemTouchListener.class, ItemTouchListener::onInteractionEnd);
    }

    /**
     * Per-frame shift pair: x is the leftward move for holders before the anchor, y the rightward
     * move for holders after it.
     */
    class ShiftOffsets {
        public int x = 0;
        public int y = 0;

        public void subtract(int value) {
            x -= value;
        }

        public void add(int value) {
            y += value;
        }
    }

    /**
     * Splits the anchor's width change by side. LEFT pushes later holders right, and RIGHT pulls
     * the anchor and earlier holders left. CENTER halves it, truncating toward zero, so 51 gives
     * −25 and 25.
     */
    protected ShiftOffsets computeShift(int distance, AnimationAnchorType anchorType) {

        ShiftOffsets shiftOffsets = new ShiftOffsets();

        switch (anchorType) {
            case LEFT: {
                shiftOffsets.y = distance;
                break;
            }
            case RIGHT: {
                shiftOffsets.x = -distance;
                break;
            }

            case CENTER: {
                shiftOffsets.x = -distance / 2;
                shiftOffsets.y = +distance / 2;
                break;
            }
        }

        return shiftOffsets;
    }

    /**
     * Widths interpolate from maxWidth to each holder's end offset. Only the change since the last
     * frame is applied, because offsetLeftAndRight moves views relative to where they already are.
     */
    private void updateShift(int maxDiff, Map<Integer, BaseDragHolder> holdersMap, int maxWidth, Map<Integer, Integer> offsets, int min, int max, ValueAnimator animation) {

        float fraction = animation.getAnimatedFraction();

        ShiftOffsets accumulatedShiftOffsets = new ShiftOffsets();

        for (int i = 0; i <= maxDiff; i++) {
            if (i == 0) {

                // anchor holder
                final int offsetPosition = currentPosition;
                final BaseDragHolder currentHolder = holdersMap.get(offsetPosition);

                // E.g. maxWidth 100, end offset 200 and fraction 0.5 give width 150.
                final int width = (int) ((currentHolder.getEndOffset() - maxWidth) * fraction) + maxWidth;

                // With 100 recorded by the previous frame, diff is 50, which CENTER splits into x
                // −25 and y 25.
                final int diff = width - offsets.get(offsetPosition);

                accumulatedShiftOffsets = computeShift(diff, anchorType);

                applyShift(currentHolder, width, accumulatedShiftOffsets.x);

                offsets.put(offsetPosition, width);
            } else {
                // holders before the anchor
                int previousPosition = currentPosition - i;
                if (previousPosition >= min && holdersMap.get(previousPosition) != null) {
                    final BaseDragHolder previousHolder = holdersMap.get(previousPosition);
                    // A detached view is not resized, only marked as no longer swiping.
                    if (previousHolder.getItemView().getParent() == null) {
                        previousHolder.setSwiping(false);
                    } else {
                        final int width = (int) ((previousHolder.getEndOffset() - maxWidth) * fraction) + maxWidth;
                        final int diff = width - offsets.get(previousPosition);
                        // An earlier holder widens toward the anchor, so its own growth is added
                        // to the leftward move before the move is applied.
                        accumulatedShiftOffsets.subtract(diff);
                        applyShift(previousHolder, width, accumulatedShiftOffsets.x);
                        offsets.put(previousPosition, width);
                    }
                }
                // holders after the anchor
                int nextPosition = currentPosition + i;
                if (nextPosition <= max) {
                    final BaseDragHolder nextHolder = holdersMap.get(nextPosition);
                    if (nextHolder != null) {
                        if (nextHolder.getItemView().getParent() == null) {
                            nextHolder.setSwiping(false);
                        } else {
                            final int width = (int) ((nextHolder.getEndOffset() - maxWidth) * fraction) + maxWidth;
                            final int diff = width - offsets.get(nextPosition);
                            // A later holder moves by the growth of the holders between it and the
                            // anchor, then adds its own growth for holders further right.
                            applyShift(nextHolder, width, accumulatedShiftOffsets.y);
                            accumulatedShiftOffsets.add(diff);
                            offsets.put(nextPosition, width);
                        }
                    }
                }
            }
        }
    }

    public static void lockHolder(BaseDragHolder holder) {
        holder.setIsRecyclable(false);
    }

    public static BaseDragHolder identityHolder(BaseDragHolder holder) {
        return holder;
    }

    public static Integer boxPosition(BaseDragHolder holder) {
        return holder.getAdapterPosition();
    }

    public static BaseDragHolder toDragHolder(RecyclerView.ViewHolder holder) {
        return (BaseDragHolder) holder;
    }

    /**
     * Sizes and shows the background, then moves the whole item view by x pixels from its current
     * place.
     */
    protected void applyShift(@NonNull DragAnimationTarget holder, int width, int x) {
        View backgroundView = holder.getBackgroundView();
        ViewUtils.setViewWidth(backgroundView, width);
        ViewUtils.animateVisible(backgroundView, true);
        holder.getItemView().offsetLeftAndRight(x);
    }
}

/*
 * Base view holder for draggable, swipeable rows: it records where a touch landed, tracks the
 * swiping state and starts the swipe and shift animations. enableTouch attaches the touch listener
 * and subscribes to DragEvent; refresh undoes both. reset posts a DragEvent, and each subscribed
 * holder answers with animateSwipe(true). onDragReset stores this holder's position as the drag
 * position. onDragEnd clears that position and, if the holder is swiping, starts a ShiftAnimator
 * around it.
 */
package com.talrivel.video.recyclerview.dragndrop.holder;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.recyclerview.Refreshable;
import com.talrivel.video.recyclerview.dragndrop.animation.AnimationAnchorType;
import com.talrivel.video.recyclerview.dragndrop.animation.AnimationParams;
import com.talrivel.video.recyclerview.dragndrop.animation.DragAnimationTarget;
import com.talrivel.video.recyclerview.dragndrop.animation.ShiftAnimator;
import com.talrivel.video.recyclerview.dragndrop.animation.SwipeAnimationHelper;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchHost;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchViewHolder;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import events.DragEvent;

public abstract class BaseDragHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, DragAnimationTarget, Refreshable {

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener touchListener = (v, event) -> onTouchEvent(v, event);
    /**
     * Set by animateSwipe; cleared by bindSwipeState, resetSwipe2 and ShiftAnimator for detached
     * views. onDragEnd shifts only while it is true.
     */
    private boolean swiping = false;
    
    /**
     * Horizontal touch position as a fraction of item width, taken on ACTION_DOWN;
     * OffsetAnimatorFactory scales the swipe offset by it.
     */
    private float swipeFraction;
    private int swipeOffset;
    private int startOffset;
    private int endOffset;
    private int position = -1;
    @NonNull
    private AnimationAnchorType anchorType = AnimationAnchorType.LEFT;
    
    /**
     * Sends each DragEvent to onBusEvent; it is registered only between enableTouch and refresh.
     */
    protected final ProviderInfo busSubscription = AsyncLoader.observe(this, DragEvent.class)
        .handle(BaseDragHolder::onBusEvent).sticky(false).getParent();

    @NonNull
    protected ItemTouchHost itemTouchHelper;

    public BaseDragHolder(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View itemView) {
        super(itemView);
        itemTouchHelper = TaskExecutor.castOrThrow(adapter, ItemTouchHost.class);
    }

    public static void onBusEvent(DragEvent event, BaseDragHolder holder) {
        holder.animateSwipe(true);
    }

    private boolean onTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float width = itemView.getWidth();
            // E.g. a touch at x 270 on a 540-pixel row gives 0.5; a zero-width view gives 0 rather
            // than dividing by zero.
            swipeFraction = width > 0 ? event.getX() / width : 0;
        }
        return false;
    }

    @Override
    public float getSwipeFraction() {
        return swipeFraction;
    }

    @Override
    public void resetSwipe() {
        swipeFraction = 0;
        swipeOffset = 0;
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    @Override
    public float computeSwipeOffset(float dX, int offset) {
        // When not swiping, the stored offset is taken off dX; once swiping, dX passes through
        // unchanged.
        return !swiping ? dX - offset : dX;
    }

    @Override
    public void setOffset(int dx) {
        swipeOffset = dx;
    }

    @Override
    public int getOffset() {
        return swipeOffset;
    }

    @CallSuper
    @Override
    public void refresh() {
        AsyncLoader.unregister(busSubscription);
        AsyncLoader.unregister(this);
        getTouchTarget().setOnTouchListener(null);
    }

    @Override
    public boolean canSwipe() {
        return false;
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {
        // Cleared first, so any animateSwipe started afterwards carries −1 as its offset position.
        itemTouchHelper.setDragPosition(-1);
        resetSwipe();
        if (!swiping) {
            return;
        }

        // Stored so later swipes and isCentered use the same anchor side.
        final int animationPosition = getAdapterPosition();
        anchorType = DragAnimationUtils.getAnchorType(itemTouchHelper.getRecyclerView(), animationPosition, getAdapterIndex());

        // Each holder's background starts from the width given by getAdapterIndex.
        new ShiftAnimator(animationPosition, anchorType, itemTouchHelper.getRecyclerView(), getAdapterIndex()).startAnimation();
    }

    @Override
    public void onDragReset() {
        // A non-negative drag position makes bindSwipeState hide the background.
        itemTouchHelper.setDragPosition(getAdapterPosition());
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @CallSuper
    @SuppressLint("ClickableViewAccessibility")
    public void enableTouch(int touchLayer) {
        AsyncLoader.register(busSubscription);
        getTouchTarget().setOnTouchListener(touchListener);
    }

    @Override
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * During a drag the background is hidden and swiping is left as it was; otherwise swiping is
     * cleared and the background shown.
     */
    protected void bindSwipeState() {
        ViewUtils.setViewWidth(getForegroundView(), getStartOffset());
        ViewUtils.setViewWidth(getBackgroundView(), getEndOffset());
        if (itemTouchHelper.getDragPosition() >= 0) {
            SwipeAnimationHelper.disableLayer(this);
            return;
        }
        swiping = false;
        SwipeAnimationHelper.enableLayer(this);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return this;
    }

    protected void animateSwipe(boolean swipe) {
        swiping = true;
        // Always marks swiping, even when swipe is false and the background is only hidden.
        SwipeAnimationHelper.animate(this, swipe ? new AnimationParams(itemTouchHelper.getDragPosition(), false, anchorType, getAdapterIndex()) : null);
    }

    @NonNull
    public abstract View getTouchTarget();

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * True when the last shift anchored this holder at its centre, so it grew evenly to both sides.
     */
    public boolean isCentered() {
        return anchorType == AnimationAnchorType.CENTER;
    }

    @Override
    abstract public View getBackgroundView();

    @Override
    abstract public View getForegroundView();

    abstract public int getAdapterIndex();


    @Override
    public void setSwiping(boolean swiping) {
        this.swiping = swiping;
    }

    /**
     * Run when a shift ends; it also makes the holder recyclable again after ShiftAnimator locked
     * it.
     */
    public void resetSwipe2() {
        setSwiping(false);
        resetSwipe();
        setIsRecyclable(true);
    }

    @Override
    public void reset() {
        // Each holder subscribed at that moment runs animateSwipe(true).
        AsyncLoader.post(new DragEvent());
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public boolean isSwiping() {
        return swiping;
    }
}

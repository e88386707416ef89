/*
 * Holds three sets of views for one action-layout entry and runs show and hide transitions over
 * them, either all at once or as short fades chained by end actions. An AtomicBoolean gates the
 * two transitions: show proceeds only from the hidden state and hide only from the shown state, so
 * repeated calls do nothing. Listeners installed by the manager receive per-view visibility
 * reports and a final state notice. The callback classes in this package reach the private
 * per-view steps through the static forwarders.
 */
package com.talrivel.video.views.actionlayout;

import reactive.BiConsumer;
import reactive.Consumer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.previewsegment.ActivityListener;
import com.talrivel.video.utils.MultiFunctionAdapter;
import com.utils.CollectionUtils;
import com.utils.ViewUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionLayoutItem {

    /**
     * True from a successful show until the next hide; compareAndSet makes a second show without
     * an intervening hide, or a hide before any show, return at once.
     */
    private final AtomicBoolean mAnimating = new AtomicBoolean(false);

    /**
     * During an animated show these views fade out and the last one triggers onShowFinished.
     * addItemInternal rejects an item with none unless it is registered with its bypass flag.
     */
    @NonNull
    private final Set<View> mHideViews = new HashSet<>();

    /**
     * Per-view visibility for these views is reported to mVisibilityListener; they are processed
     * only when that listener is set and the set is non-empty.
     */
    @NonNull
    private final Set<View> mShowViews = new HashSet<View>();

    /**
     * Includes the manager's overlay, added before each show; the HashSet keeps one copy however
     * often it is added. An animated hide fades these out and the last one triggers
     * onHideFinished.
     */
    @NonNull
    private final Set<View> mVisibilityViews = new HashSet<>();

    private final ItemType mType;

    /**
     * The manager hides DEFAULT items, while ALWAYS_SHOWN items only have their state listener
     * called.
     */
    private enum ItemType
    {
        DEFAULT,
        ALWAYS_SHOWN,
    }

    /**
     * Receives fromClick at the end of a non-animated hide and the caller's flag from
     * dispatchState.
     */
    @Nullable
    private Consumer<Boolean> mStateListener;

    /**
     * Given each show view and its new visibility; when null, the show views are skipped because
     * idExists is false.
     */
    @Nullable
    private BiConsumer<? super View, ? super Boolean> mVisibilityListener;

    /**
     * Runs at the end of a show: directly for a non-animated show, or from the last visibility
     * view's fade-in otherwise.
     */
    @Nullable
    private Runnable mHideCallback;

    private ActionLayoutItem(@NonNull ItemType type)
    {
        mType = type;
    }

    void setVisibilityListener(@Nullable BiConsumer<? super View, ? super Boolean> visibilityListener)
    {
        mVisibilityListener = visibilityListener;
    }

    void setStateListener(@Nullable Consumer<Boolean> stateListener)
    {
        mStateListener = stateListener;
    }

    void setHideCallback(@Nullable Runnable hideCallback)
    {
        mHideCallback = hideCallback;
    }

    /**
     * Reports state without running a transition or touching the animating flag; the manager uses
     * this for always-shown items.
     */
    void dispatchState(boolean toVisible)
    {
        if (mStateListener != null) {
            mStateListener.accept(toVisible);
        }
    }

    /**
     * With animate, show views and hide views fade together, and onShowFinished runs from the last
     * hide view's end action, so an item with no hide views gets no end action from this step.
     * Without animate, every step runs synchronously and mHideCallback runs last.
     */
    public void show(boolean animate)
    {
        if (!mAnimating.compareAndSet(false, true))
        {
            return;
        }
        // Computed once and captured by finishAction, so the end-of-fade step takes the same
        // branches that this call did.
        boolean idExists = mVisibilityListener != null && mShowViews.size() > 0;
        if (animate) {
            Runnable finishAction = () -> onShowFinished(idExists);
            if (idExists) {
                CollectionUtils.forEachWithLast(mShowViews, new MultiFunctionAdapter(15));
            }
            // Index 1 selects cancelAnimationSilentlyThen, which fades each view out and attaches
            // finishAction only to the last one.
            CollectionUtils.forEachWithLast(mHideViews, new RunnableViewAction(finishAction, 1));
        } else {
            CollectionUtils.forEach(mHideViews, new MultiFunctionAdapter(16));
            if (idExists) {
                CollectionUtils.forEach(mShowViews, new ItemActionHandler(this, 4));
            }

            CollectionUtils.forEach(mVisibilityViews, new MultiFunctionAdapter(17));

            if (mHideCallback != null) {
                mHideCallback.run();
            }
        }
    }

    void addVisibilityView(@NonNull View view)
    {
        mVisibilityViews.add(view);
    }

    /**
     * Proceeds only if the item is currently shown. An animated hide fades out the visibility
     * views and runs onHideFinished from the last one. A non-animated hide updates all three sets
     * and then calls the state listener directly with fromClick.
     */
    public void hide(boolean animate, boolean fromClick)
    {
        if (!mAnimating.compareAndSet(true, false))
        {
            return;
        }
        boolean idExists = mVisibilityListener != null && mShowViews.size() > 0;

        if (animate) {
            Runnable finishAction = () -> onHideFinished(idExists, fromClick);
            if (idExists) {
                CollectionUtils.forEachWithLast(mShowViews, new MultiFunctionAdapter(12));
            }
            // Index 0 selects cancelAnimationThen, which attaches finishAction only to the last
            // view.
            CollectionUtils.forEachWithLast(mVisibilityViews, new RunnableViewAction(finishAction, 0));
        } else {
            CollectionUtils.forEach(mVisibilityViews, new MultiFunctionAdapter(13));
            if (idExists) {
                CollectionUtils.forEach(mShowViews, new ItemActionHandler(this, 2));
            }

            CollectionUtils.forEach(mHideViews, new MultiFunctionAdapter(14));

            // Read into a local so the null check and the call see the same listener.
            Consumer<Boolean> stateListener = mStateListener;
            if (stateListener != null) {
                stateListener.accept(fromClick);
            }
        }
    }


    private static void revealViewSilently(View v)
    {

        ViewUtils.animateVisible(v, true);
    }

    /**
     * Only called when mVisibilityListener is set. The listener is told the view is hidden between
     * two visibility calls, and the view ends visible.
     */
    private void applyHiddenState(View v)
    {
        ViewUtils.animateVisibleNoEnd(v, false);
        mVisibilityListener.accept(v, false);
        ViewUtils.animateVisibleNoEnd(v, true);
    }


    boolean hasNoHideViews()
    {
        return mHideViews.isEmpty();
    }

    boolean isAlwaysShown()
    {
        return mType == ItemType.ALWAYS_SHOWN;
    }

    /**
     * Runs after the last visibility view fades out. Show views are reported hidden and faded in,
     * then each hide view goes to ActivityListener with fromClick.
     */
    private void onHideFinished(boolean show, boolean fromClick)
    {
        if (show) {
            CollectionUtils.forEach(mShowViews, new ItemActionHandler(this, 3));
        }
        CollectionUtils.forEachWithLast(mHideViews, new ActivityListener(3, this, fromClick));
    }

    // Only the last view notifies the state listener once its animation ends.
    private void animateVisibility(boolean fromClick, View view, boolean last)
    {
        ViewUtils.fade(view)
                .setShortDuration()
                .setEndAction(last && mStateListener != null ? new ShowHideRunnable(this, fromClick, 0) : null)
                .fadeIn();
    }

    /**
     * Reached through ShowHideRunnable index 0, which animateVisibility creates only after
     * checking that mStateListener is non-null.
     */
    private void notifyState(boolean fromClick)
    {
        mStateListener.accept(fromClick);
    }

    /**
     * Called for each show view after an animated hide completes.
     */
    private void hideView(View v)
    {
        mVisibilityListener.accept(v, false);
        ViewUtils.fade(v)
                .setShortDuration()
                .fadeIn();
    }

    /**
     * cancel is the last-element flag from forEachWithLast, so only the final view carries
     * finishAction.
     */
    private static void cancelAnimationThen(Runnable finishAction, View v, boolean cancel)
    {

        ViewUtils.fade(v)
                .setShortDuration()
                .setEndAction(cancel ? finishAction : null)
                .fadeOut();

    }


    /**
     * Show views are reported visible and faded in, then each visibility view fades in and the
     * last one carries mHideCallback.
     */
    private void onShowFinished(boolean show)
    {
        if (show) {
            CollectionUtils.forEach(mShowViews, new ItemActionHandler(this, 0));
        }
        CollectionUtils.forEachWithLast(mVisibilityViews, new ItemActionHandler(this, 1));
    }

    /**
     * Ignores last and attaches no end action.
     */
    private static void cancelAnimation(View view, boolean last)
    {
        ViewUtils.fade(view)
                .setShortDuration()
                .fadeOut();
    }

    /**
     * The view is made not visible without an end action, the listener is told it is shown, and
     * then the view is made visible again.
     */
    private void applyShownState(View view)
    {
        ViewUtils.animateVisibleNoEnd(view, false);
        mVisibilityListener.accept(view, true);
        ViewUtils.animateVisibleNoEnd(view, true);
    }

    private void showView(View v)
    {
        mVisibilityListener.accept(v, true);
        ViewUtils.fade(v)
                .setShortDuration()
                .fadeIn();
    }

    /**
     * animate is really the last-element flag, so only the final view runs mHideCallback when its
     * fade-in ends.
     */
    private void hideWithEndAction(View view, boolean animate)
    {
        ViewUtils.fade(view)
                .setShortDuration()
                .setEndAction(!animate ? null : mHideCallback)
                .fadeIn();
    }

    private static void cancelAnimationSilentlyThen(Runnable finishAction, View v, boolean cancel)
    {

        ViewUtils.fade(v)
                .setShortDuration()
                .setEndAction(cancel ? finishAction : null)
                .fadeOut();

    }

    private static void suppressViewSilently(View v)
    {
        ViewUtils.animateVisibleNoEnd(v, false);
    }

    private static void cancelAnimationSilently(View view, boolean last)
    {
        ViewUtils.fade(view)
                .setShortDuration()
                .fadeOut();
    }

    private static void suppressView(View v)
    {
        ViewUtils.animateVisibleNoEnd(v, false);
    }

    private static void showViewSilently(View v)
    {
        ViewUtils.animateVisible(v, true);
    }

    /**
     * Reports the shown flag described on mAnimating, not whether a fade is running.
     */
    public boolean isAnimating()
    {
        return mAnimating.get();
    }

    public static ActionLayoutItemBuilder builder()
    {
        return new ActionLayoutItemBuilder(ItemType.DEFAULT);
    }

    /**
     * registerDefaultItem uses this to register an item that has no hide views.
     */
    static ActionLayoutItemBuilder builderAlwaysShown()
    {
        return new ActionLayoutItemBuilder(ItemType.ALWAYS_SHOWN);

    }

    static ActionLayoutItemBuilder builderWithType(@NonNull ItemType type)
    {
        return new ActionLayoutItemBuilder(type);
    }

    /**
     * These static forwarders give ItemActionHandler, RunnableViewAction and ShowHideRunnable
     * access to the private steps; each one only delegates.
     */
    public static void hideItemView(ActionLayoutItem item, View view)
    {
        item.hideView(view);
    }

    public static void suppressItemView(View view)
    {
        suppressView(view);
    }

    public static void cancelAnimationSilentlyOf(View view, boolean last)
    {
        cancelAnimationSilently(view, last);
    }

    public static void revealViewSilentlyOf(View view)
    {
        revealViewSilently(view);
    }

    public static void showItemView(ActionLayoutItem item, View view)
    {
        item.showView(view);
    }

    public static void applyShownStateOf(ActionLayoutItem item, View view)
    {
        item.applyShownState(view);
    }

    public static void updateViewsOf(boolean show, ActionLayoutItem item)
    {
        item.onShowFinished(show);
    }

    public static void cancelAnimationWithRunnable(Runnable runnable, View view, boolean cancel)
    {
        cancelAnimationThen(runnable, view, cancel);
    }

    public static void cancelAnimationSilentlyWithRunnable(Runnable runnable, View view, boolean cancel)
    {
        cancelAnimationSilentlyThen(runnable, view, cancel);
    }

    public static void showViewSilentlyOf(View view)
    {
        showViewSilently(view);
    }

    public static void cancelAnimationOf(View view, boolean last)
    {
        cancelAnimation(view, last);
    }

    public static void notifyStateOf(boolean fromClick, ActionLayoutItem item)
    {
        item.notifyState(fromClick);
    }

    public static void applyHiddenStateOf(ActionLayoutItem item, View view)
    {
        item.applyHiddenState(view);
    }

    public static void suppressViewSilentlyOf(View view)
    {
        suppressViewSilently(view);
    }

    public static void animateVisibilityOf(ActionLayoutItem item, boolean fromClick, View view, boolean last)
    {
        item.animateVisibility(fromClick, view, last);
    }

    public static void hideWithEndActionOf(ActionLayoutItem item, View view, boolean animate)
    {
        item.hideWithEndAction(view, animate);
    }

    /**
     * Wraps one item, and build returns that same instance, so views added after build still
     * change the built item.
     */
    public static class ActionLayoutItemBuilder
    {
        private ActionLayoutItem mLayoutItem;

        ActionLayoutItemBuilder(@NonNull ItemType type)
        {
            mLayoutItem = new ActionLayoutItem(type);
        }

        public ActionLayoutItemBuilder addShowView(@NonNull View view)
        {
            // Set semantics make adding the same view twice a no-op.
            mLayoutItem.mShowViews.add(view);
            return this;
        }

        public ActionLayoutItemBuilder addHideView(@NonNull View view)
        {
            mLayoutItem.mHideViews.add(view);
            return this;
        }

        public ActionLayoutItemBuilder addVisibilityView(@NonNull View view)
        {
            mLayoutItem.mVisibilityViews.add(view);
            return this;
        }

        public ActionLayoutItem build()
        {
            return mLayoutItem;
        }
    }
}

/*
 * Inflates one overlay layout into an activity's root container and maps each ParamType to an
 * ActionLayoutItem whose transitions it drives. The activity must implement
 * ActionLayoutVisibleHolder. Both the activity and the overlay are held weakly. The listeners
 * installed in addItemInternal route item events back here and on to the activity through
 * getVisibilityHolder. Inflation is attempted in the constructor and again in applyTypeVisibility
 * whenever mInflated is false. The overlay's two buttons call hideItems and showItems through
 * ActionLayoutClickListener.
 */
package com.talrivel.video.views.actionlayout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravex.shader.ConsumerAdapter;
import com.talrivel.preview.ArgDispatcher;
import com.talrivel.transcoder.android.CodecCommand;
import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.video.activities.filters.FunctionDispatcher;
import com.talrivel.video.activities.previewsegment.created.BoolConsumer;
import com.talrivel.video.activities.previewsegment.created.ToggleConsumer;
import com.talrivel.video.activities.previewsegment.editmedia.EditActivityBiConsumer;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.talrivel.video.transcoder.ActionDispatcher;
import com.talrivel.video.utils.MultiFunctionAdapter;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.CollectionUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionLayoutManager {
    public interface ParamTypePredicate {
        boolean matches(@NonNull ParamType paramType);
    }

    /**
     * Assigned by inflateLayout, either to a newly added overlay or to an existing view with
     * mRootViewId. It stays unset until inflateLayout runs.
     */
    private WeakReference<android.view.ViewGroup> mLayoutRef;

    /**
     * inflateLayout looks up this id in the decor view to choose the container and falls back to
     * the content view when it is absent.
     */
    @IdRes
    private final int mDimenRes;

    private final WeakReference<android.app.Activity> mActivityRef;

    /**
     * Set true only after a fresh overlay is added. The early return for an existing overlay
     * leaves it false, so later calls keep re-checking; setTypeVisibility clears it to force that
     * check.
     */
    private final java.util.concurrent.atomic.AtomicBoolean mInflated;

    @LayoutRes
    private final int mLayoutRes;

    private final android.view.View.OnClickListener mHideListener;
    /**
     * Marks an already-inflated overlay, so inflating twice finds it instead of adding a second
     * copy.
     */
    private final int mRootViewId;

    /**
     * Keyed by type, so adding a second item for a type replaces the first. HashMap order is
     * unspecified, and that order decides which entry the last-match lookups below return.
     */
    private final java.util.Map<com.talrivel.video.views.optionslist.ParamType, com.talrivel.video.views.actionlayout.ActionLayoutItem> mItems = new java.util.HashMap();
    private final android.view.View.OnClickListener mShowListener;

    /**
     * Returns the item unchanged and ignores the type; resolveItemFor and resolveItemOf are the
     * same.
     */
    private static com.talrivel.video.views.actionlayout.ActionLayoutItem resolveItem(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        return actionLayoutItem;
    }

    /**
     * Chosen by inflateLayout when the container is a FrameLayout.
     */
    private static android.view.ViewGroup.LayoutParams buildFrameParams() {
        return new android.widget.FrameLayout.LayoutParams(-1, -2, 80);
    }

    /**
     * Chosen for a RelativeLayout container; ActionDispatcher(14) is applied to the new params
     * before they are returned.
     */
    private static android.view.ViewGroup.LayoutParams buildRelativeParams() {
        return TaskExecutor.applyAndReturn(new android.widget.RelativeLayout.LayoutParams(-1, -2), new ActionDispatcher(14));
    }

    private static void addAlignBottomRule(android.widget.RelativeLayout.LayoutParams layoutParams) {
        layoutParams.addRule(12);
    }

    /**
     * Chosen for a ConstraintLayout container; ActionDispatcher(13) is applied before the params
     * are returned.
     */
    private static android.view.ViewGroup.LayoutParams buildConstraintParams() {
        return TaskExecutor.applyAndReturn(new ConstraintLayout.LayoutParams(0, -2), new ActionDispatcher(13));
    }

    /**
     * Sets the end, start and bottom constraints of the overlay to the same value.
     */
    private static void resetConstraints(ConstraintLayout.LayoutParams layoutParams) {
        layoutParams.endToEnd = 0;
        layoutParams.startToStart = 0;
        layoutParams.bottomToBottom = 0;
    }

    private static com.talrivel.video.views.actionlayout.ActionLayoutItem resolveItemFor(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        return actionLayoutItem;
    }

    /**
     * The message names the container's simple class name; ActionLayoutCallbackWrapper.call
     * supplies this to getOrThrow in inflateLayout.
     */
    private static java.lang.RuntimeException unknownRootException(android.view.ViewGroup viewGroup) {
        return new IllegalStateException("Wrap on activity with unknown root view class: ".concat(viewGroup.getClass().getSimpleName()));
    }

    private static android.view.ViewGroup toViewGroup(java.lang.Object obj) {
        return (android.view.ViewGroup) obj;
    }

    private static void applyViewVisibility(com.talrivel.video.views.optionslist.ParamType paramType, android.view.View view, java.lang.Boolean bool, com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler actionLayoutVisibilityHandler) {
        actionLayoutVisibilityHandler.onViewVisibilityChanged(paramType, view, bool.booleanValue());
    }

    private static void notifyTypeHidden(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler actionLayoutVisibilityHandler) {
        actionLayoutVisibilityHandler.onTypeHidden(paramType);
    }

    public static void onShowClickedOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, android.view.View view) {
        actionLayoutManager.onShowClicked(view);
    }

    /**
     * true calls showType and false calls hideType; bool is unboxed, so it must not be null.
     */
    private static void dispatchVisibility(java.lang.Boolean bool, com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder actionLayoutVisibleHolder) {
        if (bool.booleanValue()) {
            actionLayoutVisibleHolder.showType(paramType);
        } else {
            actionLayoutVisibleHolder.hideType(paramType);
        }
    }

    /**
     * An always-shown item only receives z through its state listener. Any other item runs an
     * animated hide with z as fromClick.
     */
    private static void updateItemVisibility(boolean z, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        if (actionLayoutItem.isAlwaysShown()) {
            actionLayoutItem.dispatchState(z);
        } else {
            actionLayoutItem.hide(true, z);
        }
    }

    public static void notifyVisibilityOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, com.talrivel.video.views.optionslist.ParamType paramType, java.lang.Boolean bool) {
        actionLayoutManager.notifyVisibility(paramType, bool);
    }

    public static void applyItemVisibilityOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, boolean z, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        actionLayoutManager.applyItemVisibility(z, actionLayoutItem);
    }

    private static com.talrivel.video.views.actionlayout.ActionLayoutItem resolveItemOf(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        return actionLayoutItem;
    }

    public static void resetConstraintsOf(ConstraintLayout.LayoutParams layoutParams) {
        resetConstraints(layoutParams);
    }

    public static com.talrivel.video.views.actionlayout.ActionLayoutManager create(@NonNull android.app.Activity activity) {
        return new com.talrivel.video.views.actionlayout.ActionLayoutManager(activity);
    }

    public static ViewGroup.LayoutParams createFrameParams() {
        return buildFrameParams();
    }

    public static void notifyTypeHiddenOf(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler actionLayoutVisibilityHandler) {
        notifyTypeHidden(paramType, actionLayoutVisibilityHandler);
    }

    public static void dispatchVisibilityFor(java.lang.Boolean bool, com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder actionLayoutVisibleHolder) {
        dispatchVisibility(bool, paramType, actionLayoutVisibleHolder);
    }

    public static com.talrivel.video.views.actionlayout.ActionLayoutItem resolveItemByType(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        return resolveItem(paramType, actionLayoutItem);
    }

    /**
     * Creates a manager that is neither returned nor stored. It registers a view-less always-shown
     * item under ParamType.NONE, with true skipping the hide-view check, and then applies NONE as
     * not visible.
     */
    public static void registerDefaultItem(@NonNull android.app.Activity activity) {
        com.talrivel.video.views.actionlayout.ActionLayoutManager create = create(activity);
        com.talrivel.video.views.optionslist.ParamType paramType = com.talrivel.video.views.optionslist.ParamType.NONE;
        create.addItemInternal(paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem.builderAlwaysShown().build(), true);
        create.applyTypeVisibility(paramType, false);
    }

    public static void setViewVisibilityOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, com.talrivel.video.views.optionslist.ParamType paramType, android.view.View view, java.lang.Boolean bool) {
        actionLayoutManager.setViewVisibility(paramType, view, bool);
    }

    public static void applyViewVisibilityFor(com.talrivel.video.views.optionslist.ParamType paramType, android.view.View view, java.lang.Boolean bool, com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler actionLayoutVisibilityHandler) {
        applyViewVisibility(paramType, view, bool, actionLayoutVisibilityHandler);
    }

    public static ViewGroup castViewGroup(Object obj) {
        return toViewGroup(obj);
    }

    public static void onHideClickedOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, android.view.View view) {
        actionLayoutManager.onHideClicked(view);
    }

    public static com.talrivel.video.views.actionlayout.ActionLayoutItem resolveItemForType(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        return resolveItemFor(paramType, actionLayoutItem);
    }

    public static ViewGroup.LayoutParams createConstraintParams() {
        return buildConstraintParams();
    }

    /**
     * Rejects an activity that is not a holder before any field is set. The activity reference and
     * the flag are assigned before ensureInflated, because that method reads both.
     */
    private ActionLayoutManager(@NonNull android.app.Activity activity) {
        if (activity instanceof com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder) {
            this.mHideListener = new ActionLayoutClickListener(this, 0);
            this.mShowListener = new ActionLayoutClickListener(this, 1);
            this.mActivityRef = new WeakReference<>(activity);
            this.mInflated = new AtomicBoolean(false);
            this.mRootViewId = 2131361862;
            this.mLayoutRes = 2131558428;
            this.mDimenRes = 2131361863;
            ensureInflated();
            return;
        }
        throw new IllegalArgumentException("Activity " + activity.getClass().getSimpleName() + " must be instance of IActionLayoutVisibleHolder");
    }

    public static com.talrivel.video.views.actionlayout.ActionLayoutItem resolveItemOfType(com.talrivel.video.views.optionslist.ParamType paramType, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        return resolveItemOf(paramType, actionLayoutItem);
    }

    public static android.view.ViewGroup.LayoutParams createRelativeParams() {
        return buildRelativeParams();
    }

    public static void inflateLayoutFor(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, android.app.Activity activity) {
        actionLayoutManager.inflateLayout(activity);
    }

    public static void updateItemVisibilityOf(boolean z, com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem) {
        updateItemVisibility(z, actionLayoutItem);
    }

    public static void notifyTypeShownOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, com.talrivel.video.views.optionslist.ParamType paramType) {
        actionLayoutManager.notifyTypeChanged(paramType);
    }

    public static void addBottomRuleTo(android.widget.RelativeLayout.LayoutParams layoutParams) {
        addAlignBottomRule(layoutParams);
    }

    public static java.lang.RuntimeException createUnknownRootError(android.view.ViewGroup viewGroup) {
        return unknownRootException(viewGroup);
    }

    public static void setTypeVisibilityOf(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, com.talrivel.video.views.optionslist.ParamType paramType, boolean z) {
        actionLayoutManager.setTypeVisibility(paramType, z);
    }

    /**
     * z bypasses the requirement that the item have a hide view; registerDefaultItem passes true
     * and addItemOfType passes false. All three listeners capture this manager and the type, so
     * the item's callbacks reach the manager under its key. A put for an existing type replaces
     * the map entry, but the old item keeps its listeners.
     */
    @NonNull
    private com.talrivel.video.views.actionlayout.ActionLayoutManager addItemInternal(@NonNull com.talrivel.video.views.optionslist.ParamType paramType, @NonNull com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem, boolean z) {
        if (z || !actionLayoutItem.hasNoHideViews()) {
            actionLayoutItem.setHideCallback(new ActionLayoutRunnable(this, paramType, 25));
            actionLayoutItem.setStateListener(new ArgConsumer(this, paramType, 14));
            actionLayoutItem.setVisibilityListener(new EditActivityBiConsumer(this, paramType, 2));
            this.mItems.put(paramType, actionLayoutItem);
            return this;
        }
        throw new IllegalArgumentException("ActionLayoutItem must have at least one view to hide");
    }

    private void onHideClicked(View view) {
        hideItems();
    }

    /**
     * Maps the entries, takes the last one that passes the filter, and hands it to BoolConsumer
     * with z; when nothing matches, nothing runs.
     */
    private void applyVisibility(boolean z) {
        TaskExecutor.consumeIfNonNull(CollectionUtils.findLastMatch(CollectionUtils.mapEntries(this.mItems, new MultiFunctionAdapter(6)), new MultiFunctionAdapter(7)), new BoolConsumer(z, 2));
    }

    /**
     * Adds the overlay to the item's visibility views before show, so the overlay fades in with
     * the item's other visibility views.
     */
    private void applyItemVisibility(boolean z, ActionLayoutItem actionLayoutItem) {
        actionLayoutItem.addVisibilityView(this.mLayoutRef.get());
        actionLayoutItem.show(z);
    }

    /**
     * Finds the key by value; the predicate is tested only when a key exists, otherwise the
     * default is false. A match hides the item with fromClick false. TRUE is returned whether or
     * not a hide happened.
     */
    private Boolean hideIfMatches(ParamTypePredicate paramTypePredicate, boolean z, ActionLayoutItem actionLayoutItem) {
        ParamType paramType = CollectionUtils.keyForValue(this.mItems, actionLayoutItem);
        if ((Boolean) TaskExecutor.mapOrDefault(paramType, new FunctionDispatcher(paramTypePredicate, 4), Boolean.FALSE)) {
            actionLayoutItem.hide(z, false);
        }
        return Boolean.TRUE;
    }

    private void onShowClicked(View view) {
        showItems();
    }

    /**
     * Runs only when the holder also implements ActionLayoutVisibilityHandler.
     */
    private void notifyTypeChanged(ParamType paramType) {
        TaskExecutor.consumeIfInstance(getVisibilityHolder(), ActionLayoutVisibilityHandler.class, new ConsumerAdapter(paramType, 9));
    }

    /**
     * Delivers the per-view change only to handler activities; for plain holders it is dropped.
     */
    private void setViewVisibility(ParamType paramType, View view, Boolean bool) {
        TaskExecutor.consumeIfInstance(getVisibilityHolder(), ActionLayoutVisibilityHandler.class, new ArgDispatcher(paramType, 8, view, bool));
    }

    private void inflateLayout(Activity activity) {
        // The decor view found by mDimenRes is mapped through SelectedMapper(16); when none is
        // found, the content view is used.
        View findDecorViewById = ViewUtils.findDecorViewById(activity, this.mDimenRes);
        ViewGroup viewGroup = (ViewGroup) TaskExecutor.mapOrDefault(findDecorViewById, new SelectedMapper(16), ViewUtils.getContentView(activity));
        // Returning early when the root id is already present keeps the overlay from being added
        // twice. mLayoutRef then points at that overlay; mInflated is not touched.
        ViewGroup existingRoot = viewGroup.findViewById(this.mRootViewId);
        if (existingRoot != null) {
            this.mLayoutRef = new WeakReference<>(existingRoot);
            return;
        }
        // Inflated without attaching, so the params chosen below are the ones addView applies.
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(this.mLayoutRes, viewGroup, false);
        this.mLayoutRef = new WeakReference<>(view);
        // Listeners are bound only on a newly inflated overlay, so an existing overlay found above
        // keeps whatever listeners it already had.
        ViewUtils.findViewOrThrowChild(view, 2131361939).setOnClickListener(this.mHideListener);
        ViewUtils.findViewOrThrowChild(view, 2131361992).setOnClickListener(this.mShowListener);
        // Layout params depend on the class of the root container.
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) TaskExecutor.wrapCast(viewGroup, ViewGroup.LayoutParams.class)
                .typeSupply(ConstraintLayout.class, new MultiFunctionAdapter(3))
                .typeSupply(RelativeLayout.class, new MultiFunctionAdapter(4))
                .typeSupply(FrameLayout.class, new MultiFunctionAdapter(5))
                .getOrThrow(new ActionLayoutCallbackWrapper(viewGroup));
        view.setVisibility(4);
        viewGroup.addView(view, layoutParams);
        // Set only after addView, so true means this manager added an overlay to the container.
        this.mInflated.set(true);
    }

    private void animateItemVisibility(ParamType paramType, boolean z, ViewGroup viewGroup) {
        // Looks up the item for the type and, if one exists, hands it to ToggleConsumer with this
        // manager and z.
        TaskExecutor.consumeIfNonNull(this.mItems.get(paramType), new ToggleConsumer(4, this, z));
    }

    /**
     * Clearing the flag first makes applyTypeVisibility run the inflation check again before it
     * applies the type.
     */
    private void setTypeVisibility(ParamType paramType, boolean z) {
        this.mInflated.set(false);
        applyTypeVisibility(paramType, z);
    }

    /**
     * Requires exactly one item and uses ParamType.NONE, the key addSingleItem stores under; with
     * zero items or with two or more it throws.
     */
    public void setSingleVisibility(boolean z) {
        if (this.mItems.size() == 1) {
            applyTypeVisibility(ParamType.NONE, z);
            return;
        }
        throw new IllegalArgumentException("Single actionLayoutItem accepted only!");
    }

    /**
     * Null once the activity has been collected.
     */
    @Nullable
    public ActionLayoutVisibleHolder getVisibilityHolder() {
        return (ActionLayoutVisibleHolder) TaskExecutor.castIfInstance(this.mActivityRef.get(), ActionLayoutVisibleHolder.class);
    }

    /**
     * True when some mapped entry passes the filter; an empty map gives false.
     */
    public boolean hasActiveItem() {
        return CollectionUtils.findLastMatch(CollectionUtils.mapEntries(this.mItems, new MultiFunctionAdapter(10)), new MultiFunctionAdapter(11)) != null;
    }

    public boolean isInflated() {
        return this.mInflated.get();
    }

    /**
     * Hands the activity to ConsumerAdapter(8) only while the weak reference still holds it.
     */
    private void ensureInflated() {
        if (!isInflated()) {
            TaskExecutor.consumeWeakRefResult(this.mActivityRef, new ConsumerAdapter(this, 8));
        }
    }

    /**
     * ensureInflated runs first so mLayoutRef can be set; the item lookup runs only while the
     * overlay reference is live.
     */
    public void applyTypeVisibility(@NonNull ParamType paramType, boolean z) {
        ensureInflated();
        TaskExecutor.consumeIfNonNull(this.mLayoutRef.get(), viewGroup -> animateItemVisibility(paramType, z, viewGroup)).dispatch(new CodecCommand(this, 4, paramType, z));
    }

    /**
     * Allowed only on an empty map, and stores under ParamType.NONE so setSingleVisibility can
     * find the item.
     */
    @NonNull
    public ActionLayoutManager addSingleItem(@NonNull ActionLayoutItem actionLayoutItem) {
        if (this.mItems.size() <= 0) {
            return addItemOfType(ParamType.NONE, actionLayoutItem);
        }
        throw new IllegalArgumentException("Single actionLayoutItem accepted only!");
    }

    /**
     * Passes false, so an item without hide views throws IllegalArgumentException.
     */
    @NonNull
    public ActionLayoutManager addItemOfType(@NonNull ParamType paramType, @NonNull ActionLayoutItem actionLayoutItem) {
        return addItemInternal(paramType, actionLayoutItem, false);
    }

    public void showItems() {
        applyVisibility(true);
    }

    public void hideItems() {
        applyVisibility(false);
    }

    /**
     * Runs hideIfMatches on the last entry the filters select and returns false when there is
     * none. Because hideIfMatches always returns TRUE, the result only says an entry was found; a
     * predicate match also hides that entry, animated when z is true.
     */
    public boolean hasMatchingItem(boolean z, @NonNull ParamTypePredicate paramTypePredicate) {
        return ((Boolean) TaskExecutor.mapOrDefault(CollectionUtils.findLastMatch(CollectionUtils.mapEntries(this.mItems, new MultiFunctionAdapter(8)), new MultiFunctionAdapter(9)), item -> hideIfMatches(paramTypePredicate, z, (ActionLayoutItem) item), false)).booleanValue();
    }

    private void notifyVisibility(ParamType paramType, Boolean bool) {
        // bool and paramType reach the holder through ArgConsumer(15), and only while the activity
        // is alive.
        TaskExecutor.consumeIfNonNull(getVisibilityHolder(), new ArgConsumer(bool, paramType, 15));
    }
}

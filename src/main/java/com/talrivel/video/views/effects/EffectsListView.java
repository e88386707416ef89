/*
 * Shows one effect group at a time as a horizontal RecyclerView inside a RelativeLayout.
 * onFinishInflate builds the list, the adapter, the spacing decoration and the touch listener.
 * openGroup pushes a group onto a stack, wraps it in an EffectGroupNavigator and hands the
 * navigator's current group to the adapter. Taps go from the touch listener through
 * EffectItemListener to onGroupPicked or onItemPicked, which preview the effect and notify the
 * SelectionListener. An effect restored before any group is open is kept in pendingEffect and
 * replayed by the next openGroup.
 */
package com.talrivel.video.views.effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.AllAudioEffects;
import com.talrivel.video.data.models.effects.GroupEffect;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.utils.ClassUtils;
import com.utils.ObjectUtils;
import com.utils.executor.TaskExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import static com.utils.executor.TaskExecutor.consumeIfNonNull;
import static com.utils.executor.TaskExecutor.ifBothPresent;
import static com.utils.executor.TaskExecutor.mapOrDefault;
import static com.utils.executor.TaskExecutor.wrapNonNull;

public class EffectsListView extends RelativeLayout {

    public EffectsListView(Context context) {
        super(context);
    }

    public EffectsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EffectsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The top entry is the last opened group; openGroup compares against it so reopening the same
     * group does nothing, and clearStack empties it.
     */
    private final Stack<GroupEffect> groupStack = new Stack<>();

    /**
     * Set by restoreEffect when the navigator or the adapter is still missing; openGroup previews
     * and restores it once, then clears it.
     */
    private IEffect pendingEffect;

    /**
     * Stays null until the first openGroup and is replaced by a new navigator on each group
     * change; most operations skip silently while it is null.
     */
    private EffectGroupNavigator currentState;
    private EffectsAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Records decorations added through addDecoration so the same one is not added twice;
     * onDetachedFromWindow empties it.
     */
    private final List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();

    /**
     * Uses the free space left after as many item-plus-spacing slots as fit. For example, total
     * width 195 with item 100 and spacing 10 fits one slot (110), leaving 85, which exceeds 80
     * (four fifths of an item), so the result is max(10, (195 - 60) / 1 - 110) = 25. With a
     * leftover between one fifth and four fifths of an item, the base spacing is returned
     * unchanged.
     */
    private int computeSpacing(@NonNull View parent) {
        final float actualSpacing = getResources().getDimension(R.dimen.ve_effect_item_spacing);
        final float actualItemWidth = getResources().getDimension(R.dimen.ve_effect_item_size);
        final float extSpacing = getResources().getDimension(R.dimen.ve_effect_item_ext_spacing);
        final float totalWidth = parent.getWidth() - (extSpacing * 2);
        final float itemAndSpacingSize = actualItemWidth + actualSpacing;

        final float maxItemsCount = (int) (totalWidth / (actualItemWidth + actualSpacing));
        float freeSpace = totalWidth - (maxItemsCount * itemAndSpacingSize);
        if (freeSpace < actualItemWidth / 5 || freeSpace > 4 * actualItemWidth / 5) {
            return (int) Math.max(actualSpacing, ((totalWidth - 3 * actualItemWidth / 5) / maxItemsCount) - actualItemWidth - actualSpacing);
        }
        return (int) actualSpacing;
    }

    // deselects all effects of the navigator's current group
    private static void loadEffects(@NonNull EffectGroupNavigator group) {
        IGroupEffect currentGroup = group.getCurrentGroup();
        List<IBaseEffect> effects = currentGroup.getEffects();
        EffectGroupNavigator.deselectAllExcept(effects, null);
    }

    /**
     * Rebinds every row, then marks the navigator's selected effect, if any, in the adapter
     * without scrolling.
     */
    private static void reloadAdapter(@NonNull EffectGroupNavigator currentState, @NonNull EffectsAdapter adapter) {
        adapter.refreshAll();
        IBaseEffect selectedEffect = currentState.getSelectedEffect();
        TaskExecutor.consumeIfNonNull(selectedEffect, adapter::selectItemWithoutScroll);
    }

    private static void showEffectInAdapter(IEffect effect, boolean withScroll, EffectGroupNavigator currentState, EffectsAdapter adapter) {
        // The navigator finds the matching entry in its current group and selects it; when nothing
        // matches, the adapter is neither refreshed nor changed.
        IBaseEffect baseEffect = currentState.findAndSelect(effect);
        if (baseEffect != null) {
            adapter.refreshAll();
            if (withScroll) {
                adapter.selectItemWithScroll(baseEffect);
            } else {
                adapter.selectItemWithoutScroll(baseEffect);
            }
        }
    }

    private void showEffect(@NonNull IEffect effect, boolean withScroll) {
        // Runs only when both the navigator and the adapter exist; otherwise the request is
        // dropped and, unlike restoreEffect, nothing is kept for later.
        ifBothPresent(currentState, adapter, (currentState, adapter) -> showEffectInAdapter(effect, withScroll, currentState, adapter));
    }

    /**
     * Selects without scrolling, while selectEffect scrolls the row into view; the two differ in
     * nothing else.
     */
    public void previewEffect(@NonNull IEffect effect) {
        showEffect(effect, false);
    }

    public void selectEffect(@NonNull IEffect effect) {
        showEffect(effect, true);
    }

    public void restoreEffect(@NonNull IEffect effect) {
        // With no navigator or adapter yet, the effect is stored as pending so the next openGroup
        // can apply it.
        ifBothPresent(currentState, adapter, (currentState, adapter) -> replaceItemEffect(effect, currentState, adapter))
                .dispatch(() -> setPendingEffect(effect));
    }

    private static void replaceItemEffect(IEffect effect, EffectGroupNavigator currentState, EffectsAdapter adapter) {
        // Searches the adapter's current list, which is empty when no group is set, so with no
        // group nothing is selected.
        IBaseEffect oldEffect = EffectGroupNavigator.findBaseEffect(adapter.getEffectsOrEmpty(), effect);
        if (oldEffect != null) {
            currentState.selectEffect(oldEffect);
            adapter.refreshAll();
            adapter.selectItemWithoutScroll(oldEffect);
        }
    }

    private void setPendingEffect(IEffect effect) {
        this.pendingEffect = effect;
    }

    private static void notifyItemSelected(IItemEffect effect, SelectionListener listener) {
        listener.onItemSelected(effect);
    }

    private static void applyItemEffect(IItemEffect itemEffect, EffectGroupNavigator state) {
        state.deselectCurrentExcept(itemEffect);
    }

    /**
     * The order is: the navigator deselects everything but this item, then the effect is restored
     * (or kept as pending), then the listener hears of it. A null item is ignored.
     */
    public void selectItem(@Nullable IItemEffect itemEffect) {
        if (itemEffect != null) {
            TaskExecutor.consumeIfNonNull(currentState, state -> applyItemEffect(itemEffect, state));
            restoreEffect(itemEffect.getEffect());
            TaskExecutor.consumeIfNonNull(selectionListener, listener -> notifyItemSelected(itemEffect, listener));
        }
    }

    private static void notifyGroupSelected(IGroupEffect group, SelectionListener listener) {
        listener.onGroupSelected(group);
    }

    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void onItemPicked(IItemEffect effect) {
        // A tapped item is previewed, so the list does not scroll.
        previewEffect(effect.getEffect());
        TaskExecutor.consumeIfNonNull(selectionListener, listener -> notifyItemSelected(effect, listener));
    }

    /**
     * A tapped group is only reported; the list does not open it itself, so the listener has to
     * call openGroup.
     */
    private void onGroupPicked(IGroupEffect group) {
        TaskExecutor.consumeIfNonNull(selectionListener, listener -> notifyGroupSelected(group, listener));
    }

    public void refreshEffects() {
        ifBothPresent(currentState, adapter, EffectsListView::reloadAdapter);
    }

    /**
     * The decoration is removed before it is added because the tracking list is emptied on detach
     * while the RecyclerView can still hold it; this keeps a single copy.
     */
    public void addDecoration(@NonNull RecyclerView.ItemDecoration decoration) {
        if (!decorations.contains(decoration)) {
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            decorations.add(decoration);
        }
    }

    /**
     * Needs onFinishInflate to have created the adapter. A group equal to the top of the stack is
     * ignored; otherwise a fresh navigator replaces the old one, and a pending effect is
     * previewed, then restored against the new adapter, then discarded.
     */
    public void openGroup(@NonNull GroupEffect group) {
        if (groupStack.isEmpty() || !group.equals(groupStack.peek())) {
            groupStack.push(group);

            currentState = new EffectGroupNavigator(group);
            adapter.setGroup(currentState.getCurrentGroup());

            if (pendingEffect != null) {
                previewEffect(pendingEffect);
                restoreEffect(pendingEffect);
                pendingEffect = null;
            }
        }
    }

    /**
     * Returns a row only for AllAudioEffects groups. It returns null when nothing is selected
     * (indexOf gives -1) or when the selected row has no attached view holder, for example after
     * it has scrolled off screen.
     */
    @Nullable
    public View findSelectedView() {
        if (currentState != null) {
            IGroupEffect currentGroup = currentState.getCurrentGroup();
            if (currentGroup instanceof AllAudioEffects) {
                IBaseEffect selectedEffect = currentState.getSelectedEffect();
                int position = currentGroup.getEffects().indexOf(selectedEffect);
                RecyclerView.ViewHolder child = recyclerView.findViewHolderForAdapterPosition(position);
                if (child != null) {
                    return child.itemView;
                }
            }
        }
        return null;
    }

    /**
     * Any result code pops the navigator's group through hasGroup. Only RESULT_OK with an
     * "EXTRA_KEY" extra first selects the item it carries.
     */
    public void handleResult(@NonNull ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            hasGroup();
        } else {
            Intent intent = result.getData();
            if (ObjectUtils.isNotNull(intent) && intent.hasExtra("EXTRA_KEY")) {
                Serializable serializableExtra = intent.getSerializableExtra("EXTRA_KEY");
                IItemEffect itemEffect = ClassUtils.castUnchecked(serializableExtra);
                selectItem(itemEffect);
            }
            hasGroup();
        }
    }

    /**
     * Once the stack is empty, the next openGroup pushes and rebuilds the navigator even for the
     * same group. currentState itself is kept.
     */
    public void clearStack() {
        groupStack.clear();
        consumeIfNonNull(adapter, EffectsAdapter::refresh);
    }

    /**
     * Not a pure query: it calls popGroup on the navigator and returns that result, or false when
     * no group was ever opened.
     */
    public boolean hasGroup() {
        return mapOrDefault(currentState, EffectGroupNavigator::popGroup, false);
    }

    /**
     * Detaches the adapter from the RecyclerView after clearing the stack; recyclerView must
     * already be inflated.
     */
    public void reset() {
        clearStack();
        recyclerView.setAdapter(null);
    }

    public void removeDecoration(@NonNull RecyclerView.ItemDecoration decoration) {
        decorations.remove(decoration);
        recyclerView.removeItemDecoration(decoration);
    }

    /**
     * Built in a field initializer, which runs after the superclass constructor, so getContext
     * already returns the view's context.
     */
    private final EffectTouchListener scrollListener
            = new EffectTouchListener(getContext(), new EffectItemListener(this));

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // recyclerView is null until inflation. Removing the listener before adding it keeps
        // exactly one registration, since onFinishInflate also adds it.
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(scrollListener);
            recyclerView.addOnItemTouchListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching clears the selection in the current group, removes the touch listener and
        // forgets the tracked decorations.
        consumeIfNonNull(currentState, EffectsListView::loadEffects);
        recyclerView.removeOnItemTouchListener(scrollListener);
        decorations.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(R.id.effects_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new EffectsAdapter(recyclerView);
        // This decoration uses the raw spacing dimension and is not in the decorations list, so
        // addDecoration and removeDecoration do not manage it.
        SpacingDecoration decoration = new SpacingDecoration(adapter, (int) getResources().getDimension(R.dimen.ve_effect_item_spacing));
        recyclerView.addItemDecoration(decoration);

        // With no item animator, the full refreshes used for selection changes rebind rows without
        // change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.addOnItemTouchListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives taps on leaf items and on groups, and item selections that arrive from
     * handleResult.
     */
    public interface SelectionListener {
        void onItemSelected(@NonNull IItemEffect effect);

        void onGroupSelected(@NonNull IGroupEffect group);
    }

    private static class EffectItemListener implements EffectTouchListener.EffectClickListener {
        final EffectsListView owner;

        EffectItemListener(EffectsListView owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClicked(@NonNull View container, int position) {
            // A negative position, such as RecyclerView.NO_POSITION, is ignored.
            if (position >= 0) {
                EffectGroupNavigator state = owner.currentState;
                IBaseEffect effect = state.getEffectAt(position);
                // The tapped entry is routed by runtime type: groups go to onGroupPicked and items
                // to onItemPicked; a null entry does nothing.
                wrapNonNull(effect)
                        .matchType(IGroupEffect.class, owner::onGroupPicked)
                        .matchType(IItemEffect.class, owner::onItemPicked);
            }
        }

        @Override
        public boolean onChildHit(@NonNull View container, @NonNull View child, int position) {
            return false;
        }

    }

}

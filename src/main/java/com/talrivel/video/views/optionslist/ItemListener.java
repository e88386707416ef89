/*
 * Turns a tap on a row of the options list into a selection callback. The tapped position is
 * looked up in the view's adapter, and a task is posted that later passes the item's type to the
 * view's listener.
 */
package com.talrivel.video.views.optionslist;

import android.view.View;

import androidx.annotation.NonNull;

import com.talrivel.video.views.effects.EffectTouchListener;
import com.utils.ObjectUtils;
import com.utils.executor.TaskExecutor;

class ItemListener implements EffectTouchListener.EffectClickListener {

    final OptionsListView optionsListView;

    ItemListener(OptionsListView optionsListView) {
        this.optionsListView = optionsListView;
    }

    private static void notifySelected(ParamItem item, OptionsListView.OnParamSelectedListener listener) {
        listener.onParamSelected(item.getType());
    }

    /**
     * The listener is read when the posted task runs, not at tap time, so the one set by then is
     * the one used.
     */
    private void postSelected(ParamItem item) {
        TaskExecutor.consumeIfNonNull(OptionsListView.getListener(optionsListView), listener ->
                notifySelected(item, listener)
        );
    }

    @Override
    public boolean onChildHit(@NonNull View parent, @NonNull View child, int position) {
        return false;
    }

    @Override
    public void onItemClicked(@NonNull View view, int position) {
        ParamItem item = OptionsListView.getParamAdapter(optionsListView).getItem(position);
        // getItem gives null for positions outside the list, so such taps post nothing.
        if (ObjectUtils.isNotNull(item)) {
            TaskExecutor.postAndGetTask(() -> this.postSelected(item));
        }
    }
}

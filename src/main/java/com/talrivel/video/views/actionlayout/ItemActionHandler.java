/*
 * Adapts ActionLayoutItem's per-view steps to CollectionUtils callbacks. accept2 chooses a step by
 * index: 0 reports the view visible and fades it in, 2 applies the hidden state, 3 reports it
 * hidden and fades it in, and 1 applies the shown state. acceptWithLast ignores the index and
 * always calls hideWithEndActionOf with the last-element flag, so only the final view carries the
 * end action.
 */
package com.talrivel.video.views.actionlayout;

public final class ItemActionHandler implements com.utils.CollectionUtils.Consumer, com.utils.CollectionUtils.LastAwareConsumer {
    public final int index;
    public final com.talrivel.video.views.actionlayout.ActionLayoutItem item;

    @Override // com.utils.CollectionUtils.LastAwareConsumer
    public final void acceptWithLast(Object obj, boolean z) {
        com.talrivel.video.views.actionlayout.ActionLayoutItem.hideWithEndActionOf(this.item, (android.view.View) obj, z);
    }

    @Override // com.utils.CollectionUtils.Consumer
    public final void accept2(Object obj) {
        int i = this.index;
        com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem = this.item;
        switch (i) {
            case 0:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.showItemView(actionLayoutItem, (android.view.View) obj);
                return;
            case 1:
            // Index 1 shares the default branch, so any unlisted index behaves like 1.
            default:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.applyShownStateOf(actionLayoutItem, (android.view.View) obj);
                return;
            case 2:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.applyHiddenStateOf(actionLayoutItem, (android.view.View) obj);
                return;
            case 3:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.hideItemView(actionLayoutItem, (android.view.View) obj);
                return;
        }
    }

    public ItemActionHandler(com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem, int i) {
        this.index = i;
        this.item = actionLayoutItem;
    }
}

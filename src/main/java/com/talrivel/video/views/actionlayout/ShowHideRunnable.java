/*
 * Deferred call into an ActionLayoutItem, chosen by index. Index 0 notifies the state listener
 * with flag, and any other index reruns the show-finished step with flag as its show argument.
 * animateVisibility creates the index-0 form as the end action of the last view's fade-in, so the
 * notice arrives after that fade ends.
 */
package com.talrivel.video.views.actionlayout;

public final class ShowHideRunnable implements Runnable {
    public final int index;
    public final com.talrivel.video.views.actionlayout.ActionLayoutItem item;
    public final boolean flag;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.index;
        boolean z = this.flag;
        com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem = this.item;
        switch (i) {
            case 0:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.notifyStateOf(z, actionLayoutItem);
                return;
            default:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.updateViewsOf(z, actionLayoutItem);
                return;
        }
    }

    public ShowHideRunnable(com.talrivel.video.views.actionlayout.ActionLayoutItem actionLayoutItem, boolean z, int i) {
        this.index = i;
        this.item = actionLayoutItem;
        this.flag = z;
    }
}

/*
 * Routes clicks from the overlay's two buttons back to the manager: index 0 runs its hide handler
 * and any other index runs its show handler. The manager creates one of each, with 0 and 1, in its
 * constructor.
 */
package com.talrivel.video.views.actionlayout;

public final class ActionLayoutClickListener implements android.view.View.OnClickListener {
    public final int index;
    public final com.talrivel.video.views.actionlayout.ActionLayoutManager manager;

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        int i = this.index;
        com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager = this.manager;
        // Only 0 is checked, so any nonzero index behaves like the show listener.
        switch (i) {
            case 0:
                com.talrivel.video.views.actionlayout.ActionLayoutManager.onHideClickedOf(actionLayoutManager, view);
                return;
            default:
                com.talrivel.video.views.actionlayout.ActionLayoutManager.onShowClickedOf(actionLayoutManager, view);
                return;
        }
    }

    public ActionLayoutClickListener(com.talrivel.video.views.actionlayout.ActionLayoutManager actionLayoutManager, int i) {
        this.index = i;
        this.manager = actionLayoutManager;
    }
}

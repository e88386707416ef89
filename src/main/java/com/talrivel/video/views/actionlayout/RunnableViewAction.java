/*
 * Gives ActionLayoutItem one fade-out per view, with the runnable attached only to the view
 * flagged as last. Index 0, which hide uses, calls cancelAnimationWithRunnable. Any other index,
 * including the 1 that show uses, calls the silent variant, and both variants fade out the same
 * way.
 */
package com.talrivel.video.views.actionlayout;

public final class RunnableViewAction implements com.utils.CollectionUtils.LastAwareConsumer {
    public final int index;
    public final java.lang.Runnable runnable;

    @Override // com.utils.CollectionUtils.LastAwareConsumer
    public final void acceptWithLast(Object obj, boolean z) {
        int i = this.index;
        java.lang.Runnable runnable = this.runnable;
        switch (i) {
            case 0:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.cancelAnimationWithRunnable(runnable, (android.view.View) obj, z);
                return;
            default:
                com.talrivel.video.views.actionlayout.ActionLayoutItem.cancelAnimationSilentlyWithRunnable(runnable, (android.view.View) obj, z);
                return;
        }
    }

    public RunnableViewAction(java.lang.Runnable runnable, int i) {
        this.index = i;
        this.runnable = runnable;
    }
}

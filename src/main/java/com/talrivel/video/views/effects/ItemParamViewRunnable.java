/*
 * Runs one of two ItemParamView clean-up actions, chosen by kind: 0 hides the subtitle, and any
 * other value clears the icon.
 */
package com.talrivel.video.views.effects;

public final class ItemParamViewRunnable implements Runnable {
    public final int kind;
    public final ItemParamView view;

    public ItemParamViewRunnable(ItemParamView view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ItemParamView itemParamView = this.view;
        // These actions take no argument, so the view alone is enough to carry out each one.
        switch (i) {
            case 0:
                ItemParamView.hideSubtitleOf(itemParamView);
                return;
            default:
                ItemParamView.clearIconOf(itemParamView);
                return;
        }
    }
}

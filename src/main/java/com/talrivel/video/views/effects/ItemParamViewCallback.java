/*
 * Routes a value from a reactive stream to one of three ItemParamView updates, chosen by kind: 0
 * shows a subtitle string, 1 loads an icon from a Uri, and any other value binds a ParamOption.
 */
package com.talrivel.video.views.effects;

import reactive.Consumer;

import android.net.Uri;

import com.talrivel.video.views.optionslist.ParamOption;

public final class ItemParamViewCallback implements Consumer {
    public final int kind;
    public final ItemParamView view;

    public ItemParamViewCallback(ItemParamView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        ItemParamView itemParamView = this.view;
        // The cast in each branch fails if the emitted value does not match kind.
        switch (i) {
            case 0:
                ItemParamView.showSubtitleOf(itemParamView, (String) obj);
                return;
            case 1:
                ItemParamView.loadIconOf(itemParamView, (Uri) obj);
                return;
            default:
                ItemParamView.bindState(itemParamView, (ParamOption) obj);
                return;
        }
    }
}

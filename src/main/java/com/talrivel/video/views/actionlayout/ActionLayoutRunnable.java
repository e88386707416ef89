package com.talrivel.video.views.actionlayout;

import com.talrivel.video.views.optionslist.ParamType;

/**
 * Hide callback of an item: kind 25 tells the manager that paramType's item changed, once its
 * hide animation has ended.
 */
public final class ActionLayoutRunnable implements Runnable {
    public final ActionLayoutManager manager;
    public final ParamType paramType;
    public final int kind;

    public ActionLayoutRunnable(ActionLayoutManager manager, ParamType paramType, int kind) {
        this.manager = manager;
        this.paramType = paramType;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ActionLayoutManager.notifyTypeShownOf(manager, paramType);
    }
}

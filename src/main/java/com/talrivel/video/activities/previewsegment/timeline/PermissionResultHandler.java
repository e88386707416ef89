/*
 * Acts both as a storage-permission callback and as a value consumer keyed by kind. As a
 * permission callback it ignores kind: a denial shows the stock denied message, and a grant hands
 * the stored position to TimelineActivity.removeSegmentAt, so target must then be a
 * TimelineActivity.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.app.Activity;
import android.view.View;

import com.talrivel.video.permissions.PermissionDeniedHandler;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.recyclerview.RecyclerItemTouchListener;
import com.utils.executor.ConditionBuilder;
import com.utils.executor.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import messages.MessageUtils;

/**
 * Permission and value callback that forwards to a handler chosen by {@code kind}.
 */
public final class PermissionResultHandler implements PermissionManager.DeniedOnlyCallback, ConditionBuilder.ValueConsumer, Consumer {
    public final int position;
    public final Object target;
    public final int kind;

    /**
     * What target must be depends on how the instance is used. It is the activity for the
     * permission callbacks. For accept it is an AtomicReference (kind 1), a View (kind 2), or a
     * CharSequence handed to MessageUtils.show (any other kind).
     */
    public PermissionResultHandler(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    /**
     * Uses the callback's default handling for denied permissions.
     */
    @Override
    public final void onDenied(List list) {
        PermissionDeniedHandler.showDeniedMessage(this, list);
    }

    @Override
    public final void onGranted() {
        TimelineActivity.removeSegmentAt((TimelineActivity) target, position);
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        int position = this.position;
        Object target = this.target;
        // Any kind other than 1 or 2, including 0, takes the default branch and casts target to
        // CharSequence.
        switch (kind) {
            case 1 -> RecyclerItemTouchListener.dispatchClickFromRef((AtomicReference) target, position, (RecyclerItemTouchListener.ItemClickListener) value);
            case 2 -> RecyclerItemTouchListener.dispatchClick((View) target, position, (RecyclerItemTouchListener.ItemClickListener) value);
            default -> MessageUtils.show((CharSequence) target, position, (Activity) value);
        }
    }
}

/*
 * Packs two untyped values and a kind code into one task object that both TaskExecutor and the
 * single-result reactive helpers accept. run() casts the values to the types its kind expects and
 * calls one static helper; the notification controller uses kind 0 to show a notification. The
 * SingleEmitter methods pass this object unchanged to matching SingleUtils helpers.
 */
package com.talrivel.video.controllers.notifications;

import tasks.TaskChain;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchCallback;
import com.talrivel.video.utils.SocialShareUtils;
import com.utils.cursor.CachedCursor;
import com.utils.executor.TaskExecutor;

import java.lang.reflect.InvocationTargetException;

import reactive.BiConsumer;
import reactive.CallableTask;
import reactive.Consumer;
import reactive.SingleEmitter;
import reactive.SingleUtils;

public final class CallbackAction implements TaskExecutor.ThrowingRunnable, SingleEmitter {
    // Selects which callback run() performs with the two stored values.
    public final int kind;
    public final Object second;
    /**
     * Cast in run() and onNotify() to a type set by kind, so a kind that does not match the stored
     * values fails with ClassCastException only when the task runs.
     */
    public final Object first;

    public CallbackAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onError(Throwable th) {
        SingleUtils.failWith(this, th);
    }

    @Override
    public final void onNotify(TaskChain chain) {
        // Ignores kind: first is taken as a Consumer and second as a WorkSpace.
        CurrentWorkSpace.runWithSpace((Consumer) first, (WorkSpace) second, chain);
    }

    @Override
    public final void subscribe(CallableTask callableTask) {
        SingleUtils.runCallable(this, callableTask);
    }

    @Override
    public final void empty() {
        SingleUtils.succeedEmpty(this);
    }

    @Override
    public final void onStart() {
        SingleUtils.succeedNone(this);
    }

    @Override
    public final void of(Object obj) {
        SingleUtils.succeedWith(this, obj);
    }

    @Override
    public final void run() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        switch (this.kind) {
            case 0:
                // Kind 0: first is the controller and second the notification; this ends in
                // showNotification, which checks canShow again before posting.
                NotificationController.runShowNotification((NotificationController) first, (BaseNotification) second);
                return;
            case 1:
                PreviewController.prepareMediaInfoOf((PreviewController) first, (MediaInfo) second);
                return;
            case 3:
                ItemTouchCallback.notifyPositionAction((RecyclerView.ViewHolder) first, (BiConsumer) second);
                return;
            case 4:
                SocialShareUtils.startActivityIntent((Activity) first, (Intent) second);
                return;
            // Kind 2 and any value not listed above fall through to the cursor helper.
            default:
                CachedCursor.setExtrasCompat((Cursor) first, (Bundle) second);
                return;
        }
    }
}

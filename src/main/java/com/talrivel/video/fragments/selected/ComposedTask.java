/*
 * Packs five untyped arguments and a kind selector into one CompletableEmitter that doubles as a
 * runnable task. run() casts the arguments according to kind. Kind 0 selects a media item in a
 * list through SelectedMediaViewModel.selectItemInList, and any other kind starts
 * EffectTransformer.animateTransform. The emitter methods hand this object to a CompletableUtils
 * helper, and both branches of each switch call the same helper, so kind only matters in run().
 * The argument order is fixed by the caller: SelectedMediaViewModel.scheduleSelection passes the
 * view model, list, callbacks, counter and item, then kind 0.
 */
package com.talrivel.video.fragments.selected;

import android.graphics.Matrix;

import com.talrivel.video.activities.selected.ListCallbacks;
import com.talrivel.video.data.models.effects.ImageEffectWrapper;
import com.talrivel.video.views.AniScaleImageView;
import com.talrivel.video.views.controller.EffectTransformer;

import app.media.MediaItem;

import reactive.BiConsumer;
import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ComposedTask implements CompletableEmitter {
    /**
     * Chooses the branch in run(): 0 means list selection, and every other value means the effect
     * animation.
     */
    public final int kind;
    /**
     * The five slots have no declared type; their meaning depends on kind and is only checked by
     * the casts in run(), so a wrong order fails with ClassCastException when the task runs, not
     * when it is built.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ComposedTask(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void onError(Throwable error) {
        // Both branches report the error the same way, so an unknown kind still reports errors.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, error);
                return;
            default:
                CompletableUtils.reportError(this, error);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                // Disposing runs the task and completes through CompletableUtils rather than just
                // cancelling.
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (kind) {
            case 0:
                // The successor is chained through CompletableUtils.onErrorResume with this object
                // as the source.
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        switch (kind) {
            case 0:
                // Delegates to CompletableUtils.andThen with this object first and the alternative
                // second.
                return CompletableUtils.andThen(this, other);
            default:
                return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public final void finish() {
        switch (kind) {
            case 0:
                // finish() and start() both subscribe this object through CompletableUtils helpers
                // and differ only in which helper they call.
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                {
                    // Kind 0 reads the slots as view model, list, callbacks, counter and item.
                    // selectItemInList takes them in another order, so the casts here must follow
                    // the constructor order.
                    SelectedMediaViewModel viewModel = (SelectedMediaViewModel) first;
                    List list = (List) second;
                    ListCallbacks callbacks = (ListCallbacks) third;
                    AtomicInteger counter = (AtomicInteger) fourth;
                    SelectedMediaViewModel.selectItemInList(callbacks, viewModel, (MediaItem) fifth, list, counter);
                    return;
                }
            default:
                ((EffectTransformer) first).animateTransform((AniScaleImageView) second, (ImageEffectWrapper) third, (Matrix) fourth, (BiConsumer) fifth);
                return;
        }
    }
}

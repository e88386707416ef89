/*
 * Single RxJava Function object that routes apply() to one of three static steps, chosen by the
 * kind fixed at construction. Kind 0 turns each retry error into MediaDownloader's handling
 * publisher, kind 1 wraps the whole error Flowable for retryWhen, and kind 2 prepares a selected
 * MediaItem through SelectedMediaViewModel. Which object lands in owner, target and extra depends
 * on the constructor used, so they are typed Object and cast back in apply.
 */
package com.talrivel.video.photos.domain.usecase;

import com.talrivel.video.activities.selected.ListCallbacks;
import com.talrivel.video.fragments.selected.SelectedMediaViewModel;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.media.MediaItem;

public final class ChainStepFunction implements Function {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object extra;
    public final AtomicInteger counter;

    /**
     * Always builds kind 2, storing the view model as owner, the callbacks as target and the list
     * as extra.
     */
    public ChainStepFunction(SelectedMediaViewModel selectedMediaViewModel, ListCallbacks listCallbacks, List list, AtomicInteger atomicInteger) {
        this.kind = 2;
        this.owner = selectedMediaViewModel;
        this.target = listCallbacks;
        this.extra = list;
        this.counter = atomicInteger;
    }

    @Override
    public final Object apply(Object value) {
        int kind = this.kind;
        AtomicInteger counter = this.counter;
        Object extra = this.extra;
        Object target = this.target;
        Object owner = this.owner;
        // The cast applied to value depends on kind: a Throwable for 0, a Flowable for 1, a
        // MediaItem otherwise.
        switch (kind) {
            case 0:
                return MediaDownloader.handleErrorOf((MediaDownloader) owner, counter, (MediaItem) target, (AtomicReference) extra, (Throwable) value);
            case 1:
                return MediaDownloader.retryFlowOf((MediaDownloader) owner, counter, (MediaItem) target, (AtomicReference) extra, (Flowable) value);
            default:
                return SelectedMediaViewModel.prepareItemSelection((ListCallbacks) target, (SelectedMediaViewModel) owner, (MediaItem) value, (List) extra, counter);
        }
    }

    /**
     * Used by MediaDownloader with kind 0 or 1; any other kind would reach the default branch,
     * whose casts expect the first constructor's types.
     */
    public ChainStepFunction(MediaDownloader mediaDownloader, AtomicInteger atomicInteger, MediaItem mediaItem, AtomicReference atomicReference, int kind) {
        this.kind = kind;
        this.owner = mediaDownloader;
        this.counter = atomicInteger;
        this.target = mediaItem;
        this.extra = atomicReference;
    }
}

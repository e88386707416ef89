/*
 * Wraps an update that applies a Uri or a Bitmap, held as a Parcelable, to a view held as a
 * ViewGroup, as a CompletableEmitter whose run does the work. Kind fixes both the view class and
 * the payload type: kinds 0, 3 and 5 upward carry a Uri, and kinds 1, 2 and 4 carry a Bitmap.
 * Every other method switches on kind only to make the same CompletableUtils call in each branch,
 * so run is where instances differ.
 */
package com.talrivel.video.views;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.view.ViewGroup;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ViewObserver implements CompletableEmitter {
    // selects the view type and whether the payload is a Uri or a Bitmap
    public final int kind;
    /**
     * View that run casts to MyShortFilmView, SelectedItemView or SuggestionView according to
     * kind; a view of another class throws ClassCastException when run executes, not at
     * construction.
     */
    public final ViewGroup scrollRow;
    /**
     * Payload; android.net.Uri and android.graphics.Bitmap both implement Parcelable, which lets
     * one field hold either.
     */
    public final Parcelable scrollState;

    public ViewObserver(ViewGroup scrollRow, Parcelable scrollState, int kind) {
        this.kind = kind;
        this.scrollRow = scrollRow;
        this.scrollState = scrollState;
    }

@Override public final void run() {
    // Kinds 0 and 1 target MyShortFilmView, 2 and 3 SelectedItemView, and 4 and the rest
    // SuggestionView. For SelectedItemView, kind 2 is the Bitmap case and kind 3 the Uri case, the
    // reverse of MyShortFilmView's order.
    switch (kind) {
        case 0: MyShortFilmView.applyUri((MyShortFilmView) scrollRow, (Uri) scrollState); break;
        case 1: MyShortFilmView.applyBitmap((MyShortFilmView) scrollRow, (Bitmap) scrollState); break;
        case 2: SelectedItemView.applyBitmap((SelectedItemView) scrollRow, (Bitmap) scrollState); break;
        case 3: SelectedItemView.applyUri((SelectedItemView) scrollRow, (Uri) scrollState); break;
        case 4: SuggestionView.applyBitmap((SuggestionView) scrollRow, (Bitmap) scrollState); break;
        // The default catches every kind above 4 and all negatives; for example, kind 9 calls
        // loadThumbFor with a Uri payload.
        default: SuggestionView.loadThumbFor((SuggestionView) scrollRow, (Uri) scrollState); break;
    }
}

    @Override public final void onError(Throwable e) {
        // Errors go to CompletableUtils.reportError with this emitter in all six branches.
        switch (kind) {
            case 0: CompletableUtils.reportError(this, e); break;
            case 1: CompletableUtils.reportError(this, e); break;
            case 2: CompletableUtils.reportError(this, e); break;
            case 3: CompletableUtils.reportError(this, e); break;
            case 4: CompletableUtils.reportError(this, e); break;
            default: CompletableUtils.reportError(this, e); break;
        }
    }

    @Override public final void dispose() {
        // Disposal is CompletableUtils.runAndComplete(this) whatever the kind.
        switch (kind) {
            case 0: CompletableUtils.runAndComplete(this); break;
            case 1: CompletableUtils.runAndComplete(this); break;
            case 2: CompletableUtils.runAndComplete(this); break;
            case 3: CompletableUtils.runAndComplete(this); break;
            case 4: CompletableUtils.runAndComplete(this); break;
            default: CompletableUtils.runAndComplete(this); break;
        }
    }

    @Override public final CompletableEmitter andThen(CompletableEmitter other) {
        // Returns CompletableUtils.onErrorResume(this, other) in every branch.
        switch (kind) {
            case 0: return CompletableUtils.onErrorResume(this, other);
            case 1: return CompletableUtils.onErrorResume(this, other);
            case 2: return CompletableUtils.onErrorResume(this, other);
            case 3: return CompletableUtils.onErrorResume(this, other);
            case 4: return CompletableUtils.onErrorResume(this, other);
            default: return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override public final CompletableEmitter onErrorConsume(Consumer other) {
        // Hands the consumer with this to CompletableUtils.onErrorHandle and returns its result.
        switch (kind) {
            case 0: return CompletableUtils.onErrorHandle(this, other);
            case 1: return CompletableUtils.onErrorHandle(this, other);
            case 2: return CompletableUtils.onErrorHandle(this, other);
            case 3: return CompletableUtils.onErrorHandle(this, other);
            case 4: return CompletableUtils.onErrorHandle(this, other);
            default: return CompletableUtils.onErrorHandle(this, other);
        }
    }

    @Override public final CompletableEmitter orElse(CompletableEmitter other) {
        // Returns CompletableUtils.andThen(this, other) for each kind.
        switch (kind) {
            case 0: return CompletableUtils.andThen(this, other);
            case 1: return CompletableUtils.andThen(this, other);
            case 2: return CompletableUtils.andThen(this, other);
            case 3: return CompletableUtils.andThen(this, other);
            case 4: return CompletableUtils.andThen(this, other);
            default: return CompletableUtils.andThen(this, other);
        }
    }

    /**
     * finish, start and onComplete each call a single subscribe helper whatever the kind, so new
     * kinds need no change in them.
     */
    @Override public final void finish() {
        switch (kind) {
            case 0: CompletableUtils.subscribeStart(this); break;
            case 1: CompletableUtils.subscribeStart(this); break;
            case 2: CompletableUtils.subscribeStart(this); break;
            case 3: CompletableUtils.subscribeStart(this); break;
            case 4: CompletableUtils.subscribeStart(this); break;
            default: CompletableUtils.subscribeStart(this); break;
        }
    }

    @Override public final void start() {
        switch (kind) {
            case 0: CompletableUtils.subscribeEmpty(this); break;
            case 1: CompletableUtils.subscribeEmpty(this); break;
            case 2: CompletableUtils.subscribeEmpty(this); break;
            case 3: CompletableUtils.subscribeEmpty(this); break;
            case 4: CompletableUtils.subscribeEmpty(this); break;
            default: CompletableUtils.subscribeEmpty(this); break;
        }
    }

    @Override public final void onComplete() {
        switch (kind) {
            case 0: CompletableUtils.subscribeNoop(this); break;
            case 1: CompletableUtils.subscribeNoop(this); break;
            case 2: CompletableUtils.subscribeNoop(this); break;
            case 3: CompletableUtils.subscribeNoop(this); break;
            case 4: CompletableUtils.subscribeNoop(this); break;
            default: CompletableUtils.subscribeNoop(this); break;
        }
    }
}

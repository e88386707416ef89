/*
 * Applies one of two PreviewEffectController queries to each LazyValue passed to apply, with the
 * controller and URI bound at construction.
 */
package com.talrivel.video.preview;

import android.net.Uri;

import com.utils.executor.LazyValue;

import reactive.Function;

// Maps a lazy value through one of two PreviewEffectController checks, picked by kind.
public final class PreviewEffectFunction implements Function {
    public final int kind;
    public final PreviewEffectController controller;
    public final Uri uri;

    public PreviewEffectFunction(PreviewEffectController controller, Uri uri, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.uri = uri;
    }

    @Override
    public final Object apply(Object item) {
        // Kind 0 returns uriStateOf's result and any other value returns matchesPreparingOf's; the
        // item is cast to LazyValue, so an item of any other type throws ClassCastException.
        switch (kind) {
            case 0:
                return PreviewEffectController.uriStateOf(controller, uri, (LazyValue) item);
            default:
                return PreviewEffectController.matchesPreparingOf(controller, uri, (LazyValue) item);
        }
    }
}

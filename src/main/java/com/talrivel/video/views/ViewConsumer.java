/*
 * Delivers a ThumbnailCache.BitmapResult to a view as a reactive BiConsumer, with kind choosing
 * the view class and its static handler. The kind numbering of view classes is the same as in
 * ViewFunction.
 */
package com.talrivel.video.views;

import com.talrivel.video.utils.ThumbnailCache;

import reactive.BiConsumer;

public final class ViewConsumer implements BiConsumer {
    // selects the view type that receives the loaded result
    public final int kind;

    public ViewConsumer(int kind) {
        this.kind = kind;
    }

    @Override public final void accept(Object it, Object it2) {
        // Kinds 0 to 2 go to MyShortFilmView, 3 to BaseThumbnailView, 4 to 7 to SelectedItemView,
        // and 8, higher or negative kinds to SuggestionView; for example, kind 6 casts it2 to
        // SelectedItemView. The first argument is always cast to the result and the second to the
        // view, and a mismatched view type throws ClassCastException.
        switch (kind) {
            case 0: MyShortFilmView.deliverResult((ThumbnailCache.BitmapResult) it, (MyShortFilmView) it2); return;
            case 1: MyShortFilmView.deliverResult((ThumbnailCache.BitmapResult) it, (MyShortFilmView) it2); return;
            case 2: MyShortFilmView.deliverResult((ThumbnailCache.BitmapResult) it, (MyShortFilmView) it2); return;
            case 3: BaseThumbnailView.applyThumbnail((ThumbnailCache.BitmapResult) it, (BaseThumbnailView) it2); return;
            case 4: SelectedItemView.deliverResult((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2); return;
            case 5: SelectedItemView.deliverResult((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2); return;
            case 6: SelectedItemView.deliverResult((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2); return;
            case 7: SelectedItemView.deliverResult((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2); return;
            case 8: SuggestionView.bindThumbnail((ThumbnailCache.BitmapResult) it, (SuggestionView) it2); return;
            case 9: SuggestionView.bindThumbnail((ThumbnailCache.BitmapResult) it, (SuggestionView) it2); return;
            default: SuggestionView.bindThumbnail((ThumbnailCache.BitmapResult) it, (SuggestionView) it2); return;
        }
    }
}

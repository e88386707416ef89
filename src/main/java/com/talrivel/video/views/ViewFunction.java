/*
 * Passes a ThumbnailCache.BitmapResult and a view to a static check on the view class chosen by
 * kind, and returns the check's result as an Object, for use as a reactive BiFunction.
 */
package com.talrivel.video.views;

import com.talrivel.video.utils.ThumbnailCache;

import reactive.BiFunction;

public final class ViewFunction implements BiFunction {
    // selects the view type the result is matched against
    public final int kind;

    public ViewFunction(int kind) {
        this.kind = kind;
    }

    @Override public final Object apply(Object it, Object it2) {
        // Uses the same numbering as ViewConsumer: 0 to 2 go to MyShortFilmView.matchesCurrentUri,
        // 3 to BaseThumbnailView.isCurrentRequest, 4 to 7 to SelectedItemView.matchesCurrentUri,
        // and 8 upward or negative to SuggestionView.hasSameThumb. Kind 9 and kind 42 therefore
        // both reach hasSameThumb, and a view of the wrong class throws ClassCastException before
        // the check runs.
        switch (kind) {
            case 0: return MyShortFilmView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (MyShortFilmView) it2);
            case 1: return MyShortFilmView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (MyShortFilmView) it2);
            case 2: return MyShortFilmView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (MyShortFilmView) it2);
            case 3: return BaseThumbnailView.isCurrentRequest((ThumbnailCache.BitmapResult) it, (BaseThumbnailView) it2);
            case 4: return SelectedItemView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2);
            case 5: return SelectedItemView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2);
            case 6: return SelectedItemView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2);
            case 7: return SelectedItemView.matchesCurrentUri((ThumbnailCache.BitmapResult) it, (SelectedItemView) it2);
            case 8: return SuggestionView.hasSameThumb((ThumbnailCache.BitmapResult) it, (SuggestionView) it2);
            case 9: return SuggestionView.hasSameThumb((ThumbnailCache.BitmapResult) it, (SuggestionView) it2);
            default: return SuggestionView.hasSameThumb((ThumbnailCache.BitmapResult) it, (SuggestionView) it2);
        }
    }
}

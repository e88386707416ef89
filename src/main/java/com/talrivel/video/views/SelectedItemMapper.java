/*
 * RxJava Function that maps by kind: kind 0 wraps a MediaItem in a new SelectedMediaFileItem, and
 * any other kind passes a SelectedMediaFileItem to SelectedView.selectItem. An input of the wrong
 * type for the kind throws ClassCastException.
 */
package com.talrivel.video.views;

import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaItem;

public final class SelectedItemMapper implements io.reactivex.rxjava3.functions.Function<Object, Object> {
    // 0 wraps a media entity, any other kind maps a selected item
    public final int kind;

    public SelectedItemMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return new SelectedMediaFileItem((MediaItem) obj);
            default:
                return SelectedView.selectItem((SelectedMediaFileItem) obj);
        }
    }
}

package com.talrivel.video.fragments.selected;

import kotlin.jvm.functions.Function1;

import com.talrivel.video.photos.data.db.AlbumEntity;
import com.talrivel.video.photos.data.db.MediaItemEntity;

/**
 * A kind of 0 maps a MediaItemEntity through mapMediaItem, and any other kind maps an AlbumEntity
 * through mapAlbum. An argument of the wrong entity type throws ClassCastException.
 */
public final class KindedMapper implements Function1 {
    public final int kind;

    public KindedMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return SelectedMediaViewModel.mapMediaItem((MediaItemEntity) obj);
            default:
                return SelectedMediaViewModel.mapAlbum((AlbumEntity) obj);
        }
    }
}

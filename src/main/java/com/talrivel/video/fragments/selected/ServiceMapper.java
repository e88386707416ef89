/*
 * Rx function with two modes chosen by kind. Kind 0 treats target as the executor and inserts the
 * album-name row into a PagingData page; loadMediaPages uses this mode with the album id. Any
 * other kind treats target as a PhotosRepository and converts a Google Photos proto MediaItem
 * using name.
 */
package com.talrivel.video.fragments.selected;

import androidx.paging.PagingData;

import app.data.PhotosRepository;

import java.util.concurrent.ExecutorService;

public final class ServiceMapper implements io.reactivex.rxjava3.functions.Function {
    public final int kind;
    public final Object target;
    public final String name;

    public ServiceMapper(Object target, int kind, String name) {
        this.kind = kind;
        this.target = target;
        this.name = name;
    }

    @Override
    public final Object apply(Object o) {
        int kind = this.kind;
        String name = this.name;
        Object target = this.target;
        switch (kind) {
            case 0:
                return SelectedMediaViewModel.insertEmptyAlbum((ExecutorService) target, name, (PagingData) o);
            default:
                return PhotosRepository.convertMediaItem((PhotosRepository) target, name, (com.google.photos.types.proto.MediaItem) o);
        }
    }
}

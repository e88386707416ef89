/*
 * RxJava Function whose kind, fixed at construction, picks one conversion. The conversions include
 * URI to media file, entity to URI, paging data to album pages, error handlers for album loading
 * and media item streams, album to entity, album touch, media item id, and selected item to its
 * media file.
 */
package com.talrivel.video.activities.selected;

import android.net.Uri;

import androidx.paging.PagingData;

import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaEntity;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.fragments.selected.SelectedMediaViewModel;
import com.talrivel.video.loaders.SelectedFilesLoader;
import com.talrivel.video.photos.data.db.AlbumEntity;
import com.talrivel.video.photos.data.db.AlbumRemoteMediator;
import com.talrivel.video.photos.data.db.MediaItemEntity;
import com.talrivel.video.photos.data.db.MediaItemRxHelper;
import com.talrivel.video.views.adapters.SelectedMediaAdapter;

import io.reactivex.rxjava3.functions.Function;
import app.media.Album;
import app.media.MediaItem;
import app.data.PhotosRepository;

public final class ModelMapper implements Function
{
    public final int kind;

    public ModelMapper(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object)
    {
        // Each branch casts its input to the type its conversion expects, so a kind that does not
        // match its input throws ClassCastException.
        switch (this.kind)
        {
            // A kind with no case of its own, such as 14 or -1, returns the first highlight of a
            // MediaFile.
            default:
                return SelectedMediaAdapter.firstHighlightOf((MediaFile)object);
            case 0:
                return SelectedFilesFragmentActivity.toMediaFile((Uri)object);
            case 1:
                return ((MediaEntity)object).getUri();
            case 2:
                return SelectedMediaViewModel.mapAlbumPages((PagingData)object);
            case 3:
                return SelectedFilesLoader.getMediaFile((Uri)object);
            case 4:
                // Kinds 4 to 7 take a Throwable and return whatever the named handler produces for
                // it.
                return AlbumRemoteMediator.onInitializeError((Throwable)object);
            case 5:
                return AlbumRemoteMediator.onLoadError((Throwable)object);
            case 6:
                return MediaItemRxHelper.onRxError((Throwable)object);
            case 7:
                return MediaItemRxHelper.onRxErrorSilently((Throwable)object);
            case 8:
                // Kinds 8 and 11 wrap their input in a new entity; kind 9 passes an existing
                // AlbumEntity to PhotosRepository.touchAlbum.
                return new AlbumEntity((Album)object);
            case 9:
                return PhotosRepository.touchAlbum((AlbumEntity)object);
            case 10:
                return ((MediaItem)object).getId();
            case 11:
                return new MediaItemEntity((MediaItem)object);
            case 12:
                return ((SelectedMediaFileItem)object).getMediaFile();
            // Kinds 12 and 13 produce the same result.
            case 13:
                return ((SelectedMediaFileItem)object).getMediaFile();
        }
    }
}

package com.talrivel.video.photos.data.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.api.gax.core.NoCredentialsProvider;
import com.google.api.gax.rpc.FixedHeaderProvider;
import com.google.photos.library.v1.PhotosLibraryClient;
import com.google.photos.library.v1.PhotosLibrarySettings;
import com.google.photos.library.v1.internal.InternalPhotosLibraryClient;
import com.google.photos.library.v1.proto.ListAlbumsRequest;
import com.google.photos.library.v1.proto.SearchMediaItemsRequest;
import com.google.photos.types.proto.MediaItem;

import domain.TokenStore;

import java.io.IOException;

/**
 * The Google Photos Library API, called with the signed-in account's token. The server is the
 * system property "photos.endpoint" (host:port), Google's by default.
 */
public class RemoteDataSource {
    private static final String DEFAULT_ENDPOINT = "photoslibrary.googleapis.com:443";
    private final TokenStore tokenStore;

    public RemoteDataSource(@NonNull TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    /**
     * A client for the current token; each call gets its own, so a new sign-in takes effect at once.
     */
    private PhotosLibraryClient client() {
        try {
            PhotosLibrarySettings settings = PhotosLibrarySettings.newBuilder()
                    .setEndpoint(System.getProperty("photos.endpoint", DEFAULT_ENDPOINT))
                    .setCredentialsProvider(NoCredentialsProvider.create())
                    .setHeaderProvider(FixedHeaderProvider.create("Authorization", "Bearer " + tokenStore.getAccessToken()))
                    .build();
            return PhotosLibraryClient.initialize(settings);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public InternalPhotosLibraryClient.ListAlbumsPagedResponse listAlbums(int pageSize, @Nullable String pageToken) {
        ListAlbumsRequest.Builder request = ListAlbumsRequest.newBuilder().setPageSize(pageSize);
        if (pageToken != null) {
            request.setPageToken(pageToken);
        }
        return client().listAlbums(request.build());
    }

    @NonNull
    public InternalPhotosLibraryClient.SearchMediaItemsPagedResponse searchMediaItems(@NonNull String albumId, int pageSize, @Nullable String pageToken) {
        SearchMediaItemsRequest.Builder request = SearchMediaItemsRequest.newBuilder().setAlbumId(albumId).setPageSize(pageSize);
        if (pageToken != null) {
            request.setPageToken(pageToken);
        }
        return client().searchMediaItems(request.build());
    }

    @Nullable
    public MediaItem getMediaItem(@NonNull String mediaItemId) {
        return client().getMediaItem(mediaItemId);
    }
}

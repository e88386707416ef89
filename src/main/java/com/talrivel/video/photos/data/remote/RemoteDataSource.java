/*
 * Calls the Google Photos Library client to list albums, to page through one album's media items
 * and to fetch a single item. Every request goes through client(). It builds a PhotosLibraryClient
 * the first time it is needed, authenticated only by a fixed Bearer header taken from the
 * TokenStore. When the stored token changes, it closes that client and builds a new one. List
 * requests carry a page size and, when one is given, the page token from the previous response.
 */
package com.talrivel.video.photos.data.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.api.gax.core.NoCredentialsProvider;
import com.google.api.gax.grpc.InstantiatingGrpcChannelProvider;
import com.google.api.gax.rpc.FixedHeaderProvider;
import com.google.photos.library.v1.PhotosLibraryClient;
import com.google.photos.library.v1.PhotosLibrarySettings;
import com.google.photos.library.v1.internal.InternalPhotosLibraryClient;
import com.google.photos.library.v1.proto.ListAlbumsRequest;
import com.google.photos.library.v1.proto.SearchMediaItemsRequest;
import com.google.photos.types.proto.MediaItem;

import domain.TokenStore;

import java.io.IOException;
import java.util.Objects;

/**
 * The Google Photos Library API, called with the signed-in account's token. The server is Google's,
 * or the one named by the system property "photos.endpoint" (host:port of a server on this machine,
 * reached without TLS).
 */
public class RemoteDataSource {
    private final TokenStore tokenStore;
    private PhotosLibraryClient client;
    /**
     * The token that client was built with; both fields are read and written only inside the
     * synchronized client().
     */
    private String clientToken;

    public RemoteDataSource(@NonNull TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    /**
     * The client for the current token; a new sign-in gets a new client at once.
     */
    private synchronized PhotosLibraryClient client() {
        String token = tokenStore.getAccessToken();
        // Compared by value, so an unchanged token reuses the open client and a changed one
        // replaces it.
        if (client == null || !Objects.equals(token, clientToken)) {
            if (client != null) {
                client.close();
            }
            try {
                PhotosLibrarySettings.Builder settings = PhotosLibrarySettings.newBuilder()
                        .setCredentialsProvider(NoCredentialsProvider.create())
                        .setHeaderProvider(FixedHeaderProvider.create("Authorization", "Bearer " + token));
                String endpoint = System.getProperty("photos.endpoint");
                if (endpoint != null) {
                    settings.setTransportChannelProvider(InstantiatingGrpcChannelProvider.newBuilder()
                            .setEndpoint(endpoint)
                            .setChannelConfigurator(builder -> builder.usePlaintext())
                            .build());
                }
                client = PhotosLibraryClient.initialize(settings.build());
                clientToken = token;
            } catch (IOException e) {
                // A failure to build the client reaches the caller of the request as an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
        }
        return client;
    }

    @NonNull
    public InternalPhotosLibraryClient.ListAlbumsPagedResponse listAlbums(int pageSize, @Nullable String pageToken) {
        ListAlbumsRequest.Builder request = ListAlbumsRequest.newBuilder().setPageSize(pageSize);
        if (pageToken != null) {
            request.setPageToken(pageToken);
        }
        // client() is called for each request, so a token change takes effect from the next call
        // on.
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

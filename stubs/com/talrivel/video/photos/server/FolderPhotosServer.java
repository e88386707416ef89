// Stand-in for Google's Photos Library server (photoslibrary.googleapis.com), which can't be reached
// here: a gRPC server on this machine that serves the albums and media items of a local folder to the
// real google-photos-library-client. Each sub-folder is an album, its files are the album's media
// items, listed by name. listAlbums and searchMediaItems page with tokens; getMediaItem looks one item
// up. Calls without a bearer token are refused as UNAUTHENTICATED. Base URLs point at a small HTTP
// server beside it, whose "=d", "=dv" and "=wW-hH" downloads return the file's bytes. Point the app at
// it with the system property "photos.endpoint" set to getEndpoint().
package com.talrivel.video.photos.server;

import androidx.annotation.NonNull;

import com.google.photos.library.v1.proto.GetMediaItemRequest;
import com.google.photos.library.v1.proto.ListAlbumsRequest;
import com.google.photos.library.v1.proto.ListAlbumsResponse;
import com.google.photos.library.v1.proto.PhotosLibraryGrpc;
import com.google.photos.library.v1.proto.SearchMediaItemsRequest;
import com.google.photos.library.v1.proto.SearchMediaItemsResponse;
import com.google.photos.types.proto.Album;
import com.google.photos.types.proto.MediaItem;
import com.google.photos.types.proto.MediaMetadata;
import com.google.protobuf.Timestamp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The constructor binds an HTTP server and a gRPC server to free loopback ports, and every gRPC
 * call passes through BearerCheck before Library answers it. Library reads the folder again on
 * each call, so listings follow what the folder holds at that moment. A media item id is the
 * URL-safe Base64 of "album/file". fileOf turns it back into a file under root, for getMediaItem
 * and for the downloads in serveFile alike.
 */
public final class FolderPhotosServer implements Closeable {
    private static final int DEFAULT_ALBUM_PAGE = 20;
    private static final int DEFAULT_MEDIA_PAGE = 25;
    private static final Metadata.Key<String> AUTHORIZATION = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);

    private final File root;
    private final Server grpcServer;
    private final HttpServer httpServer;

    private FolderPhotosServer(File root) throws IOException {
        this.root = root;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        httpServer.createContext("/media/", this::serveFile);
        httpServer.start();
        grpcServer = NettyServerBuilder.forAddress(new InetSocketAddress(loopback, 0))
                .addService(ServerInterceptors.intercept(new Library(), new BearerCheck()))
                .build()
                .start();
    }

    /**
     * Serves the folder until close() is called.
     */
    public static FolderPhotosServer start(@NonNull File root) throws IOException {
        return new FolderPhotosServer(root);
    }

    /**
     * host:port of the gRPC server, for the "photos.endpoint" setting.
     */
    public String getEndpoint() {
        return "127.0.0.1:" + grpcServer.getPort();
    }

    @Override
    public void close() {
        grpcServer.shutdownNow();
        httpServer.stop(0);
    }

    private static List<File> sorted(File[] files) {
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list);
        return list;
    }

    private List<File> albums() {
        return sorted(root.listFiles(File::isDirectory));
    }

    private static List<File> items(File album) {
        return sorted(album.listFiles(File::isFile));
    }

    private static String idOf(File item) {
        String path = item.getParentFile().getName() + "/" + item.getName();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file of a media item id, or null when the id names none.
     */
    private File fileOf(String id) {
        String path;
        try {
            path = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int slash = path.indexOf('/');
        if (slash <= 0 || path.indexOf('/', slash + 1) >= 0 || path.contains("..")) {
            return null;
        }
        File file = new File(new File(root, path.substring(0, slash)), path.substring(slash + 1));
        return file.isFile() ? file : null;
    }

    private static String mimeTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    private String baseUrlOf(File item) {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/media/" + idOf(item);
    }

    private MediaItem mediaItemOf(File file) {
        // Only the creation time is filled in; the width, height and photo or video details that
        // the Photos Library API returns are left unset.
        return MediaItem.newBuilder()
                .setId(idOf(file))
                .setFilename(file.getName())
                .setMimeType(mimeTypeOf(file))
                .setBaseUrl(baseUrlOf(file))
                .setMediaMetadata(MediaMetadata.newBuilder()
                        .setCreationTime(Timestamp.newBuilder().setSeconds(file.lastModified() / 1000)))
                .build();
    }

    private Album albumOf(File folder) {
        List<File> items = items(folder);
        Album.Builder album = Album.newBuilder()
                .setId(folder.getName())
                .setTitle(folder.getName())
                .setMediaItemsCount(items.size());
        if (!items.isEmpty()) {
            album.setCoverPhotoBaseUrl(baseUrlOf(items.get(0)));
        }
        return album.build();
    }

    /**
     * A page token is the index of the page's first entry; the last page has none.
     */
    private static int startOf(String pageToken, int size) {
        if (pageToken.isEmpty()) {
            return 0;
        }
        try {
            int start = Integer.parseInt(pageToken);
            if (start > 0 && start <= size) {
                return start;
            }
        } catch (NumberFormatException ignored) {
        }
        throw Status.INVALID_ARGUMENT.withDescription("Invalid page token").asRuntimeException();
    }

    private static String nextTokenOf(int end, int size) {
        return end < size ? String.valueOf(end) : "";
    }

    private final class Library extends PhotosLibraryGrpc.PhotosLibraryImplBase {
        @Override
        public void listAlbums(ListAlbumsRequest request, StreamObserver<ListAlbumsResponse> observer) {
            try {
                List<File> albums = albums();
                int start = startOf(request.getPageToken(), albums.size());
                int end = Math.min(albums.size(), start + (request.getPageSize() > 0 ? request.getPageSize() : DEFAULT_ALBUM_PAGE));
                ListAlbumsResponse.Builder response = ListAlbumsResponse.newBuilder().setNextPageToken(nextTokenOf(end, albums.size()));
                for (File album : albums.subList(start, end)) {
                    response.addAlbums(albumOf(album));
                }
                observer.onNext(response.build());
                observer.onCompleted();
            } catch (RuntimeException e) {
                observer.onError(e);
            }
        }

        @Override
        public void searchMediaItems(SearchMediaItemsRequest request, StreamObserver<SearchMediaItemsResponse> observer) {
            try {
                File album = new File(root, request.getAlbumId());
                // An album id is required here, so a search without one gets NOT_FOUND, and any
                // filters in the request are ignored; the Photos Library API would instead search
                // the whole library.
                if (request.getAlbumId().isEmpty() || request.getAlbumId().contains("/") || request.getAlbumId().contains("..") || !album.isDirectory()) {
                    throw Status.NOT_FOUND.withDescription("No album " + request.getAlbumId()).asRuntimeException();
                }
                List<File> items = items(album);
                int start = startOf(request.getPageToken(), items.size());
                int end = Math.min(items.size(), start + (request.getPageSize() > 0 ? request.getPageSize() : DEFAULT_MEDIA_PAGE));
                SearchMediaItemsResponse.Builder response = SearchMediaItemsResponse.newBuilder().setNextPageToken(nextTokenOf(end, items.size()));
                for (File item : items.subList(start, end)) {
                    response.addMediaItems(mediaItemOf(item));
                }
                observer.onNext(response.build());
                observer.onCompleted();
            } catch (RuntimeException e) {
                observer.onError(e);
            }
        }

        @Override
        public void getMediaItem(GetMediaItemRequest request, StreamObserver<MediaItem> observer) {
            File file = fileOf(request.getMediaItemId());
            if (file == null) {
                observer.onError(Status.NOT_FOUND.withDescription("No media item " + request.getMediaItemId()).asRuntimeException());
                return;
            }
            observer.onNext(mediaItemOf(file));
            observer.onCompleted();
        }
    }

    private static final class BearerCheck implements ServerInterceptor {
        @Override
        public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
            String authorization = headers.get(AUTHORIZATION);
            // A non-empty token after "Bearer " is all that is checked; any such token is
            // accepted, where Google's server verifies it.
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == "Bearer ".length()) {
                call.close(Status.UNAUTHENTICATED.withDescription("Missing bearer token"), new Metadata());
                return new ServerCall.Listener<Q>() {
                };
            }
            return next.startCall(call, headers);
        }
    }

    /**
     * GET /media/{id}, optionally followed by "=d", "=dv" or "=wW-hH": the file's bytes.
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/media/".length());
            int options = name.indexOf('=');
            String id = options >= 0 ? name.substring(0, options) : name;
            String option = options >= 0 ? name.substring(options + 1) : "";
            File file = fileOf(id);
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!option.isEmpty() && !option.equals("d") && !option.equals("dv") && !option.matches("w\\d+-h\\d+")) {
                exchange.sendResponseHeaders(400, -1);
            } else if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The file's bytes are sent unchanged whatever the option, so "=wW-hH" gives no
                // scaled image here, unlike Google's base URLs.
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", mimeTypeOf(file));
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }
}

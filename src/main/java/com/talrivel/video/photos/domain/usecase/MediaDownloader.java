/*
 * Downloads a media item's file into the app's holder folder as an RxJava Single and retries
 * certain HTTP failures. downloadWithSize wraps downloadPhoto in Single.fromCallable and installs
 * retryWhen through ChainStepFunction kind 1, which flatMaps each error with kind 0 into
 * handleError. A shared AtomicInteger counts attempts and a shared AtomicReference holds the
 * current item, so a refresh made in handleError after a 403 changes what the next downloadPhoto
 * attempt reads.
 */
package com.talrivel.video.photos.domain.usecase;

import android.net.Uri;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.project.exeptions.HttpErrorException;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.utils.FileDownloader;
import com.utils.FileUtils;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.media.MediaItem;

import org.reactivestreams.Publisher;

import domain.AlbumPreferences;

public class MediaDownloader {

    /**
     * Store used both to persist the updated item after a download and to refresh an item after a
     * 403.
     */
    private final AlbumPreferences repository;

    public MediaDownloader(AlbumPreferences repository) {
        this.repository = repository;
    }

    public static Publisher<?> handleErrorOf(MediaDownloader downloader, AtomicInteger retryCount, MediaItem mediaItem, AtomicReference<MediaItem> photoItemAtomicReference, Throwable throwable) {
        return downloader.handleError(retryCount, mediaItem, photoItemAtomicReference, throwable);
    }

    public static Publisher<?> retryFlowOf(MediaDownloader downloader, AtomicInteger retryCount, MediaItem mediaItem, AtomicReference<MediaItem> photoItemAtomicReference, Flowable<Throwable> errors) {
        return downloader.retryFlow(retryCount, mediaItem, photoItemAtomicReference, errors);
    }

   /**
     * Download photo or video to local storage, at the given size when width and height are both positive
     *
     * @param photoItemAtomicReference - AtomicReference<MediaItem>
     * @return Boolean - false when the file was not downloaded, otherwise true
     * @throws HttpErrorException - exception thrown by the download
     */
    private Boolean downloadPhoto(
            AtomicReference<MediaItem> photoItemAtomicReference,
            int width,
            int height) throws HttpErrorException {
        // Every read goes through the reference rather than a captured item, because handleError
        // may swap in a refreshed item between attempts.
        FileUtils.createDirectory(AppFolders.getGoogleFilesHolderFolder());

        File outputFile = new File(AppFolders.getGoogleFilesHolderFolder(), photoItemAtomicReference.get().getName());
        String photoUrl = photoItemAtomicReference.get().getImageUrl();
        String downloadUrl;
        // Sized request: width 640 and height 480 append =w640-h480; with either value zero or
        // negative the suffix is =d for images and =dv for any other media type.
        if (width > 0 && height > 0) {
            downloadUrl = photoUrl + "=w" + width + "-h" + height;
        } else {
            downloadUrl = photoUrl + ((MediaInfo.getMediaType(photoItemAtomicReference.get().getMimeType()) == MediaInfo.MediaType.IMAGE) ? "=d" : "=dv");
        }
        // The download is skipped, and true returned, only when the item already has a source URL
        // and the output file exists.
        if (!photoItemAtomicReference.get().hasSourceUrl() || !outputFile.exists()) {
            boolean downloaded = FileDownloader.downloadToFile(Uri.parse(downloadUrl), outputFile);
            // When downloadToFile returns false, nothing is saved and the method returns
            // false.
            if (downloaded) {
                // The saved file's URI becomes the item's source URL and its id goes through
                // setRating, so a later call finds a source URL and skips the download while the
                // file exists.
                MediaFile mediaFile = new MediaFile(outputFile);
                mediaFile.setLinked(true);
                MediaFileRepository.saveMediaFile(mediaFile);
                photoItemAtomicReference.get().setSourceUrl(mediaFile.getUri().toString());
                photoItemAtomicReference.get().setRating(mediaFile.getId());
                repository.updateMediaItem(photoItemAtomicReference.get());
            }
            return downloaded;
        }
        return true;
    }

    /**
     * Returns what retryWhen acts on: the one-second timer emitting triggers a new attempt, while
     * the error publisher ends the Single with that error.
     */
    private Publisher<?> handleError(AtomicInteger retryCount, MediaItem mediaItem, AtomicReference<MediaItem> photoItemAtomicReference, Throwable throwable) {
        boolean retryNeeded = false;
        if (throwable instanceof HttpErrorException) {
            HttpErrorException httpError = (HttpErrorException) throwable;
            // Integer division by 100 gives the status class, e.g. 404 gives 4 and 503 gives 5;
            // only 4xx and 5xx qualify, and any other status or non-HTTP error fails at once.
            int errorType = httpError.getStatusCode() / 100;
            if (errorType >= 4 && errorType <= 5) {
                retryNeeded = true;
            }
            if (retryNeeded) {
                // The counter starts at 1, so increments yield 2 and 3 for two retries, and the
                // third qualifying error (4) propagates.
                if (retryCount.incrementAndGet() <= 3) {

                    if (httpError.getStatusCode() == 403) {
                        // The refresh uses the original item's title and id; a null result leaves
                        // the current reference unchanged.
                        MediaItem newMediaItem = repository.refreshMediaItem(mediaItem.getTitle(), mediaItem.getId());
                        if (newMediaItem != null) {
                            photoItemAtomicReference.set(newMediaItem);
                        }
                    }
                    return Flowable.timer(1, TimeUnit.SECONDS);
                }
            }
        }
        return Flowable.error(throwable);
    }

    private Publisher<?> retryFlow(AtomicInteger retryCount, MediaItem mediaItem, AtomicReference<MediaItem> photoItemAtomicReference, Flowable<Throwable> errors) {
        return errors.flatMap(new ChainStepFunction(this, retryCount, mediaItem, photoItemAtomicReference, 0));
    }

    public Single<Boolean> download(MediaItem mediaItem) {
        return downloadWithSize(mediaItem, 0, 0);
    }

    public Single<Boolean> downloadWithSize(MediaItem mediaItem, int width, int height) {
        // A fresh counter and reference per call, so retries of one download never share state
        // with another.
        AtomicInteger retryCount = new AtomicInteger(1);
        AtomicReference<MediaItem> photoItemAtomicReference = new AtomicReference<>(mediaItem);
        return Single.fromCallable(() -> downloadPhoto(photoItemAtomicReference, width, height))
                .retryWhen(new ChainStepFunction(this, retryCount, mediaItem, photoItemAtomicReference, 1));
    }
}

/*
 * Keeps the media file repository in step with the device's media. It reads the current image and
 * video lists, checks that each file still exists and loads missing metadata, then keeps images
 * and videos that pass a size or duration test, saves them, deletes records of missing files and
 * fills in geolocation. scanAllFiles is the main path; it and addNewFiles hold the class lock so
 * they do not overlap, and each sync step blocks by polling an AtomicInteger until every started
 * metadata load has called back. Static state records when the last scan started and the newest
 * creation time saved, which MediaScanService reads. A MediaChangedEvent is posted whenever
 * records are deleted or a save raises that newest time.
 */
package com.talrivel.video.services;

import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.location.GeoLocation;
import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.controllers.location.LocationCache;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.media.metadata.MetaDataManager;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.utils.NetworkMonitor;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

import events.MediaChangedEvent;
import tasks.TaskChain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaScanner {

    private static final String TAG = Log.getClassTag(MediaScanner.class);

    /**
     * One minute; MediaScanService retries a scan after this long when no file date has been
     * recorded.
     */
    static final long SCAN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    // Scanning info
    private static long lastScanStart = 0;
    /**
     * Largest creation time in milliseconds seen in a saved list or a first-scan repository list;
     * 0 until the first update, and only ever raised, under latestFileDateLock.
     */
    private static long latestFileDate = 0;
    /**
     * Guards the compare-and-raise of latestFileDate; reads through getLatestFileDate take no
     * lock.
     */
    private static final Object latestFileDateLock = new Object();

    //---------- Direct calls ----------
    public static void processFiles(List<MediaFile> mediaFiles, Runnable onComplete) {
        saveFilesThenRun(mediaFiles, onComplete);
    }

    public static void deleteFilesAndRun(List<MediaFile> mediaFiles, Runnable onComplete) {
        deleteFilesThenRun(mediaFiles, onComplete);
    }

    public static int compareByDate(MediaFile o1, MediaFile o2) {
        return compareByCreationDate(o1, o2);
    }

    public static Long getCreationTimeMs(MediaFile mediaFile) {
        return getCreationTime(mediaFile);
    }

    public static long getLatestFileDate() {
        return latestFileDate;
    }

    public static boolean isImageFile(MediaFile mediaFile) {
        return isImage(mediaFile);
    }

    /**
     * The flag is passed on as rescanAll, which only decides whether latestFileDate is first
     * raised from the stored image records.
     */
    public static void syncImageFilesIfNeeded(boolean syncIfNeeded, List<MediaFile> mediaFiles) {
        syncImageFiles(syncIfNeeded, mediaFiles);
    }

    public static boolean isVideoFile(MediaFile mediaFile) {
        return isVideo(mediaFile);
    }

    public static void syncVideoFilesIfNeeded(boolean syncIfNeeded, List<MediaFile> mediaFiles) {
        syncVideoFiles(syncIfNeeded, mediaFiles);
    }

    public static long getLastScanStart() {
        return lastScanStart;
    }

    public static int compareCreationTimes(MediaFile o1, MediaFile o2) {
        return compareByCreationTime(o1, o2);
    }

    public static void applyMetaDataTask(MediaFile mediaFile, Map<Integer, MediaFile> newMediaFiles, List<MediaFile> validMediaFiles, MetaData metaData) {
        applyMetaData(mediaFile, newMediaFiles, validMediaFiles, metaData);
    }

    public static void loadFileMetaDataTask(MediaFile mediaFile, Map<Integer, MediaFile> newMediaFiles, List<MediaFile> validMediaFiles, AtomicInteger metaDataLoadsCount, TaskChain<MetaData> result) {
        loadFileMetaData(mediaFile, newMediaFiles, validMediaFiles, metaDataLoadsCount, result);
    }

    public static void loadNewFilesPublic(List<MediaFile> existingMediaFiles, Map<Integer, MediaFile> newMediaFiles, List<MediaFile> validMediaFiles, Map<Integer, MediaFile> nonExistingMediaFiles) {
        loadNewFiles(existingMediaFiles, newMediaFiles, validMediaFiles, nonExistingMediaFiles);
    }

    public static void callbackDispatcher(MediaFile mediaFile, List<MediaFile> validNewMediaFiles, AtomicInteger metaDataLoadsCount, TaskChain<MetaData> result) {
        addMediaFile(mediaFile, validNewMediaFiles, metaDataLoadsCount, result);
    }

    public static void collectMetadataTask(List<MediaFile> existingNewMediaFiles, List<MediaFile> validNewMediaFiles) {
        collectMetadata(existingNewMediaFiles, validNewMediaFiles);
    }

    public static void scanAll() {
        scanAllFiles();
    }

    //---------- Resources calls ----------

    public static void syncDocuments() {
        syncDocumentFiles();
    }

    public static void addFiles(List<Uri> files) {
        addNewFiles(files);
    }

    public static void refreshFilesNow(List<MediaFile> mediaFiles) {
        refreshFiles(mediaFiles);
    }

    public static void refreshMediaInfo(final List<MediaFile> mediaFiles) {
        reloadFiles(mediaFiles);
    }

    //---------- Implementation ----------

    private static void reloadFiles(final List<MediaFile> mediaFiles) {
        loadMediaInfo(mediaFiles);
    }

    private static void refreshFiles(final List<MediaFile> mediaFiles) {
        loadMediaInfo(mediaFiles);
    }

    public static void addFromUris(@NonNull List<Uri> uris) {
        TaskExecutor.traceRun(TAG, "Adding", () -> addNewFiles(uris));
    }

    private static void loadMediaInfo(@NonNull List<MediaFile> mediaFiles) {
        // An empty list returns before any work, so nothing is saved or geolocated.
        if (CollectionUtils.isEmpty(mediaFiles)) {
            return;
        }

        // Synchronized because metadata load callbacks add to it as well as the loop in
        // collectMetadata.
        List<MediaFile> updatedFiles = Collections.synchronizedList(new ArrayList<>(64));

        TaskExecutor.traceRun(TAG, "Load media files info", () -> collectMetadata(mediaFiles, updatedFiles));

        // Only the files kept by collectMetadata are saved; nothing is deleted on this path.
        updateMediaFiles(updatedFiles, null);
        updateGeolocation(updatedFiles);
    }

    private static void addNewFiles(List<Uri> uris) {
        // Shares the class lock with scanAllFiles, so adding files never interleaves with a full
        // scan.
        synchronized (MediaScanner.class) {
            List<MediaFile> mediaFiles = CollectionUtils.mapList(uris, MediaStoreHelper::getMediaFile);

            List<MediaFile> newImages = CollectionUtils.filter(mediaFiles, MediaScanner::isImage);
            List<MediaFile> newVideos = CollectionUtils.filter(mediaFiles, MediaScanner::isVideo);

            // Images and videos take the same loadMediaInfo path, since refreshFiles and
            // reloadFiles are identical; files of any other type are not saved but still appear in
            // the posted list.
            TaskExecutor.traceRun(TAG, "Add video files", () -> refreshFiles(newVideos));
            TaskExecutor.traceRun(TAG, "Add image files", () -> reloadFiles(newImages));

            // false marks this list as added files rather than a full-scan result.
            AsyncLoader.post(new FileListTask(mediaFiles, false));
        }
    }

    private static void saveFilesThenRun(List<MediaFile> mediaFiles, Runnable onComplete) {
        updateMediaFiles(mediaFiles, null);
        TaskExecutor.consumeIfNonNull(onComplete, Runnable::run);
    }

    /**
     * Runs the delete on a background thread; onComplete may be null and is then skipped by the
     * check in deleteFilesThenRun.
     */
    public static void deleteFilesAsync(@NonNull List<MediaFile> mediaFiles, @Nullable Runnable onComplete) {
        TaskExecutor.postToBackground(() -> deleteFilesThenRun(mediaFiles, onComplete));
    }

    public static void saveFilesAsync(@NonNull List<MediaFile> mediaFiles, @Nullable Runnable onComplete) {
        TaskExecutor.postToBackground(() -> saveFilesThenRun(mediaFiles, onComplete));
    }

    private static void deleteFilesThenRun(List<MediaFile> mediaFiles, Runnable onComplete) {
        deleteFiles(mediaFiles);
        if (onComplete != null) {
            onComplete.run();
        }
    }

    public static void deleteFiles(@NonNull List<MediaFile> mediaFiles) {
        // Only the ids are handed to the repository.
        MediaFileRepository.deleteByIds(CollectionUtils.mapList(mediaFiles, MediaFile::getId));
    }

    private static void collectMetadata(List<MediaFile> existingNewMediaFiles, List<MediaFile> validNewMediaFiles) {
        // Orders the files by creation date before any loads start.
        CollectionUtils.sortList(existingNewMediaFiles, MediaScanner::compareByCreationDate, true);
        // Counts metadata loads started but not yet called back.
        AtomicInteger metaDataLoadsCount = new AtomicInteger(0);
        for (MediaFile mediaFile : existingNewMediaFiles) {
            // Files missing on disk are skipped here rather than deleted.
            if (!fileExists(mediaFile)) {
                continue;
            }
            if (!mediaFile.hasMetaData()) {
                // Incremented before the load starts, so a callback that finishes at once still
                // leaves the count balanced.
                metaDataLoadsCount.incrementAndGet();
                MetaDataManager.loadMetaDataAsync(mediaFile, result ->
                        addMediaFile(mediaFile, validNewMediaFiles, metaDataLoadsCount, result));
            } else if (isMediaWorthIndexing(mediaFile)) {
                validNewMediaFiles.add(mediaFile);
                Log.info(TAG, "New media: ", mediaFile);
            }
        }
        // Blocks the calling thread, checking every 100 ms, until every started load has called
        // back, so the caller sees the full list when this returns.
        while (metaDataLoadsCount.get() > 0) {
            SystemClock.sleep(100);
        }
    }

    /**
     * An empty result leaves the metadata as it was, and the file is tested for indexing only if it
     * has metadata.
     * The decrement comes last, so the waiting loop only returns after the add.
     */
    private static void addMediaFile(MediaFile mediaFile, List<MediaFile> validNewMediaFiles, AtomicInteger metaDataLoadsCount, TaskChain<MetaData> result) {
        result.dispatch(mediaFile::setMetaData);
        // isMediaWorthIndexing reads the metadata without a null check, so the hasMetaData test
        // has to come first.
        if (mediaFile.hasMetaData() && isMediaWorthIndexing(mediaFile)) {
            validNewMediaFiles.add(mediaFile);
            Log.info(TAG, "New media: ", mediaFile);
        }
        metaDataLoadsCount.decrementAndGet();
    }

    /**
     * Entry point used by MediaScanService.ScanTask.
     */
    public static void startScan() {
        TaskExecutor.traceRun(TAG, "Scanning", MediaScanner::scanAllFiles);
    }

    private static void scanAllFiles() {
        synchronized (MediaScanner.class) {
            // Since the start stamp is set right after and never reset, only the first scan of the
            // process sees 0 and rescans everything.
            boolean rescanAll = lastScanStart == 0;
            // Stamped before the work, so isScanNeeded sees a start time even if a later step
            // fails.
            lastScanStart = SystemClock.uptimeMillis();

            // The provider supplies the device lists: images from getRecentMediaFiles and videos
            // from getMediaFiles.
            DefaultMediaFilesProvider mediaFilesProvider = new DefaultMediaFilesProvider();

            List<MediaFile> imageFiles = mediaFilesProvider.getRecentMediaFiles();
            List<MediaFile> videoFiles = mediaFilesProvider.getMediaFiles();

            Log.debug(TAG, "Finding files :", " images - ", imageFiles.size(), " videos - ", videoFiles.size());

            // SyncRunnable type 0 syncs videos and type 1 syncs images, each checking the device
            // list against the stored records.
            TaskExecutor.traceRun(TAG, "Sync video files", new SyncRunnable(0, videoFiles, rescanAll));
            TaskExecutor.traceRun(TAG, "Sync image files", new SyncRunnable(1, imageFiles, rescanAll));
            // Document records are checked for existence only, because they are not in either
            // device list.
            TaskExecutor.traceRun(TAG, "Sync external files", MediaScanner::syncDocumentFiles);

            // Images come first, then videos; true marks the list as a full-scan result, posted
            // after all three syncs.
            List<MediaFile> allFiles = new ArrayList<>();
            allFiles.addAll(imageFiles);
            allFiles.addAll(videoFiles);
            FileListTask filesTask = new FileListTask(allFiles, true);
            AsyncLoader.post(filesTask);
        }
    }

    private static void syncImageFiles(boolean rescanAll, List<MediaFile> mediaFiles) {
        List<MediaFile> newMediaFiles = MediaFileRepository.imageQuery().fetch();

        if (rescanAll) {
            // On the first scan the newest stored creation time raises latestFileDate, so
            // isScanNeeded sees a nonzero date even if nothing new gets saved.
            updateLatestFileDate(newMediaFiles);
        }

        syncMediaFiles(mediaFiles, newMediaFiles);
    }

    private static void syncVideoFiles(boolean rescanAll, List<MediaFile> mediaFiles) {
        List<MediaFile> newMediaFiles = MediaFileRepository.videoQuery().fetch();

        if (rescanAll) {
            updateLatestFileDate(newMediaFiles);
        }

        syncMediaFiles(mediaFiles, newMediaFiles);
    }

    private static void syncDocumentFiles() {
        // The same list is passed as both sides, so every stored record that still exists is
        // already in the map and loadNewFiles loads nothing, while records missing on disk end up
        // in the delete list.
        List<MediaFile> documentFiles = MediaFileRepository.allMediaQuery().setPathFilter("/document/").fetch();
        // Check and remove not existing files
        syncMediaFiles(documentFiles, documentFiles);
    }

    private static void syncMediaFiles(@NonNull List<MediaFile> previousMediaFiles, @NonNull List<MediaFile> newMediaFiles) {
        // Concurrent maps because metadata callbacks write into the valid map while the loop in
        // loadNewFiles reads it.
        Map<Integer, MediaFile> validMediaFiles = new ConcurrentHashMap<>(previousMediaFiles.size());
        Map<Integer, MediaFile> invalidMediaFiles = new ConcurrentHashMap<>(32);

        // Stored records are split by whether the file still exists; the id is the key in both
        // maps.
        for (MediaFile mediaFile : newMediaFiles) {
            if (fileExists(mediaFile)) {
                validMediaFiles.put(mediaFile.getId(), mediaFile);
            } else {
                invalidMediaFiles.put(mediaFile.getId(), mediaFile);
            }
        }

        List<MediaFile> validNewMediaFiles = Collections.synchronizedList(new ArrayList<>(64));

        // loadNewFiles blocks until its metadata loads finish, so both maps and the kept list are
        // complete for the steps below.
        TaskExecutor.traceRun(TAG, "Load media files info", () ->
                loadNewFiles(previousMediaFiles, validMediaFiles, validNewMediaFiles, invalidMediaFiles)
        );

        // Delete deleted files
        List<MediaFile> deletedMediaFiles = CollectionUtils.copyList(invalidMediaFiles.values());
        // Saves the kept files and deletes the records of missing files in one call, so at most
        // one change event is posted.
        updateMediaFiles(validNewMediaFiles, deletedMediaFiles);

        // Geolocate files
        updateGeolocation(validNewMediaFiles);
        // Each call builds its own per-day location map, so a location found in one list is never
        // applied to the other.
        updateGeolocation(newMediaFiles);
    }

    private static void loadNewFiles(
            List<MediaFile> existingMediaFiles,
            Map<Integer, MediaFile> newMediaFiles,
            List<MediaFile> validMediaFiles,
            Map<Integer, MediaFile> nonExistingMediaFiles
    ) {
        // Orders the device files by creation time before any loads start.
        CollectionUtils.sortList(existingMediaFiles, MediaScanner::compareByCreationTime, true);
        AtomicInteger metaDataLoadsCount = new AtomicInteger(0);
        for (MediaFile mediaFile : existingMediaFiles) {
            // A file whose id is already in the map, as a stored record or an earlier entry of
            // this list, is skipped.
            MediaFile newMediaFile = newMediaFiles.get(mediaFile.getId());
            if (ObjectUtils.isNull(newMediaFile)) {
                if (fileExists(mediaFile)) {
                    // The put marks the id as handled so a duplicate later in the list is skipped;
                    // only files without metadata start a load, and each load is counted.
                    if ((newMediaFiles.put(mediaFile.getId(), mediaFile) == null) && (!mediaFile.hasMetaData())) {
                        metaDataLoadsCount.incrementAndGet();
                        MetaDataManager.loadMetaDataAsync(mediaFile, result ->
                                loadFileMetaData(mediaFile, newMediaFiles, validMediaFiles, metaDataLoadsCount, result));
                    }
                } else {
                    // A device file missing both on disk and in the records goes to the delete
                    // list.
                    nonExistingMediaFiles.put(mediaFile.getId(), mediaFile);
                }
            }
        }

        // Same 100 ms polling wait as in collectMetadata, ending when every load has called back.
        while (metaDataLoadsCount.get() > 0) {
            SystemClock.sleep(100);
        }
    }

    private static void applyMetaData(MediaFile mediaFile, Map<Integer, MediaFile> newMediaFiles, List<MediaFile> validMediaFiles, MetaData metaData) {
        mediaFile.setMetaData(metaData);
        // Re-puts the same file under its id, so the map holds the version that carries the
        // metadata.
        newMediaFiles.put(mediaFile.getId(), mediaFile);
        if (isMediaWorthIndexing(mediaFile)) {
            validMediaFiles.add(mediaFile);
            Log.info(TAG, "New media: ", mediaFile);
        }
    }

    private static void loadFileMetaData(MediaFile mediaFile, Map<Integer, MediaFile> newMediaFiles, List<MediaFile> validMediaFiles, AtomicInteger metaDataLoadsCount, TaskChain<MetaData> result) {
        result.dispatch(metaData -> applyMetaData(mediaFile, newMediaFiles, validMediaFiles, metaData));
        // Decremented whether or not the result carried metadata, and only after the dispatch, so
        // the waiting loop ends only once the file has been added or dropped.
        metaDataLoadsCount.decrementAndGet();
    }

    private static boolean isImage(MediaFile mediaFile) {
        return mediaFile.getMediaType() == MediaInfo.MediaType.IMAGE;
    }

    private static boolean isVideo(MediaFile mediaFile) {
        return mediaFile.getMediaType() == MediaInfo.MediaType.VIDEO;
    }

    public static boolean isMediaWorthIndexing(@NonNull MediaFile mediaFile) {
        switch (mediaFile.getMediaType()) {
            case IMAGE:
                Point pooledPoint = ViewUtils.getPooledPoint();
                // Worked example: a pooled point of 1080 by 2340 gives a maxSize of 2340, so a
                // 4000 by 3000 image passes and a 4000 by 2000 image fails, since both sides must
                // exceed it.
                int maxSize = Math.max(pooledPoint.x, pooledPoint.y);

                MetaData metaData = mediaFile.getMetaData();
                return metaData.getHeight() > maxSize && metaData.getWidth() > maxSize;
            case VIDEO:
                // Videos must run longer than 2000 ms; every media type other than image and video
                // is never indexed.
                return mediaFile.getMetaData().getDurationMs() > 2000;
        }
        return false;
    }

    private static void updateGeolocation(@NonNull List<MediaFile> mediaFiles) {
        // Without a network connection nothing is geocoded or saved.
        if (!NetworkMonitor.isConnected()) {
            return;
        }

        Map<CalendarDate, GeoLocation> knownLocations = new HashMap<>();
        List<MediaFile> updatedFiles = new ArrayList<>(mediaFiles.size());

        for (MediaFile mediaFile : mediaFiles) {
            MetaData metaData = mediaFile.getMetaData();

            // The first pass fills missing locations per file and records a location for each
            // calendar day from files that have both GPS and geo data; the first location parsed
            // for a day is kept.
            if (GeocoderHelper.fillMissingLocation(metaData)) {
                Log.info(TAG, "Update Geolocation: ", mediaFile);
                updatedFiles.add(mediaFile);
            }
            if (metaData.hasGPSLocation() && metaData.hasGeoLocation()) {
                // Day key is the creation date with the time of day cleared, so all files from one
                // day share it.
                CalendarDate fileDate = new CalendarDate(mediaFile.getCreationDate()).clearTime();
                if (!knownLocations.containsKey(fileDate)) {
                    GeoLocation location = GeocoderHelper.parseLocation(metaData);
                    if (location != null) {
                        knownLocations.put(fileDate, location);
                    }
                }
            }
        }
        for (MediaFile mediaFile : mediaFiles) {
            MetaData metaData = mediaFile.getMetaData();
            // The second pass only touches files with neither GPS nor geo data; location is null
            // for a day with no known location, and applyLocation's result decides whether the
            // file is saved.
            if (!metaData.hasGPSLocation() && !metaData.hasGeoLocation()) {
                CalendarDate fileDate = new CalendarDate(mediaFile.getCreationDate()).clearTime();
                GeoLocation location = knownLocations.get(fileDate);
                if (GeocoderHelper.applyLocation(metaData, location)) {
                    Log.info(TAG, "Update known Geolocation by same day: ", mediaFile);
                    updatedFiles.add(mediaFile);
                }
            }
        }
        // Saves only files changed in either pass; an empty list saves nothing and posts no event.
        updateMediaFiles(updatedFiles, null);
        Log.info(TAG, "Base location: ", LocationCache.getCachedBaseLocation());
    }

    private static boolean updateLatestFileDate(@NonNull List<MediaFile> mediaFiles) {
        if (CollectionUtils.isNotEmpty(mediaFiles)) {
            // Worked example: creation times 1000, 5000 and 3000 give 5000, which replaces a
            // stored 4000 and returns true.
            Long latestDate = CollectionUtils.maxOf(CollectionUtils.mapList(mediaFiles, MediaScanner::getCreationTime), Long::compare);
            synchronized (latestFileDateLock) {
                // Only raises the value; the result tells updateMediaFiles whether to post a
                // change event.
                if (latestDate > latestFileDate) {
                    latestFileDate = latestDate;
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean fileExists(@NonNull MediaFile mediaFile) {
        return mediaFile.checkExists();
    }

    /**
     * A null or empty deleted list skips the delete; re-saving files no newer than latestFileDate,
     * such as geolocation updates, saves them but posts no event.
     */
    public static void updateMediaFiles(@NonNull List<MediaFile> updatedFiles, @Nullable List<MediaFile> deletedFiles) {
        boolean changed = false;
        if (CollectionUtils.isNotEmpty(deletedFiles)) {
            changed = true;
            MediaFileRepository.deleteByIds(CollectionUtils.mapList(deletedFiles, MediaFile::getId));
        }
        if (CollectionUtils.isNotEmpty(updatedFiles)) {
            MediaFileRepository.saveMediaFiles(updatedFiles);

            // The |= keeps a true set by the delete above.
            changed |= updateLatestFileDate(updatedFiles);
        }
        if (changed) {
            notifyMediaChanged();
        }
    }

    private static int compareByCreationDate(MediaFile o1, MediaFile o2) {
        // Ascending order by creation time in milliseconds; compareByCreationTime below is
        // identical.
        return Long.compare(o1.getCreationDate().getTime(), o2.getCreationDate().getTime());
    }

    private static int compareByCreationTime(MediaFile o1, MediaFile o2) {
        return Long.compare(o1.getCreationDate().getTime(), o2.getCreationDate().getTime());
    }

    private static Long getCreationTime(MediaFile mediaFile) {
        return mediaFile.getCreationDate().getTime();
    }

    private static void notifyMediaChanged() {
        AsyncLoader.post(new MediaChangedEvent());
    }
}

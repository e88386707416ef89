/*
 * Wraps the Android MediaStore for this package. A new media file is registered by findMediaUri
 * and insertMedia, then filled by copyStreamTo. queryImages and queryVideos search by size and
 * path, and queryMediaFileUncached builds a MediaFile from file, document or MediaStore URIs.
 * Aspect ratio and dominant resolution over a set of URIs come from MediaFile metadata held in a
 * static LRU cache. Most methods branch on API level: 29+ uses IS_PENDING and relative_path, older
 * levels use the absolute DATA path, and 26+ passes query arguments as a Bundle.
 */
package com.talrivel.video.controllers.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.annotation.RequiresApi;

import com.talrivel.transcoder.domain.ValueMapper;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.previewsegment.editmedia.EditMediaDispatcher;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.FileNameGenerator;
import com.utils.FileUtils;
import com.utils.FilePickerUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.StreamUtils;
import com.utils.UriUtils;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;
import com.utils.ViewUtils;
import com.utils.cursor.CachedCursor;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import reactive.CompletableEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MediaStoreHelper {
  private static final String TAG = Log.getClassTag(MediaStoreHelper.class);

  /**
   * Cache read through getCachedMediaFile, which strips the query string first, so a URI with and
   * without a query share one entry.
   */
  private static final LruCache2<Uri, MediaFile> cache = new LruCache2<Uri, MediaFile>(64, new ValueMapper(24));

  /**
   * Columns read back by getMediaFileFromStoreCursor; queryImages, queryVideos and
   * queryMediaFileUncached all query with this set.
   */
  private static final String[] projection = {
      MediaStore.Video.VideoColumns._ID,
      MediaStore.Video.VideoColumns.DISPLAY_NAME,
      MediaStore.Video.VideoColumns.SIZE,
      MediaStore.Video.VideoColumns.DATE_MODIFIED,
      MediaStore.Video.VideoColumns.MIME_TYPE};

  public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

  /**
   * Creates a MediaStore row for the file, copies the bytes into it and runs the emitter only on
   * success. Every failure is logged and swallowed, so a caller sees failure only as the emitter
   * never running.
   */
  private static void copyFileToMediaStore(File file, CompletableEmitter completableEmitter) {
    try {
      Uri uri = findMediaUri(file);
      if (ObjectUtils.isNotNull(uri)) {
        boolean copied;
        try (FileInputStream in = new FileInputStream(file)) {
          copied = copyStream(uri, in);
        }
        if (copied) {
          completableEmitter.run();
        } else {
          // A failed copy leaves an empty row behind, so it is deleted.
          AndroidUtils.getContentResolver2().delete(uri, null, null);
        }
      }
    } catch (Throwable th) {
      Log.error(TAG, th);
    }
  }

  @NonNull
  private static MediaFile getMediaFileFromCursor(@NonNull Cursor cursor, @NonNull Uri uri) {
    CachedCursor cachedCursor = CachedCursor.wrap(cursor);
    String fileName = cachedCursor.getStringByName("_display_name");
    long fileSize = cachedCursor.getLongByName("_size");
    long lastModified = cachedCursor.getLongByName("last_modified");
    String mimeType = cachedCursor.getStringByName("mime_type");
    return new MediaFile(MediaFile.getFileId(fileName, fileSize),
        fileName,
        uri.toString(),
        fileSize,
        mimeType,
        new Date(lastModified));
  }

  @NonNull
  private static MediaFile getMediaFileFromStoreCursor(@NonNull Cursor cursor, @Nullable Uri uri) {
    CachedCursor cachedCursor = CachedCursor.wrap(cursor);
    int id = cachedCursor.getIntByName(MediaStore.MediaColumns._ID);
    String fileName = cachedCursor.getStringByName(MediaStore.MediaColumns.DISPLAY_NAME);
    long fileSize = cachedCursor.getLongByName(MediaStore.MediaColumns.SIZE);
    String mimeType = cachedCursor.getStringByName(MediaStore.MediaColumns.MIME_TYPE);
    // DATE_MODIFIED is in seconds, so for example 60 becomes 60000 ms.
    Date modifiedDate = new Date(cachedCursor.getLongByName(MediaStore.MediaColumns.DATE_MODIFIED) * 1000);
    MediaInfo.MediaType mediaType = MediaInfo.getMediaType(mimeType);
    // With no URI given, one is rebuilt from the collection matching the MIME type plus the row
    // id, e.g. a video row with id 42 becomes the video EXTERNAL_CONTENT_URI with 42 appended.
    if (uri == null) {
      Uri uriList;
      switch (mediaType) {
        case VIDEO:
          uriList = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          break;
        case IMAGE:
          uriList = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          break;
        case AUDIO:
          uriList = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          break;
        default:
          uriList = null;
      }
      uri = ContentUris.withAppendedId(uriList, id);
    }

    return new MediaFile(id, fileName, uri.toString(), fileSize, mimeType, modifiedDate);
  }

  public static void copyFileToMediaStoreAsync(@NonNull File file, final @NonNull CompletableEmitter completableEmitter) {
    // Returns at once; the copy runs on a background thread through TaskExecutor.
    TaskExecutor.runOffMainThread(new SwitchingObserver(file, completableEmitter, 7));
  }

  public static boolean copyStream(@NonNull Uri uri, @NonNull InputStream inputStream) {
    // Same as copyStreamTo without progress reporting; the caller still owns and closes the input
    // stream.
    return copyStreamTo(uri, inputStream, null);
  }

  public static boolean copyStreamTo(@NonNull Uri uri, @NonNull InputStream inputStream, @Nullable StreamUtils.CopyProgressListener copyProgressListener) {
    // On API 29+, the row is marked pending while writing so other apps do not see a partly
    // written file. The finally block clears the flag even when the copy fails or the return below
    // runs.
    if (Build.VERSION.SDK_INT >= 29) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.IS_PENDING, Boolean.TRUE);
      AndroidUtils.getContentResolver2().update(uri, values, null, null);
      try (OutputStream outputStream = AndroidUtils.getContentResolver2().openOutputStream(uri)) {
        StreamUtils.copyStream(inputStream, outputStream, copyProgressListener);
      } catch (IOException e) {
        return false;
      } finally {
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, Boolean.FALSE);
        AndroidUtils.getContentResolver2().update(uri, values, null, null);
      }
    } else {
      File output;
      try {
        // Older levels write straight to the DATA path that insertMedia stored; a null path makes
        // File throw, which is caught and gives false.
        output = new File(getFilePath(uri));
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
          StreamUtils.copyStream(inputStream, outputStream, copyProgressListener);
        }
      } catch (Exception e) {
        return false;
      }
      // Asks the media scanner to index the new file, since writing through a plain path does not
      // update MediaStore.
      Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      mediaScanIntent.setData(Uri.fromFile(output));
      AndroidUtils.getContext().sendBroadcast(mediaScanIntent);
    }
    return true;
  }

  public static Resolution getResolution2(Uri uri) {
    // Reads cached metadata only; see getResolutionOf.
    return getResolutionOf(uri);
  }

  public static VideoAspectRatio getAspectRatio(Resolution resolution) {
    return toAspectRatio(resolution);
  }

  public static VideoResolution resolveResolution(VideoResolution videoResolution) {
    return identity(videoResolution);
  }

  public static void importFile(File file, CompletableEmitter completableEmitter) {
    // Same as copyFileToMediaStore, on the calling thread.
    copyFileToMediaStore(file, completableEmitter);
  }

  public static MediaFile getMediaFile(Uri uri) {
    // Always queries the provider; the cache is neither read nor filled here.
    return queryMediaFileUncached(uri);
  }

  public static MediaFile queryMediaFile(Uri uri) {
    // Cache lookup only: returns null if the URI was not cached.
    return getCachedFile(uri);
  }

  @NonNull
  private static Uri findMediaUri(@NonNull File file) {
    String fileName = file.getName();
    switch (MediaInfo.getMediaType(FileUtils.getMimeType(fileName))) {
      case VIDEO:
      case AUDIO:
      case IMAGE:
        break;
      default:
        throw new RuntimeException("Wrong mimeType");
    }
    // Retries with the next duplicate name until an insert succeeds
    while (true) {
      try {
        Uri uri = insertMedia(fileName);
        if (uri != null) {
          return uri;
        }
        fileName = FileNameGenerator.nextDuplicateName(fileName);
      } catch (Throwable th) {
        Log.warn(TAG, th);
        fileName = FileNameGenerator.nextDuplicateName(fileName);
      }
    }
  }

  @Nullable
  public static Uri insertMedia(@NonNull String fileName) {
    Uri uri;
    String directory;
    String mimeType = FileUtils.getMimeType(fileName);
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.TITLE, fileName);
    values.put("_display_name", fileName);
    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    // DATE_ADDED is in seconds while DATE_TAKEN below is in milliseconds.
    values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
    MediaInfo.MediaType mediaType = MediaInfo.getMediaType(mimeType);
    switch (mediaType) {
      case VIDEO:
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        directory = Environment.DIRECTORY_MOVIES;
        break;
      case AUDIO:
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        directory = Environment.DIRECTORY_MUSIC;
        break;
      case IMAGE:
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        directory = Environment.DIRECTORY_PICTURES;
        break;
      default:
        throw new RuntimeException("Wrong mimeType");
    }
    if (Build.VERSION.SDK_INT >= 29) {
      // relative_path puts the file under Movies, Music or Pictures without an absolute path.
      values.put("relative_path", directory);
      values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
    } else {
      File storage = Environment.getExternalStoragePublicDirectory(directory);
      File outputFile = new File(storage, fileName);
      // Before API 29 the absolute target path is stored; copyStreamTo later reads it back through
      // getFilePath.
      values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
    }
    return AndroidUtils.getContentResolver2().insert(uri, values);
  }

  /**
   * Keeps only videos with an mp4, mkv or avi extension and images with jpg or jpeg. Audio and all
   * other types give false, e.g. "song.mp3" with audio/mpeg.
   */
  private static boolean isSupportedMedia(@NonNull MediaFile mediaFile) {
    String fileExtension = FileUtils.getExtension(mediaFile.getName());
    MediaInfo.MediaType mediaType = MediaInfo.getMediaType(mediaFile.getMimeType());
    switch (mediaType) {
      case VIDEO:
        return isVideoExtension(fileExtension);
      case IMAGE:
        return isImageExtension(fileExtension);
      default:
        return false;
    }
  }

  @Deprecated
  @RequiresApi(28)
  @Nullable
  public static String getFilePath(@NonNull Uri uri) {
    String filePath = null;
    String[] projection = new String[]{MediaStore.MediaColumns.DATA};
    try (Cursor cursor = AndroidUtils.getContentResolver2().query(uri, projection, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        filePath = cursor.getString(index);
      }
    }
    return filePath;
  }

  public static boolean isAudioExtension(@NonNull String extension) {
    // Case-sensitive exact match, so "MP3" gives false.
    switch (extension) {
      case "mp3":
      case "wav":
        return true;
    }
    return false;
  }

  public static boolean isImageExtension(@NonNull String extension) {
    switch (extension) {
      case "jpg":
      case "jpeg":
        return true;
    }
    return false;
  }

  @NonNull
  public static VideoAspectRatio getAspectRatioOf(@NonNull Collection<Uri> uriList) {
    // Each URI is mapped to a Resolution, then to a VideoAspectRatio. The first ratio in enum
    // order whose share is at least 70 wins. For example, 8 of 10 mapping to one ratio gives 80
    // and returns it; a 6/4 split reaches neither and falls back to 1x1.
    List<Resolution> resolutionList = toResolutions(uriList);
    List<VideoAspectRatio> aspectRatioList = CollectionUtils.mapList(resolutionList, new EditMediaDispatcher(18));

    for (VideoAspectRatio ratio : VideoAspectRatio.values()) {
      if (CollectionUtils.percentageOf(aspectRatioList, ratio) >= (float) 70.0) {
        return ratio;
      }
    }

    return VideoAspectRatio.ASPECT_RATIO_1x1;
  }

  public static boolean isVideoExtension(@NonNull String extension) {
    // Case-sensitive exact match, so "MP4" gives false.
    switch (extension) {
      case "mp4":
      case "mkv":
      case "avi":
        return true;
    }
    return false;
  }

  @NonNull
  public static List<MediaFile> queryImages(@NonNull String query) {
    Uri imagesUri;
    if (Build.VERSION.SDK_INT >= 29) {
      imagesUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    } else {
      imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
    Cursor cursor;
    ContentResolver contentResolver = AndroidUtils.getContentResolver2();
    String selection = MediaStore.Images.Media.WIDTH + ">? AND " +
        MediaStore.Images.Media.HEIGHT + ">? AND " + getPathColumn() + " LIKE ?";
    Point point = ViewUtils.getPooledPoint();
    String maxLength = String.valueOf(Math.max(point.x, point.y));
    String[] selectionArgs = {maxLength, maxLength, "%" + query + "%"};
    // Same selection, arguments and descending sort as the else branch, passed as ContentResolver
    // query-argument keys; sort direction 1 means descending.
    if (Build.VERSION.SDK_INT >= 26) {
      Bundle queryArgs = new Bundle();
      queryArgs.putInt("android:query-arg-sort-direction", 1);
      queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{MediaStore.Images.ImageColumns.DATE_MODIFIED});
      queryArgs.putString("android:query-arg-sql-selection", selection);
      queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
      cursor = FileSystemHelper.queryWithArgs(contentResolver, imagesUri, projection, queryArgs);
    } else {
      cursor = contentResolver.query(imagesUri, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
    }
    ArrayList<MediaFile> result = new ArrayList<>();
    // On any failure the cursor is closed, a failure to close is attached as suppressed, and the
    // original is rethrown; on success the cursor is closed after the loop.
    try {
      while (cursor.moveToNext()) {
        MediaFile mediaFile = getMediaFileFromStoreCursor(cursor, null);
        if (isSupportedMedia(mediaFile)) {
          result.add(mediaFile);
        }
      }
    } catch (Throwable th) {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Throwable suppressed1) {
          th.addSuppressed(suppressed1);
        }
      }
      throw th;
    }
    cursor.close();
    return result;
  }

  @Nullable
  public static MediaFile getCachedMediaFile(@NonNull Uri uri) {
    // Dropping the query means URIs that differ only in query parameters share one cache key.
    Uri copy = uri.buildUpon().clearQuery().build();
    return cache.get(copy);
  }

  @Nullable
  private static MediaFile queryMediaFileUncached(@NonNull Uri uri) {
    Cursor cursor;
    if (UriUtils.isFileUri(uri)) {
      return new MediaFile(new File(uri.getPath()));
    }

    if (FilePickerUtils.isDocumentUri(uri)) {
      cursor = AndroidUtils.getContentResolver2().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          return getMediaFileFromCursor(cursor, uri);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return null;
    }

    cursor = AndroidUtils.getContentResolver2().query(uri, projection, null, null, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        return getMediaFileFromStoreCursor(cursor, uri);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return null;
  }

  @NonNull
  public static String getFileName(@NonNull Uri uri) {
    if (UriUtils.isFileUri(uri)) {
      return new File(uri.getPath()).getName();
    }
    // The repository lookup and a type-0 UriLoader, which reads the MediaFile cache, go to
    // TaskExecutor.orCallSafely; the name is taken from the MediaFile it returns.
    String fileName = ((MediaFile) TaskExecutor.orCallSafely(MediaFileRepository.findMediaByUri(uri),
                               new UriLoader(uri, 0)))
                              .getName();
    return fileName;
  }

  @NonNull
  private static String getPathColumn() {
    if (Build.VERSION.SDK_INT >= 29) {
      return "relative_path";
    } else {
      return MediaStore.MediaColumns.DATA;
    }
  }

  @NonNull
  private static List<Resolution> toResolutions(@NonNull Collection<Uri> uris) {
    return CollectionUtils.mapList(uris, new EditMediaDispatcher(21));
  }

  @NonNull
  public static VideoResolution getDominantResolution(@NonNull Collection<Uri> uriList) {
    if (CollectionUtils.isEmpty(uriList)) {
      return VideoResolution.HD_720p;
    }
    List<Resolution> resolutionList = toResolutions(uriList);
    List<VideoResolution> resolutionList2 = CollectionUtils.mapList(resolutionList, new EditMediaDispatcher(19));
    return (VideoResolution) ObjectUtils.requireNonNull(CollectionUtils.largestEntry(CollectionUtils.groupBy(resolutionList2, new EditMediaDispatcher(20))), "groupBy").getKey();
  }

  @NonNull
  public static List<MediaFile> queryVideos(@Nullable String pathFilter, long minDuration) {
    Uri videoUri;
    ContentResolver contentResolver = AndroidUtils.getContentResolver2();
    if (Build.VERSION.SDK_INT >= 29) {
      videoUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    } else {
      videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
    String selection;
    if (pathFilter != null) {
      selection = MediaStore.Video.Media.WIDTH + ">=? AND " +
          MediaStore.Video.Media.HEIGHT + ">=? AND " + MediaStore.Video.VideoColumns.DURATION + ">=? AND " + getPathColumn() + " LIKE ?";
    } else {
      selection = MediaStore.Video.Media.WIDTH + ">=? AND " +
          MediaStore.Video.Media.HEIGHT + ">=? AND " + MediaStore.Video.VideoColumns.DURATION + ">=?";
    }
    // The same bound applies to width and height, so it is added twice in placeholder order.
    String minSize = String.valueOf(VideoResolution.SD_480p.getSize());
    List<String> selectionArgList = new ArrayList<>();
    selectionArgList.add(minSize);
    selectionArgList.add(minSize);
    selectionArgList.add(String.valueOf(minDuration));

    // This must come last to match the final LIKE placeholder, which exists only when pathFilter
    // is non-null.
    if (pathFilter != null) {
      selectionArgList.add("%" + pathFilter + "%");
    }

    String[] selectionArgs = new String[selectionArgList.size()];
    selectionArgList.toArray(selectionArgs);
    Cursor cursor;
    if (Build.VERSION.SDK_INT >= 26) {
      Bundle queryArgs = new Bundle();
      queryArgs.putInt("android:query-arg-sort-direction", 1);
      queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{MediaStore.Video.VideoColumns.DATE_MODIFIED});
      queryArgs.putString("android:query-arg-sql-selection", selection);
      queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
      cursor = FileSystemHelper.queryWithArgs(contentResolver, videoUri, projection, queryArgs);
    } else {
      cursor = contentResolver.query(videoUri, projection, selection, selectionArgs, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
    }
    ArrayList<MediaFile> result = new ArrayList<>();
    try {
      while (cursor.moveToNext()) {
        MediaFile mediaFile = getMediaFileFromStoreCursor(cursor, null);
        if (isSupportedMedia(mediaFile)) {
          result.add(mediaFile);
        }
      }
    } catch (Throwable th) {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Throwable suppressed1) {
          th.addSuppressed(suppressed1);
        }
      }
      throw th;
    }
    cursor.close();
    return result;
  }

  private static VideoAspectRatio toAspectRatio(Resolution resolution) {
    // Any landscape ratio maps to 16x9, e.g. 4:3 at 1.33, and any portrait ratio to 9x16. Exactly
    // 1.0, and NaN since both comparisons fail, give 1x1.
    float aspectRatio = resolution.getAspectRatio();
    if (aspectRatio > 1.0f) {
      return VideoAspectRatio.ASPECT_RATIO_16x9;
    } else {
      if (aspectRatio < 1.0f) {
        return VideoAspectRatio.ASPECT_RATIO_9x16;
      }
    }

    return VideoAspectRatio.ASPECT_RATIO_1x1;
  }

  private static MediaFile getCachedFile(Uri uri) {
    return getCachedMediaFile(uri);
  }

  private static Resolution getResolutionOf(Uri uri) {
    // A cache miss gives Resolution.UNIT instead of querying the provider.
    MediaFile mediaFile = getCachedMediaFile(uri);
    if (mediaFile != null) {
      return mediaFile.getMetaData().getResolution();
    }
    return Resolution.UNIT;
  }

  private static VideoResolution identity(VideoResolution videoResolution) {
    return videoResolution;
  }
}

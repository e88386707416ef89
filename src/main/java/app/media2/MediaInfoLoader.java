/*
 * Builds MediaInfo objects from a bundled video resource, a drawable resource, a plain file, or
 * content URIs. Each file-based path checks that the file has content before deriving its media
 * type from the file's MIME type through getMediaType, and yields null for a missing or empty
 * file. loadVideoInfo hands a LoadTask of kind 0 to TaskExecutor.callSafely, and that task's call
 * leads back into getVideoFile. fromUris builds each entry from a MediaFile record instead of a
 * file.
 */
package app.media2;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.media.metadata.MetaDataManager;
import com.talrivel.video.core.MediaInfo;
import app.resource2.R;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.ObjectUtils;
import com.utils.Log;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;
import com.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

@Deprecated
public class MediaInfoLoader {
  private static final String TAG = Log.getClassTag(MediaInfoLoader.class);

  public static File getVideoFile() throws IOException {
    return loadVideoFile();
  }

  private static File loadVideoFile() throws IOException {
    return ResourceLoader.loadResource(UriUtils.resourceUri(R.raw.raw_7f120174), ResourceType.VIDEO_RESOURCE);
  }

  public static @Nullable MediaInfo loadVideoInfo() {
    // The cast to File holds because kind 0 makes LoadTask return getVideoFile's value; a null
    // result is handled below.
    File file = (File) TaskExecutor.callSafely(new LoadTask(0));
    if (file != null && FileUtils.hasContent(file)) {
      MediaInfo.MediaType mediaType = getMediaType(file);
      return new MediaInfo(mediaType, file);
    }
    else {
      return null;
    }
  }

  public static @Nullable MediaInfo loadImageInfo(@androidx.annotation.DrawableRes int resId) {
    File file = ResourceLoader.getResourceFile(ObjectUtils.requireNonNull(UriUtils.resourceUri(resId), "resourceUri"), ResourceType.IMAGE_RESOURCE);
    if (!FileUtils.hasContent(file)) {
      // Write the resource's bitmap into the file when it is missing or empty
      BitmapUtils.writeBitmap(BitmapUtils.toBitmap(ViewUtils.getDrawable(resId)), file);
      // Checked again because the write may still leave the file empty, in which case no MediaInfo
      // is built.
      if (!FileUtils.hasContent(file)) {
        return null;
      }
    }

    MediaInfo.MediaType mediaType = getMediaType(file);
    return new MediaInfo(mediaType, file);
  }

  public static @Nullable MediaInfo fromFile(@Nullable File file) {
    if (file == null || !FileUtils.hasContent(file)) {
      return null;
    }

    MediaInfo.MediaType mediaType = getMediaType(file);
    return new MediaInfo(mediaType, file);
  }

  public static @NonNull ArrayList<MediaInfo> fromUris(@NonNull Collection<Uri> uris) {
    // Sized to the number of URIs, since at most one entry is added per URI.
    ArrayList<MediaInfo> arrayList = new ArrayList<>(uris.size());

    for (Uri uri : uris) {
      try {
        // The repository is tried first. The MediaStore cache is used only when the repository has
        // nothing, and its cached metadata is then attached. URIs found in neither are skipped.
        MediaFile mediaFile = MediaFileRepository.findMediaByUri(uri);
        if (ObjectUtils.isNull(mediaFile)) {
          mediaFile = MediaStoreHelper.getCachedMediaFile(uri);
          if (ObjectUtils.isNotNull(mediaFile)) {
            mediaFile.setMetaData(MetaDataManager.getCachedMetaData(mediaFile));
          }
        }

        if (ObjectUtils.isNotNull(mediaFile)) {
          MediaInfo mediaInfo = new MediaInfo(mediaFile);
          arrayList.add(mediaInfo);
        }
      } catch (Throwable e) {
        Log.error(TAG, e);
      }
    }

    return arrayList;
  }

  /**
   * Used by every file-based path here: the MIME type from FileUtils decides the MediaType.
   */
  public static @NonNull MediaInfo.MediaType getMediaType(@NonNull File file) {
    return MediaInfo.getMediaType(FileUtils.getMimeType(file));
  }
}

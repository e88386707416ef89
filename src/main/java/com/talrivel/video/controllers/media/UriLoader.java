/*
 * Callable that picks its work by type: 0 returns the cached MediaFile for the URI, 1 reads image
 * bounds, and any other value reads EXIF data. MediaStoreHelper.getFileName passes type 0.
 */
package com.talrivel.video.controllers.media;

import android.net.Uri;

import com.talrivel.video.utils.BitmapUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class UriLoader implements Callable {
  public final int type;
  public final Uri uri;

  public UriLoader(Uri uri, int i) {
    this.type = i;
    this.uri = uri;
  }

  @Override
  public final Object call()
      throws IOException
  {
    int i = this.type;
    Uri uri = this.uri;
    switch (i) {
      case 0:
        return MediaStoreHelper.queryMediaFile(uri);
      case 1:
        return BitmapUtils.readImageBounds(uri);
      default:
        return BitmapUtils.readExifInterface(uri);
    }
  }
}

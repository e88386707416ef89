/*
 * A Glide bitmap target for one URI at one square size that holds its ImageView only weakly.
 * Placeholder, error and cleared drawables reach the view through DrawableAction. A ready bitmap
 * is shown via runNowOrPost. A separate runOffMainThread task writes it to the thumbnail cache
 * file for the same URI, size and centre-crop mode, unless that file already exists. The
 * lifecycle, callback-removal and request-storage methods do nothing.
 */
package com.talrivel.video.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;

class ThumbnailTarget implements Target<Bitmap> {
  private final static String TAG = "ThumbnailTarget";

  /**
   * Held weakly so a pending load does not keep the view alive. get returns null once the view has
   * been collected, and that value is what consumeIfNonNull receives.
   */
  private final WeakReference<ImageView> viewRef;
  private final Uri uri;
  private final int size;

  ThumbnailTarget(@NonNull Uri uri, @NonNull ImageView view, int size) {
    this.uri = uri;
    this.viewRef = new WeakReference<>(view);
    this.size = size;
  }

  static void applyClearedDrawable(Drawable drawable, ImageView imageView) {
    imageView.setImageDrawable(drawable);
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  /**
   * Reports size for both width and height, so a size of 512 requests 512 by 512.
   */
  @Override
  public void getSize(@NonNull SizeReadyCallback sizeReadyCallback) {
    // Glide starts the load only once the size is reported.
    sizeReadyCallback.onSizeReady(size, size);
  }

  @Override
  public void removeCallback(@NonNull SizeReadyCallback sizeReadyCallback) {
  }

  @Nullable
  @Override
  public Request getRequest() {
    return null;
  }

  @Override
  public void setRequest(@Nullable Request request) {
  }

  static void applyPlaceholderDrawable(Drawable drawable, ImageView imageView) {
    imageView.setImageDrawable(drawable);
  }

  @Override
  public void onLoadStarted(@Nullable Drawable drawable) {
    TaskExecutor.consumeIfNonNull(viewRef.get(), new DrawableAction(drawable, 0));
  }

  static void applyErrorDrawable(Drawable drawable, ImageView imageView) {
    imageView.setImageDrawable(drawable);
  }

  @Override
  public void onLoadFailed(@Nullable Drawable drawable) {
    TaskExecutor.consumeIfNonNull(viewRef.get(), new DrawableAction(drawable, 1));
  }

  @Override
  public void onLoadCleared(@Nullable Drawable drawable) {
    TaskExecutor.consumeIfNonNull(viewRef.get(), new DrawableAction(drawable, 2));
  }

  @Override
  public void onResourceReady(
    @NonNull Bitmap resource,
    @Nullable Transition<? super Bitmap> transition) {
    // Display and save are dispatched as two separate tasks, so writing the file stays off the
    // path that shows the bitmap.
    TaskExecutor.runNowOrPost(new ThumbnailAction(this, resource, 0));
    TaskExecutor.runOffMainThread(new ThumbnailAction(this, resource, 1));
  }

  void displayOnMainThread(Bitmap bitmap) {
    TaskExecutor.consumeIfNonNull(viewRef.get(), view -> displayBitmap(bitmap, view));
  }

  private void displayBitmap(Bitmap bitmap, ImageView view) {
    Log.info(TAG, "Load thumbnail: ", uri);
    view.setImageBitmap(bitmap);
  }

  void saveBitmapToFile(Bitmap bitmap) {
    Log.info(TAG, "Save thumbnail: ", uri);
    File thumbnailFile = ThumbnailCache.getThumbnailFile(uri, size, ScaleType.CENTER_CROP);
    // An existing file is left as it is, so repeated loads of one URI and size write the file only
    // once.
    if (!FileUtils.fileExists(thumbnailFile))
      BitmapUtils.saveBitmapSafely(bitmap, thumbnailFile);
  }

}

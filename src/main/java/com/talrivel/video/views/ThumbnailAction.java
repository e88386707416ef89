package com.talrivel.video.views;

import android.graphics.Bitmap;

import reactive.CompletableEmitter;

/**
 * Carries one bitmap to one of two ThumbnailTarget steps, so each step can be sent to a different
 * executor.
 */
public final class ThumbnailAction
  implements
  CompletableEmitter {

  public final ThumbnailTarget target;
  public final Bitmap bitmap;
  public final int mode;

  public ThumbnailAction(ThumbnailTarget target, Bitmap bitmap, int mode) {
    this.mode = mode;
    this.target = target;
    this.bitmap = bitmap;
  }

  // Mode 0 shows the bitmap, any other mode stores it as a thumbnail file
  @Override
  public void run() {
    switch (mode) {
      case 0 -> target.displayOnMainThread(bitmap);
      default -> target.saveBitmapToFile(bitmap);
    }
  }
}

/*
 * Holds a drawable and a mode. When accepted with an ImageView, it hands both to one of
 * ThumbnailTarget's setters: mode 0 to the placeholder, 1 to the error one, and any other value to
 * the cleared one.
 */
package com.talrivel.video.views;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import reactive.Consumer;

public final class DrawableAction implements Consumer<ImageView> {

  public final Drawable drawable;
  public final int mode;

  public DrawableAction(Drawable drawable, int mode) {
    this.mode = mode;
    this.drawable = drawable;
  }

  @Override
  public void accept(ImageView imageView) {
    switch (mode) {
      case 0 -> ThumbnailTarget.applyPlaceholderDrawable(drawable, imageView);
      case 1 -> ThumbnailTarget.applyErrorDrawable(drawable, imageView);
      default -> ThumbnailTarget.applyClearedDrawable(drawable, imageView);
    }
  }

}

package com.talrivel.video.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.utils.AndroidUtils;

import reactive.Consumer;

/**
 * The app's image loading, through Glide: into image views, or as a Drawable or Bitmap handed to
 * a callback once loaded.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public interface DrawableCallback {
        void onDrawableReady(Drawable resource);
    }

    public static void loadImage(@NonNull ImageView view, @Nullable Uri uri) {
        Glide.with(view).load(uri).into(view);
    }

    public static void loadUri(@NonNull ImageView view, @Nullable Uri uri) {
        loadImage(view, uri);
    }

    public static void loadUri(@NonNull ImageView view, @Nullable Uri uri, @NonNull DiskCacheStrategy strategy) {
        Glide.with(view).load(uri).diskCacheStrategy(strategy).into(view);
    }

    public static void loadResource(@NonNull ImageView view, @DrawableRes int resId) {
        Glide.with(view).load(resId).into(view);
    }

    /** Loads the image cropped to the view's shape. */
    public static void loadTransformedImage(@NonNull ImageView view, @Nullable Uri uri, @NonNull DiskCacheStrategy strategy) {
        Glide.with(view).load(uri).diskCacheStrategy(strategy).centerCrop().into(view);
    }

    /** Shows the bitmap turned by orientation degrees. */
    public static void loadBitmap(@NonNull ImageView view, @NonNull Bitmap bitmap, int orientation) {
        Glide.with(view).load(bitmap).transform(new Rotate(orientation)).into(view);
    }

    /** Decodes the image at uri and hands the bitmap to the consumer. */
    public static void loadBitmap(@NonNull Uri uri, @NonNull DiskCacheStrategy strategy, @NonNull Consumer<Bitmap> consumer) {
        Glide.with(AndroidUtils.getContext()).asBitmap().load(uri).diskCacheStrategy(strategy)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        consumer.accept(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Loads the image at width x height and hands the drawable to the callback; a failed load hands
     * a blank one of that size, so that the callers' notifications are posted without a picture.
     */
    public static void loadDrawable(@Nullable Uri uri, int width, int height, @NonNull DrawableCallback callback) {
        Glide.with(AndroidUtils.getContext()).load(uri).centerCrop()
                .into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        callback.onDrawableReady(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onDrawableReady(new BitmapDrawable(AndroidUtils.getResources2(),
                                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public static void setBackgroundDrawable(@NonNull ImageView view, @NonNull BitmapDrawable drawable) {
        view.setBackground(drawable);
    }

    /** Sets, as the view's background, the bitmap scaled to the view's size over the given colour. */
    public static void setScaledBackground(@NonNull Bitmap bitmap, int color, @NonNull ImageView view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(color);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), 0, 0, null);
        view.setBackground(new BitmapDrawable(view.getResources(), background));
    }
}

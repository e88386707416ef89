/*
 * A thumbnail cell for a selected media item, holding the item and a toggle listener as its model.
 * setItem picks the load path. A MediaFile goes through showUri, which clears the image, registers
 * this view's loader and asks ThumbnailCache for a centre-crop thumbnail. Any other media file
 * goes through showUriFallback, which loads the URI straight into the image with ImageLoader.
 * Thumbnail results return through deliverResult and are posted either as a bitmap or as a file
 * URI. The loader is unregistered on detach and registered again by the next showUri.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.ScaleType;
import com.utils.UriUtils;
import com.utils.VideoResolution;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

public class SelectedItemView extends RelativeLayout implements ModelHolder,SelectedItemHolder  {
	/**
	 * The requested thumbnail size, taken from the 360p resolution.
	 */
	public final static int THUMBNAIL_SIZE = VideoResolution.SD_360p.getSize();

	private ImageView imageView;

	private ViewToggleListener listener;

	/**
	 * Both load paths share this field, so a URI already shown is skipped whichever path loaded
	 * it.
	 */
	private Uri currentUri;
	private SelectedMediaFileItem mediaItem;

	/**
	 * Created once in each constructor for this view. Only showUri registers it.
	 */
	private final ProviderInfo loader;

	public SelectedItemView(Context context) {
		super(context);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(7), false).filter(new ViewFunction(7)).getRoot();
	}

	public SelectedItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(5), false).filter(new ViewFunction(5)).getRoot();
	}

	public SelectedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(4), false).filter(new ViewFunction(4)).getRoot();
	}

	public SelectedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(6), false).filter(new ViewFunction(6)).getRoot();
	}

	public static void deliverResult(ThumbnailCache.BitmapResult result, SelectedItemView view) {
		bindLoadedResult(result, view);
	}

	public static void applyUri(SelectedItemView view, Uri uri) {
		view.loadUri(uri);
	}

	public static void applyBitmap(SelectedItemView view, Bitmap bitmap) {
		view.setBitmap(bitmap);
	}

	public static Boolean matchesCurrentUri(ThumbnailCache.BitmapResult result, SelectedItemView view) {
		return compareUri(result, view);
	}

	private static void bindLoadedResult(ThumbnailCache.BitmapResult result, SelectedItemView view) {
		Bitmap bitmap = result.getBitmap();
		if (bitmap != null)
			view.postBitmap(bitmap);
		else
			view.postUri(Uri.fromFile(result.file));
	}

	/**
	 * Matches a result against the URI now shown, so a result for an earlier item can be told
	 * apart.
	 */
	private static Boolean compareUri(ThumbnailCache.BitmapResult result, SelectedItemView view) {
		return UriUtils.areEqual(result.uri, view.currentUri);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach ties the loader's registration to the window. A later showUri
		// registers it again.
		AsyncLoader.unregister(loader);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = findViewById(2131362073);
	}

	@Override
	public void setItem(@NonNull SelectedMediaFileItem item) {
		mediaItem = item;
		// The runtime type of the media file decides the path. A MediaFile uses the cached
		// thumbnail; anything else is loaded directly by ImageLoader.
		if (item.getMediaFile() instanceof MediaFile)
			showUri(item.getMediaFile().getUri());
		else
			showUriFallback(item.getMediaFile().getUri());
	}

	@Nullable
	@Override
	public SelectedMediaFileItem getItem() {
		return mediaItem;
	}

	@Nullable
	@Override
	public ViewToggleListener getModel() {
		return listener;
	}

	@Override
	public void setModel(ViewToggleListener listener) {
		this.listener = listener;
	}

	public void showUri(@NonNull Uri uri) {
		if (UriUtils.areEqual(uri, currentUri))
			return;
		currentUri = uri;
		// Clearing first stops the previous item's picture from showing while the new one loads.
		imageView.setImageDrawable(null);
		AsyncLoader.register(loader);
		ThumbnailCache.createThumbnail(uri, THUMBNAIL_SIZE, ScaleType.CENTER_CROP);
	}

	public void showUriFallback(Uri uri) {
		if (UriUtils.areEqual(uri, currentUri))
			return;
		currentUri = uri;
		imageView.setImageDrawable(null);
		ImageLoader.loadImage(imageView, uri);
	}

	private void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	private void loadUri(Uri uri) {
		ImageLoader.loadTransformedImage(imageView, uri, DiskCacheStrategy.AUTOMATIC);
	}

	public void postUri(@NonNull Uri uri) {
		// Both post methods wrap this view and the value in a ViewObserver for
		// TaskExecutor.runNowOrPost.
		TaskExecutor.runNowOrPost(new ViewObserver(this, uri, 3));
	}

	public void postBitmap(@NonNull Bitmap bitmap) {
		TaskExecutor.runNowOrPost(new ViewObserver(this, bitmap, 2));
	}

}

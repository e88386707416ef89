/*
 * A list item for a saved workspace that shows its name, creation date, draft badge and an
 * asynchronously loaded thumbnail. bindWorkSpace fills in the texts and calls setThumbnailUri,
 * which records the URI, registers this view's loader and asks ThumbnailCache for a 512
 * centre-crop thumbnail. Results come back through deliverResult, which posts either the bitmap or
 * the result's file URI.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.recyclerview.Refreshable;
import com.talrivel.video.utils.DateLabelFormatter;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.ScaleType;
import com.utils.UriUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

public class MyShortFilmView extends PercentFrameLayout implements IconProvider, Refreshable {
	private static final int THUMB_SIZE = 512;

	private ImageView thumbnailView;
	private TextView nameView;
	private TextView timeView;
	private TextView draftBadge;

	/**
	 * setThumbnailUri compares against this to skip repeats, and matchesCurrentUri compares
	 * arriving results against it. It is null when the workspace has no thumbnail.
	 */
	private Uri currentUri;
	/**
	 * Built once in each constructor for this view. setThumbnailUri registers it and refresh
	 * unregisters it.
	 */
	private final ProviderInfo loader;

	public MyShortFilmView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(0), false).filter(new ViewFunction(0)).getRoot();
	}

	public MyShortFilmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(2), false).filter(new ViewFunction(2)).getRoot();
	}

	public MyShortFilmView(Context context) {
		super(context);
		loader = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new ViewConsumer(1), false).filter(new ViewFunction(1)).getRoot();
	}

	@Override
	@Nullable
	public Drawable getIcon() {
		return TaskExecutor.mapNullable(thumbnailView, ImageView::getDrawable);
	}

	@Override
	public void refresh() {
		AsyncLoader.unregister(loader);
	}

	public static Boolean matchesCurrentUri(ThumbnailCache.BitmapResult result, MyShortFilmView view) {
		return compareUri(result, view);
	}

	public static void applyUri(MyShortFilmView view, Uri uri) {
		view.loadUri(uri);
	}

	public static void applyBitmap(MyShortFilmView view, Bitmap bitmap) {
		view.setBitmap(bitmap);
	}

	public static void deliverResult(ThumbnailCache.BitmapResult result, MyShortFilmView view) {
		bindLoadedResult(result, view);
	}

	private static void bindLoadedResult(ThumbnailCache.BitmapResult result, MyShortFilmView view) {
		Bitmap bitmap = result.getBitmap();
		// A result that has a bitmap is posted as a bitmap. Otherwise result.file is posted as a
		// file URI.
		if (bitmap != null)
			view.postBitmap(bitmap);
		else
			view.postUri(Uri.fromFile(result.file));
	}

	private static Boolean compareUri(ThumbnailCache.BitmapResult result, MyShortFilmView view) {
		return UriUtils.areEqual(result.uri, view.currentUri);
	}

	public void bindWorkSpace(@NonNull WorkSpace workSpace) {
		nameView.setText(workSpace.getName());
		timeView.setText(DateLabelFormatter.format(workSpace.getTimeCreated()));
		Uri firstPageUri = workSpace.getThumbnailUri();
		if (firstPageUri != null) {
			setThumbnailUri(firstPageUri);
		} else {
			// Clearing currentUri means a later setThumbnailUri with the earlier URI is not
			// skipped as a repeat.
			currentUri = null;
			thumbnailView.setImageDrawable(null);
		}
		ViewUtils.animateVisible(draftBadge, workSpace.isDraft());
	}

	public void setThumbnailUri(@NonNull Uri uri) {
		// An equal URI returns early, so rebinding the same workspace starts no second load.
		if (UriUtils.areEqual(uri, currentUri))
			return;
		currentUri = uri;
		// The loader is registered before createThumbnail is called, so it is already listening
		// when the request starts.
		AsyncLoader.register(loader);
		ThumbnailCache.createThumbnail(uri,THUMB_SIZE,ScaleType.CENTER_CROP);
	}

	private void setBitmap(Bitmap bitmap) {
		thumbnailView.setImageBitmap(bitmap);
	}

	private void loadUri(Uri uri) {
		ImageLoader.loadTransformedImage(thumbnailView, uri, DiskCacheStrategy.AUTOMATIC);
	}

	public void postUri(@NonNull Uri uri) {
		// Both post methods wrap this view and the value in a ViewObserver for
		// TaskExecutor.runNowOrPost.
		TaskExecutor.runNowOrPost(new ViewObserver(this,uri,0));
	}

	public void postBitmap(@NonNull Bitmap bitmap) {
		TaskExecutor.runNowOrPost(new ViewObserver(this,bitmap,1));
	}

	/**
	 * The child views are looked up only here, after inflation, so bindWorkSpace and
	 * setThumbnailUri need this method to have run first.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		thumbnailView = findViewById(2131362336);
		nameView = findViewById(2131362337);
		timeView = findViewById(2131362335);
		draftBadge = findViewById(2131362160);
	}
}

/*
 * Card for a saved Suggestion showing its name, or its formatted creation date when the name is
 * empty, plus a thumbnail. setThumbnailUri requests a thumbnail from ThumbnailCache only when the
 * uri changes, and registers the loader with AsyncLoader. Loader results pass the hasSameThumb
 * filter, which compares the result's uri with the current thumbUri. bindThumbnail then shows the
 * bitmap or, when there is none, loads the result's file through ImageLoader. Display work goes
 * through TaskExecutor.runNowOrPost, and the loader is unregistered on detach.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.ConvertUtils;
import com.utils.ScaleType;
import com.utils.UriUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

public class SuggestionView extends ResizableFrameLayout implements ThumbnailOwner {
	/**
	 * Size passed to every ThumbnailCache.createThumbnail call here.
	 */
	private static final int THUMBNAIL_SIZE = 256;
	
	/**
	 * Built once per view, with bindThumbnail as handler and hasSameThumb as filter. The
	 * ProviderInfo kept here is what setThumbnailUri registers and onDetachedFromWindow
	 * unregisters.
	 */
	private final ProviderInfo loader = AsyncLoader.observe(this,
			ThumbnailCache.BitmapResult.class,
				SuggestionView::bindThumbnail, false)
					.filter(SuggestionView::hasSameThumb)
					.getParent();
	
	private AppCompatImageView thumbView;
	private AppCompatTextView nameView;
	
	private Uri thumbUri;
	
	public static void bindThumbnail(ThumbnailCache.BitmapResult result, SuggestionView view) {
		showThumbnail(result, view);
	}
	
	private static void showThumbnail(ThumbnailCache.BitmapResult result, SuggestionView view) {
		Bitmap thumbnail = result.getBitmap();
		
		if (thumbnail != null) {
			view.postBitmap(thumbnail);
		} else {
			view.postUri(Uri.fromFile(result.file));
		}
	}
	
	public static void loadThumbFor(SuggestionView suggestionView, Uri uri) {
		suggestionView.loadThumb(uri);
	}
	
	public static void applyBitmap(SuggestionView suggestionView, Bitmap bitmap) {
		suggestionView.showBitmap(bitmap);
	}
	
	public static Boolean hasSameThumb(ThumbnailCache.BitmapResult result, SuggestionView view) {
		// Boxed Boolean for the loader's filter. It compares against the uri most recently set on
		// this view, not the uri in effect when the request was made.
		return UriUtils.areEqual(result.uri, view.thumbUri);
	}
	
	private void showBitmap(Bitmap bitmap) {
		thumbView.setImageBitmap(bitmap);
	}
	
	private void loadThumb(Uri uri) {
		ImageLoader.loadTransformedImage(thumbView, uri, com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
	}
	
	public SuggestionView(Context context) {
		super(context);
	}
	
	public SuggestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Nullable
	@Override
	public Drawable getThumbnailDrawable() {
		return TaskExecutor.mapNullable(thumbView, AppCompatImageView::getDrawable);
	}
	
	public void bindSuggestion(@NonNull Suggestion suggestion) {
		String name = suggestion.getName();
		
		if (TextUtils.isEmpty(name)) {
			name = ConvertUtils.formatDate(suggestion.getCreated());
		}
		
		nameView.setText(name);
		
		setThumbnailUri(suggestion.getThumbnailUri());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The loader is registered again only from setThumbnailUri, on its next uri change.
		AsyncLoader.unregister(loader);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		thumbView = findViewById(R.id.suggestion_thumb_view);
		nameView = findViewById(R.id.suggestion_name_view);
	}
	
	public void setThumbnailUri(@NonNull Uri uri) {
		// An unchanged uri requests nothing. thumbUri is updated before the request so that
		// hasSameThumb compares against the new uri.
		if (!UriUtils.areEqual(uri, thumbUri)) {
			this.thumbUri = uri;
			
			AsyncLoader.register(loader);
			ThumbnailCache.createThumbnail(uri, THUMBNAIL_SIZE, ScaleType.CENTER_CROP);
		}
	}
	
	public void postBitmap(@NonNull Bitmap bitmap) {
		TaskExecutor.runNowOrPost(() -> applyBitmap(this, bitmap));
	}
	
	public void postUri(@NonNull Uri uri) {
		TaskExecutor.runNowOrPost(() -> loadThumbFor(this, uri));
	}
}

/*
 * Thumbnail cell for a selected media file that adds a duration label, a stored scale type and
 * animated switching of the thumbnail between CENTER_INSIDE and CENTER_CROP. setItem fills the
 * duration text, then calls bindSelection, an empty hook for subclasses. animateScale uses
 * BoundConsumer id 4 and BoundRunnable id 0 so that an optional consumer receives the aspect ratio
 * through the animation's runnable. resetScale crops back through ActionConsumer id 4. The static
 * helpers are the entry points those dispatch classes call.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.R;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaItem;
import com.utils.ConvertUtils;
import com.utils.ScaleType;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

public class MediaItemView extends MediaThumbnailView {
	/**
	 * Duration handed to every animateScaleType call in this class.
	 */
	protected static final int ANIMATION_DURATION_FAST = 50;
	
	@NonNull
	protected ScaleType scaleType = ScaleType.CENTER_CROP;
	protected TextView durationView;
	
	public MediaItemView(Context context) {
		super(context);
	}
	
	public MediaItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MediaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public static void runPostedRunnable(Runnable runnable) {
		postRunnable(runnable);
	}
	
	private static void fitInsideImage(Runnable runnable, AniScaleImageView v) {
		v.animateScaleType(ImageView.ScaleType.CENTER_INSIDE, ANIMATION_DURATION_FAST, runnable);
	}
	
	private static void postRunnable(Runnable postAction) {
		// ActionConsumer id 3 calls run() on the runnable it is given.
		TaskExecutor.consumeIfNonNull(postAction, new ActionConsumer(3));
	}
	
	public static void cropImageView(AniScaleImageView v) {
		centerCropImage(v);
	}
	
	private static void centerCropImage(AniScaleImageView imageTarget) {
		imageTarget.animateScaleType(ImageView.ScaleType.CENTER_CROP, ANIMATION_DURATION_FAST, null);
	}
	
	private void acceptAspectRatio(Consumer<Float> aspectRatioConsumer) {
		aspectRatioConsumer.accept(getAspectRatio());
	}
	
	public static void acceptConsumer(MediaItemView view, Consumer consumer) {
		view.acceptAspectRatio(consumer);
	}
	
	public static void runInsideImage(Runnable runnable, AniScaleImageView v) {
		fitInsideImage(runnable, v);
	}
	
	@Override
	@NonNull
	public ScaleType getScaleType() {
		return scaleType;
	}
	
	@Override
	public void setItem(@NonNull SelectedMediaFileItem item) {
		super.setItem(item);
		
		long duration = item.getMediaFile().getDuration();
		
		ViewUtils.setTextLater(durationView, ConvertUtils.formatSecondsCached(duration));
		
		bindSelection(item.getMediaFile(), item.isSelected());
	}
	
	public void bindSelection(@NonNull MediaItem item, boolean selected) {
	}
	
	public void animateScale(@Nullable Consumer<Float> aspectRatioConsumer) {
		Runnable completionCallback = null;
		
		if (aspectRatioConsumer != null) {
			// Without a consumer the callback stays null, and runInsideImage passes that null on
			// to animateScaleType.
			completionCallback = new BoundRunnable(this, aspectRatioConsumer, 0);
		}
		
		// When invoked, BoundConsumer id 4 calls runInsideImage with completionCallback as target
		// and the thumbnail, cast to AniScaleImageView, as value.
		TaskExecutor.consumeIfInstance(getThumbnailView(), AniScaleImageView.class,
						new BoundConsumer(completionCallback, 4))
				.dispatch(new BubbleSeekBarRunner(completionCallback, 4));
	}
	
	public void resetScale() {
		// ActionConsumer id 4 goes to cropImageView, which animates back to CENTER_CROP with no
		// runnable.
		TaskExecutor.consumeIfInstance(getThumbnailView(), AniScaleImageView.class,
						new ActionConsumer(4));
	}
	
	public float getAspectRatio() {
		Size thumbSize;
		
		// Falls back to 1 when no thumbnail size is known or its height is zero or negative, which
		// also avoids dividing by zero.
		if ((thumbSize = thumbnailSize) == null || thumbSize.getHeight() <= 0) {
			return 1f;
		}
		
		// Width over height as floats: for example, 1920 by 1080 gives about 1.78, and 1080 by
		// 1920 gives 0.5625.
		return (float) thumbSize.getWidth() / (float) thumbSize.getHeight();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// durationView is looked up only here, after inflation, and setItem writes into it.
		durationView = findViewById(R.id.media_item_duration);
	}
	
	public void setScaleType(@NonNull ScaleType scaleType) {
		this.scaleType = scaleType;
	}
}

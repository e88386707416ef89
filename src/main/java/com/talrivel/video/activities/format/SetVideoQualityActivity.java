/*
 * Lets the user pick an export quality and previews its effect before returning the choice. When
 * the views are bound, initViews marks the result as cancelled, fills the effects list from the
 * current workspace's quality effect, and calls updateResolution(null). From there,
 * QualityCallback and ArgDispatcher carry the workspace into loadPreviewData. loadPreviewData
 * estimates the output size, sets the container ratio, and requests a 512 thumbnail once per uri.
 * Selections from EffectSelectionListener feed back through onResolutionChanged and
 * updateResolution. A chosen effect is returned as "EXTRA_RESULT" with RESULT_OK by
 * finishWithSelection.
 */
package com.talrivel.video.activities.format;

import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galravex.shader.ReleaseConsumer;
import com.talrivel.preview.ArgDispatcher;
import com.talrivel.transcoder.CallbackTask;
import com.talrivel.transcoder.domain.EqualityChecker;
import com.talrivel.transcoder.domain.ValueMapper;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.data.models.effects.GroupEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.data.models.effects.ViewEditEffectsManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.VideoTranscoder2;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder;
import com.talrivel.video.views.effects.EffectsListView;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.ConvertUtils;
import com.utils.UriUtils;
import com.utils.ViewUtils;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

@android.annotation.SuppressLint("Registered")
@LayoutBinding
public class SetVideoQualityActivity extends BaseActivity implements ActionLayoutVisibleHolder {
	/**
	 * Length of one size-label count from the old estimate to the new one.
	 */
	private static final long ANIMATION_DURATION_MS = 1300;

	@MemberResource
	protected Toolbar toolbar;

	@MemberResource
	protected FrameLayout videoContainer;

	@MemberResource
	protected ImageView thumbnailView;

	@MemberResource
	protected EffectsListView effectsList;

	@MemberResource
	protected TextView sizeText;

	@MemberResource
	protected LottieAnimationView progressAnimation;

	/**
	 * The effect shown as selected and returned on finish. It starts as the workspace's effect and
	 * is replaced on each list selection.
	 */
	private VideoQualityEffect selectedEffect;
	/**
	 * Zero means no estimate has been shown yet, which makes updateEstimatedSize set the text
	 * directly instead of animating.
	 */
	private long estimatedSize;
	private ValueAnimator sizeAnimator;
	/**
	 * Uri of the last thumbnail request. It keeps loadThumbnailSource from asking twice for the
	 * same source, and checkThumbnailChanged compares results against it.
	 */
	private Uri thumbnailUri;
	/**
	 * Item taps go through a kind 1 QualityCallback back into EffectSelectionListener.applyEffect
	 * for this activity.
	 */
	private final EffectsListView.SelectionListener effectListener = new EffectSelectionListener(this);

	// Receives thumbnails from the cache, filtered to the currently requested uri
	private final ProviderInfo thumbnailTask = AsyncLoader.observe(this, ThumbnailCache.BitmapResult.class, new TwoArgDispatcher(3))
					.filter(new EqualityChecker(2));


	public static void startForResult(@NonNull BaseActivity referrer, @NonNull final Consumer<ActivityResult> resultConsumer) {
		// Uses the SetVideoQualityActivity_ subclass because it binds the @MemberResource views
		// and then calls initViews.
		final Intent intent = SetVideoQualityActivity_.builderForContext(referrer).get();
		referrer.startActivityForResultCallback(intent, resultConsumer);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_format_activity);
	}

	@Override
	protected void onDestroy() {
		// Resets the list before super.onDestroy while the view is still referenced by this
		// activity.
		effectsList.reset();
		super.onDestroy();
	}

	@AfterViews
	protected void initViews() {
		// Set first, so that leaving by back or up without choosing reports RESULT_CANCELED. Only
		// finishWithSelection replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);

		setSupportActionBar(toolbar);

		toolbar.setSubtitle(null);

		TaskExecutor.consumeIfNonNull(getSupportActionBar(), new ReleaseConsumer(27));

		effectsList.setSelectionListener(effectListener);

		showEffectGroup(ViewEditEffectsManager.createVideoQualityEffects());

		progressAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewUtils.animateVisible(progressAnimation, false);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				ViewUtils.animateVisible(progressAnimation, false);
			}
		});

		// A null resolution makes loadPreviewData fall back to the workspace's own quality effect,
		// so the first estimate matches the saved setting.
		updateResolution(null);

		ActionLayoutManager.registerDefaultItem(this);
	}

	public void showEffectGroup(@NonNull final GroupEffect effect) {
		// Clears any opened groups before opening this one, so repeated calls do not stack groups.
		effectsList.clearStack();

		effectsList.openGroup(effect);

		// Read after openGroup so that previewEffect can mark the loaded effect in the list just
		// filled.
		selectedEffect = loadVideoQualityEffect();

		effectsList.previewEffect(selectedEffect);
	}

	@NonNull
	private VideoQualityEffect loadVideoQualityEffect() {
		return (VideoQualityEffect) TaskExecutor.mapNullable(currentWorkSpace(), new ValueMapper(3));
	}

	@Nullable
	private WorkSpace currentWorkSpace() {
		return CurrentWorkSpace.current();
	}

	public void updateResolution(@Nullable VideoResolution resolution) {
		// Passes the current workspace, wrapped in a kind 2 QualityCallback, to
		// TaskExecutor.consumeIfNonNull. When it runs, the callback calls updatePreviewThumbnail
		// and so reaches loadPreviewThumbnail with this resolution.
		TaskExecutor.consumeIfNonNull(currentWorkSpace(), new QualityCallback(this, resolution, 2));
	}

	private void loadPreviewThumbnail(VideoResolution resolution, WorkSpace workSpace) {
		// Passes the workspace's thumbnail uri, wrapped in an ArgDispatcher together with the
		// resolution and workspace, to TaskExecutor.consumeIfNonNull.
		TaskExecutor.consumeIfNonNull(workSpace.getThumbnailUri(), new ArgDispatcher(this, 3, resolution, workSpace));
	}

	private void loadPreviewData(@Nullable VideoResolution resolution, @NonNull WorkSpace workSpace, @NonNull Uri thumbnailUri) {
		// A null resolution means keep the workspace's current quality, as on the first call from
		// initViews.
		final VideoResolution previewResolution = resolution == null ? workSpace.getVideoQualityEffect().getVideoResolution() : resolution;

		long durationMs = workSpace.getTargetDurationMs();

		// A target duration of zero or less falls back to the preview controller's duration,
		// converted with ConvertUtils.millisToSeconds.
		if(durationMs <= 0)
			durationMs = ConvertUtils.millisToSeconds(PreviewController.getInstance().getDurationUs());

		// The duration is divided by 1000 with integer division before estimating, so 90500
		// becomes 90.
		final long estimatedFileSize = VideoTranscoder2.estimateFileSize(previewResolution, workSpace.getVideoAspectRatio(), durationMs / 1000);

		updateEstimatedSize(estimatedFileSize);

		final VideoAspectRatio aspectRatio = workSpace.getVideoAspectRatio();

		// Only ConstraintLayout params can take a dimension ratio. The kind 3 QualityCallback
		// routes them to applyAspectRatio and then setContainerRatio.
		TaskExecutor.consumeIfInstance(videoContainer.getLayoutParams(), ConstraintLayout.LayoutParams.class, new QualityCallback(this, aspectRatio, 3));

		loadThumbnailSource(thumbnailUri, aspectRatio);
	}

	public static void applyAspectRatio(SetVideoQualityActivity activity, VideoAspectRatio aspectRatio, ConstraintLayout.LayoutParams layoutParams) {
		activity.setContainerRatio(aspectRatio, layoutParams);
	}

	public void loadThumbnailSource(@NonNull Uri uri, @NonNull VideoAspectRatio cropAspectRatio) {
		// Repeated calls with an equal uri do nothing, so a change of quality alone does not
		// reload the thumbnail.
		if(!UriUtils.areEqual(thumbnailUri, uri)) {
			thumbnailUri = uri;

			// The observer is registered before the request so a quickly delivered result is not
			// missed. applyPickedBitmap unregisters it again.
			AsyncLoader.register(thumbnailTask);

			ThumbnailCache.requestThumbnail(uri, 0L, 512, false, cropAspectRatio.toScaleType());
		}
	}

	public void showBitmapThumbnail(@NonNull Bitmap bitmap) {
		// Kind 2 ActivityCallback runs showBitmap and so setThumbnailBitmap, either at once or
		// posted, through TaskExecutor.runNowOrPost.
		TaskExecutor.runNowOrPost(new ActivityCallback(this, bitmap, 2));
	}

	public void showUriThumbnail(@NonNull Uri uri) {
		// Kind 3 falls to ActivityCallback's default branch, which reaches showThumbnailUri
		// through loadThumbnailUri.
		TaskExecutor.runNowOrPost(new ActivityCallback(this, uri, 3));
	}

	public static void loadThumbnailUri(SetVideoQualityActivity activity, Uri uri) {
		activity.showThumbnailUri(uri);
	}

	public static void applyPickedImage(ThumbnailCache.BitmapResult bitmapResult, SetVideoQualityActivity activity) {
		applyPickedBitmap(bitmapResult, activity);
	}

	@Override
	public void hideType(@NonNull ParamType type) {
		// Closes the screen without touching the result, so it stays RESULT_CANCELED unless
		// finishWithSelection ran.
		finish();
	}

	@Override
	public void showType(@NonNull ParamType type) {
		TaskExecutor.postAndGetTask(new CallbackTask(this, 3));
	}

	public static void finishWithResult(SetVideoQualityActivity activity) {
		activity.finishWithSelection();
	}

	protected void onResolutionChanged(@Nullable final VideoResolution from, @Nullable final VideoResolution to) {
		if(to != null) {
			// Integer.compare yields -1, 0 or 1. For example, sizes 720 to 1080 give 1 and the
			// upgrade animation. A null from also counts as 1. A null to plays nothing.
			final int diff = from != null ? Integer.compare(to.getSize(), from.getSize()) : 1;

			updateProgressAnimation(diff);
		}
	}

	protected void updateProgressAnimation(final int diff) {
		// Any running animation is stopped first. Stopping it fires onAnimationCancel, which hides
		// the view, before a new animation may show it again.
		if(progressAnimation.isAnimating())
			progressAnimation.cancelAnimation();

		switch(diff) {
			case -1:
				progressAnimation.setAnimation(R.raw.resolution_downgrade);
			break;
			case 1:
				progressAnimation.setAnimation(R.raw.resolution_upgrade);
			break;
			default:
				// Equal sizes (diff 0) leave the view hidden and play nothing.
				return;
		}

		ViewUtils.animateVisible(progressAnimation, true);

		progressAnimation.playAnimation();
	}

	// Animates the shown size from the previous estimate unless this is the first or an unchanged value
	protected void updateEstimatedSize(final long size) {
		if(estimatedSize == 0 || estimatedSize == size) {
			estimatedSize = size;

			ViewUtils.setTextLater(sizeText, Formatter.formatShortFileSize(getApplicationContext(), size));

			return;
		}

		// Copied into final locals because the listener lambda captures them, and estimatedSize
		// changes before the animation finishes.
		final long oldSize = estimatedSize;
		final long newSize = size;

		estimatedSize = size;

		// Cancels an earlier count still running, so only one animator writes the label.
		if(sizeAnimator != null)
			sizeAnimator.cancel();

		sizeAnimator = ValueAnimator.ofFloat(0, 1);

		sizeAnimator.setDuration(ANIMATION_DURATION_MS);
		sizeAnimator.setInterpolator(new DecelerateInterpolator());

		sizeAnimator.addUpdateListener(valueAnimator -> animateSizeText(oldSize, newSize, valueAnimator));

		sizeAnimator.start();

	}

	private void animateSizeText(long oldSize, long newSize, ValueAnimator valueAnimator) {
		// Interpolates linearly with the animator's 0 to 1 fraction. For example, from 1000 to
		// 3000 at 0.5 gives 1000 + 2000 × 0.5 = 2000.
		final long value = oldSize + (long) ((newSize - oldSize) * (Float) valueAnimator.getAnimatedValue());

		// A kind 0 EffectCallback calls showFileSize with this value and the label.
		TaskExecutor.postIfNonNull(sizeText, new EffectCallback(this, value, 0));
	}

	private void showSizeText(long value, TextView textView) {
		// Formats with Formatter.formatShortFileSize, so the label shows a rounded human-readable
		// size rather than the raw byte count.
		ViewUtils.setTextLater(sizeText, Formatter.formatShortFileSize(getApplicationContext(), value));
	}

	private void cancelThumbnailTask() {
		AsyncLoader.unregister(thumbnailTask);
	}

	private void setContainerRatio(VideoAspectRatio aspectRatio, ConstraintLayout.LayoutParams lp) {
		// Setting the params again applies the changed dimensionRatio, since only setLayoutParams
		// asks the view to lay out again.
		lp.dimensionRatio = aspectRatio.toDimensionRatio();

		videoContainer.setLayoutParams(lp);
	}

	public static void setupActionBar(ActionBar actionBar) {
		configureActionBar(actionBar);
	}

	private static void configureActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(2131886440);
	}

	private void finishWithSelection() {
		// The selected effect is put in the result intent under "EXTRA_RESULT", and RESULT_OK
		// replaces the RESULT_CANCELED set in initViews.
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_RESULT", selectedEffect));
		finish();
	}

	private void showThumbnailUri(Uri uri) {
		// Clears the old image first so the previous thumbnail is not shown while the new uri
		// loads. DiskCacheStrategy.NONE keeps Glide from caching it on disk.
		thumbnailView.setImageDrawable(null);
		ImageLoader.loadTransformedImage(thumbnailView, uri, DiskCacheStrategy.NONE);
	}

	private void setThumbnailBitmap(Bitmap bitmap) {
		thumbnailView.setImageBitmap(bitmap);
	}

	private static void applyPickedBitmap(ThumbnailCache.BitmapResult result, SetVideoQualityActivity activity) {
		Bitmap bitmap = result.getBitmap();
		// Without an in-memory bitmap, the cached file is loaded through a file uri instead.
		if(bitmap != null) {
			activity.showBitmapThumbnail(bitmap);
		}
		else {
			activity.showUriThumbnail(Uri.fromFile(result.file));
		}

		// Stops observing once a thumbnail has been shown. A later loadThumbnailSource call
		// registers the observer again.
		activity.cancelThumbnailTask();
	}

	public static void showBitmap(SetVideoQualityActivity activity, Bitmap bitmap) {
		activity.setThumbnailBitmap(bitmap);
	}

	public static Boolean isThumbnailResultCurrent(ThumbnailCache.BitmapResult bitmapResult, SetVideoQualityActivity activity) {
		return checkThumbnailChanged(bitmapResult, activity);
	}

	private static Boolean checkThumbnailChanged(ThumbnailCache.BitmapResult bitmapResult, SetVideoQualityActivity self) {
		// A result counts as current only if its uri equals the last requested thumbnailUri, so
		// results from earlier requests are rejected.
		return UriUtils.areEqual(bitmapResult.uri, self.thumbnailUri);
	}

	public static void loadPreviewSource(SetVideoQualityActivity activity, VideoResolution resolution, WorkSpace workSpace, Uri uri) {
		activity.loadPreviewData(resolution, workSpace, uri);
	}

	public static void showFileSize(SetVideoQualityActivity activity, long value, TextView view) {
		activity.showSizeText(value, view);
	}

	public static void updatePreviewThumbnail(SetVideoQualityActivity activity, VideoResolution resolution, WorkSpace workSpace) {
		activity.loadPreviewThumbnail(resolution, workSpace);
	}

	static VideoQualityEffect getSelectedEffect(SetVideoQualityActivity activity) {
		return activity.selectedEffect;
	}

	static void setSelectedEffect(SetVideoQualityActivity activity, VideoQualityEffect effect) {
		activity.selectedEffect = effect;
	}

	static WorkSpace workSpaceOf(SetVideoQualityActivity activity) {
		return activity.currentWorkSpace();
	}

}

/*
 * Screen for choosing a video format. It lists format effects, shows a thumbnail of the current
 * workspace shaped to an aspect ratio, and returns the chosen format as an activity result. A
 * selection stores the format and calls refreshThumbnail. applyRatioAndUri sizes the preview
 * container and calls setSourceUri, which requests a thumbnail only for a new uri. Results come
 * back through the loader, whose handler draws the bitmap or file and registers the loader again.
 * The static call wrappers give helper callback classes access to private members.
 */
package com.talrivel.video.activities.format;

import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galravex.shader.ReleaseConsumer;
import com.talrivel.preview.ArgDispatcher;
import com.talrivel.transcoder.CallbackTask;
import com.talrivel.transcoder.domain.EqualityChecker;
import com.talrivel.transcoder.domain.ValueMapper;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.data.models.effects.GroupEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.ViewEditEffectsManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder;
import com.talrivel.video.views.effects.EffectsListView;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.UriUtils;
import com.utils.VideoAspectRatio;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import java.util.Objects;

import reactive.Consumer;

@android.annotation.SuppressLint("Registered")
@LayoutBinding(2131558443)
public class SetVideoFormatActivity extends BaseActivity implements ActionLayoutVisibleHolder {

    @MemberResource
    protected Toolbar toolbar;
    @MemberResource
    protected FrameLayout previewContainer;
    @MemberResource
    protected ImageView thumbnailView;
    @MemberResource
    protected EffectsListView effectsList;

    // Thumbnail results are applied only when they belong to the current source uri.
    private final ProviderInfo loader = AsyncLoader.observe(
            this, ThumbnailCache.BitmapResult.class, new TwoArgDispatcher(2))
            .filter(new EqualityChecker(1));

    /**
     * The listener holds this activity for its whole life; initViews attaches it to the effects
     * list.
     */
    private final ItemListener itemListener = new ItemListener(this);

    /**
     * Last selected format, null until an item is chosen; finishWithResult puts it in the result
     * as it stands.
     */
    private VideoFormatEffect formatEffect;

    /**
     * Last uri sent for a thumbnail. setSourceUri compares against it so the same uri is not
     * requested twice in a row.
     */
    private Uri sourceUri;

    public static void callShowBitmapInView(SetVideoFormatActivity activity, Bitmap bitmap) {
        activity.showBitmapInView(bitmap);
    }

    public static void callFinishWithResult(SetVideoFormatActivity activity) {
        activity.finishWithResult();
    }

    public static void callShowImageUri(SetVideoFormatActivity activity, Uri uri) {
        activity.showImageUri(uri);
    }

    public static void callLoadThumbnail(SetVideoFormatActivity activity, VideoAspectRatio ratio, WorkSpace workSpace) {
        activity.loadThumbnail(ratio, workSpace);
    }

    /**
     * Returns true only when the result's uri equals the current source uri under
     * UriUtils.areEqual.
     */
    public static Boolean checkResult(ThumbnailCache.BitmapResult result, SetVideoFormatActivity activity) {
        return isCurrentResult(result, activity);
    }

    public static VideoFormatEffect callGetFormatEffectOf(WorkSpace workSpace) {
        return getFormatEffectOf(workSpace);
    }

    public static void callUpdateRatioParams(SetVideoFormatActivity activity, VideoAspectRatio ratio,
            ConstraintLayout.LayoutParams layoutParams) {
        activity.updateRatioParams(ratio, layoutParams);
    }

    public static void handleResult(ThumbnailCache.BitmapResult result, SetVideoFormatActivity activity) {
        applyThumbnailResult(result, activity);
    }

    public static void callSetupActionBar(ActionBar actionBar) {
        setupActionBar(actionBar);
    }

    public static void callApplyRatioAndUri(SetVideoFormatActivity activity, VideoAspectRatio ratio, WorkSpace workSpace, Uri uri) {
        activity.applyRatioAndUri(ratio, workSpace, uri);
    }

    static VideoFormatEffect getFormat(SetVideoFormatActivity activity) {
        return activity.formatEffect;
    }

    static void setFormat(SetVideoFormatActivity activity, VideoFormatEffect formatEffect) {
        activity.formatEffect = formatEffect;
    }

    static WorkSpace getWorkSpace(SetVideoFormatActivity activity) {
        return activity.getCurrentWorkSpace();
    }

    /**
     * The result is delivered to callback. On success the intent carries the format under
     * EXTRA_RESULT; any other exit leaves the RESULT_CANCELED set in initViews.
     */
    public static void launchForResult(@NonNull BaseActivity activity, @NonNull Consumer<ActivityResult> callback) {
        Intent intent = SetVideoFormatActivity_.builderForContext(activity).get();
        activity.startActivityForResultCallback(intent, callback);
    }

    @Override
    public void showType(@NonNull ParamType type) {
        TaskExecutor.postAndGetTask(new CallbackTask(this, 2));
    }

    @Override
    public void hideType(@NonNull ParamType type) {
        // Closes the screen without setting RESULT_OK, so the caller sees a cancel unless
        // finishWithResult ran.
        finish();
    }

    @Override
    protected void onDestroy() {
        effectsList.reset();
        super.onDestroy();
    }

    public void setSourceUri(@NonNull Uri uri,  @NonNull VideoAspectRatio ratio) {
        // A repeated uri does nothing, so choosing a format with the same thumbnail source does
        // not restart loading.
        if (!UriUtils.areEqual(sourceUri, uri)) {
            sourceUri = uri;
            // The loader is unregistered and then registered again by startLoading before the
            // request is issued, so it is listening when the result arrives.
            AsyncLoader.unregister(loader);
            startLoading();
            ThumbnailCache.requestThumbnail(uri, 0L, 512, false, ratio.toScaleType());
        }
    }

    @AfterViews
    protected void initViews() {
        // Cancel is the default result, so leaving any way other than finishWithResult reports no
        // choice.
        setResult(RESULT_CANCELED);
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(null);
        TaskExecutor.consumeIfNonNull(getSupportActionBar(), new ReleaseConsumer(26));

        effectsList.setSelectionListener(itemListener);
        // setEffectGroup also passes the workspace's current format to previewEffect.
        setEffectGroup(ViewEditEffectsManager.createVideoFormatEffects());
        // A null ratio means no explicit ratio; applyRatioAndUri then takes one from the
        // RatioSupplier bound to the workspace.
        refreshThumbnail(null);
        ActionLayoutManager.registerDefaultItem(this);
    }

    @NonNull
    private VideoFormatEffect getFormatEffect() {
        return (VideoFormatEffect) TaskExecutor.mapNullable(getCurrentWorkSpace(), new ValueMapper(2));
    }

    private static VideoFormatEffect getFormatEffectOf(WorkSpace workSpace) {
        return workSpace.getVideoFormatEffect();
    }

    private static void applyThumbnailResult(ThumbnailCache.BitmapResult result, SetVideoFormatActivity activity) {
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            // A decoded bitmap is shown directly. Otherwise the image is loaded from the result's
            // file by uri.
            activity.showBitmapLater(bitmap);
        } else {
            activity.showUriLater(Uri.fromFile(result.file));
        }
        // The loader is registered again after each handled result.
        activity.startLoading();
    }

    private static Boolean isCurrentResult(ThumbnailCache.BitmapResult result, SetVideoFormatActivity activity) {
        return UriUtils.areEqual(result.uri, activity.sourceUri);
    }

    private static void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(2131886439);
    }

    public void showBitmapLater(@NonNull Bitmap bitmap) {
        TaskExecutor.runNowOrPost(new ActivityCallback(this, bitmap, 1));
    }

    public void showUriLater(@NonNull Uri uri) {
        TaskExecutor.runNowOrPost(new ActivityCallback(this, uri, 0));
    }

    private void showBitmapInView(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
    }

    private void showImageUri(Uri uri) {
        // Clearing first stops the old image from showing while the new one loads.
        // DiskCacheStrategy.NONE keeps this image out of Glide's disk cache.
        thumbnailView.setImageDrawable(null);
        ImageLoader.loadTransformedImage(thumbnailView, uri, DiskCacheStrategy.NONE);
    }

    private void loadThumbnail(VideoAspectRatio ratio, WorkSpace workSpace) {
        TaskExecutor.consumeIfNonNull(workSpace.getThumbnailUri(), new ArgDispatcher(this, 2, ratio, workSpace));
    }

    private void updateRatioParams(VideoAspectRatio ratio, ConstraintLayout.LayoutParams layoutParams) {
        layoutParams.dimensionRatio = ratio.toDimensionRatio();
        // Setting the params again is what makes the changed dimensionRatio take part in the next
        // layout.
        previewContainer.setLayoutParams(layoutParams);
    }

    public void setEffectGroup(@NonNull GroupEffect effectGroup) {
        // Clearing the stack first leaves the new group as the only open level.
        effectsList.clearStack();
        effectsList.openGroup(effectGroup);
        effectsList.previewEffect(getFormatEffect());
    }

    private void applyRatioAndUri(VideoAspectRatio ratio,  WorkSpace workSpace, Uri uri) {
        // Throws NullPointerException at once when no workspace is given.
        Objects.requireNonNull(workSpace);
        // An explicit ratio wins; with null, the supplier bound to the workspace provides one, and
        // that same ratio sizes the preview and picks the thumbnail scale type.
        VideoAspectRatio aspectRatio = (VideoAspectRatio) TaskExecutor.firstNonNullOrCall(ratio, new RatioSupplier(workSpace, 2));
        // The container is resized only when its params are ConstraintLayout.LayoutParams, since
        // dimensionRatio exists only there.
        TaskExecutor.consumeIfInstance(previewContainer.getLayoutParams(), ConstraintLayout.LayoutParams.class,
                new RatioCallback(this, aspectRatio, 0));
        setSourceUri(uri, aspectRatio);
    }

    public void refreshThumbnail(@Nullable VideoAspectRatio ratio) {
        TaskExecutor.consumeIfNonNull(getCurrentWorkSpace(), new RatioCallback(this, ratio, 1));
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_RESULT", formatEffect));
        finish();
    }

    @Nullable
    private WorkSpace getCurrentWorkSpace() {
        return CurrentWorkSpace.current();
    }

    private void startLoading() {
        // Paired with AsyncLoader.unregister in setSourceUri.
        AsyncLoader.register(loader);
    }
}

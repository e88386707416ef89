/*
 * Runs the image-editing screen for one media segment. It loads the segment's bitmap into a main
 * and a preview image view and lets the user change layout, rotation and touch transforms, all
 * held in one ImageEffectWrapper. Option picks, the angle dial and pinch gestures each update
 * effectWrapper, and applyEffects then replays it on imageView through MatrixTouchController's
 * effect transformer. The result is RESULT_CANCELED from setup onward; saving replaces it with
 * RESULT_OK, the segment position and the computed transform. Leaving with edits that differ from
 * the segment's stored effect asks for confirmation first. The public static entry points let the
 * callback helper classes reach private methods.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MemberValue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.transcoder.domain.ValueMapper;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.data.models.effects.ImageEffectWrapper;
import com.talrivel.video.data.models.effects.ImageTransformEffect;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.views.AngleEditView;
import com.talrivel.video.views.AniScaleImageView;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ToolbarTitle;
import com.talrivel.video.views.controller.MatrixTouchController;
import com.talrivel.video.views.optionslist.OptionsListView;
import com.talrivel.video.views.optionslist.ParamOptionFactory;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.CollectionUtils;
import com.utils.LayoutType;
import com.utils.ViewUtils;
import com.utils.animations.AnimationHolder;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.Consumer;

@LayoutBinding
public class EditImageActivity extends WorkSpaceActivity implements OptionsListView.OnParamSelectedListener,
        MatrixTouchController.TransformListener {
    /**
     * Stays null until storeTransform records it. finishWithAnimation animates back to it when set
     * and closes at once when not. applyEffects also hands it to the transformer it builds.
     */
    @Nullable
    protected Matrix savedMatrix;
    /**
     * Stays null until storeTransform runs. applyEffects passes it to combineOrDefault with true
     * as the default, so layout checks depend on it having been stored.
     */
    protected MatrixTouchController controller;
    protected OptionsListView optionsList;
    @Nullable
    protected MediaSegment mediaSegment;
    /**
     * Stays -1 unless the launch intent carries the extra. It is used as the index in
     * findSegmentFromPlayer, where getOrDefaultAt gives null for a missing index, and it is
     * returned as EXTRA_RESULT on save.
     */
    @MemberValue
    protected int segmentPos = -1;
    /**
     * Overwritten from the intent extra when present; getFrameRatio falls back to it when the
     * workspace yields no value.
     */
    @MemberValue
    protected float frameRatio = 1.0f;

    @MemberResource
    protected ToolbarTitle toolbarTitle;
    @MemberResource
    protected View frameLabel;
    @MemberResource
    protected AniScaleImageView imageView;
    @MemberResource
    protected AniScaleImageView previewImageView;
    @MemberResource
    protected AngleEditView angleEditView;
    @MemberResource
    protected FabImageView fabButton;

    protected Drawable backgroundDrawable;

    /**
     * Replaced rather than mutated in loadImage and on RESET. hasUnsavedChanges compares it with
     * the segment's stored effect, so it starts equal to that effect after loading.
     */
    @NonNull
    protected ImageEffectWrapper effectWrapper = new ImageEffectWrapper();

    protected AnimationHolder animator;

    /**
     * Builds the intent with both extras and routes the returned ActivityResult to onResult.
     */
    public static void start(@NonNull BaseActivity act,
                             int segmentPos, float frameRatio,
                             @NonNull Consumer<ActivityResult> onResult) {
        act.startActivityForResultCallback(
                EditImageActivity_.builderForContext(act)
                        .segmentPos(segmentPos)
                        .frameRatio(frameRatio).get(),
                onResult
        );
    }

    /**
     * Builds the same intent as start. Note the argument order here: frameRatio comes before
     * segmentPos.
     */
    public static void startWithView(@NonNull BaseActivity activity,
                                     @NonNull View view, float frameRatio, int segmentPos,
                                     @NonNull Consumer<ActivityResult> onResult) {
        activity.startActivityForResultCallback(
                EditImageActivity_.builderForContext(activity).segmentPos(segmentPos).frameRatio(frameRatio).get(),
                onResult);
    }

    public static Float getWorkSpaceAspectRatio(WorkSpace workSpace) {
        return readAspectRatio(workSpace);
    }

    // Entry points used by the callback classes of this package
    public static void onPreviewBitmapLoaded(EditImageActivity activity, AtomicBoolean isLoaded, Bitmap bitmap) {
        activity.applyPreviewBitmap(isLoaded, bitmap);
    }

    public static void onMatrixRestored(EditImageActivity activity, Matrix matrix) {
        activity.superOnBackPressed(matrix);
    }

    public static void onTransformFinished(EditImageActivity activity, Runnable finishCallback, Matrix matrix,
                                           MatrixTouchController matrixTouchController) {
        activity.storeTransform(finishCallback, matrix, matrixTouchController);
    }

    public static void onEffectApplied(EditImageActivity activity, ImageEffectWrapper wrapper) {
        activity.onEffectChanged(wrapper);
    }

    public static void onDiscardConfirmed(EditImageActivity activity, MaterialDialog dialog, DialogAction action) {
        activity.onDiscardPositive(dialog, action);
    }

    public static MediaSegment segmentFromTrack(EditImageActivity activity, SegmentTrack segmentTrack) {
        return activity.findSegmentFromPlayer(segmentTrack);
    }

    public static MediaSegment segmentFromWorkSpace(EditImageActivity activity, WorkSpace workSpace) {
        return activity.findSegmentInWorkSpace(workSpace);
    }

    public static void startTransformAnimation(EditImageActivity activity, Runnable finishCallback) {
        activity.runTransformAnimation(finishCallback);
    }

    public static void setupActionBar(EditImageActivity activity, ActionBar actionBar) {
        activity.configureActionBar(actionBar);
    }

    public static void onOptionSelected(EditImageActivity activity, ParamType paramType, MediaSegment mediaSegment) {
        activity.onOptionChanged(paramType, mediaSegment);
    }

    public static void onDiscardRejected(EditImageActivity activity, MaterialDialog dialog, DialogAction action) {
        activity.onDiscardNegative(dialog, action);
    }

    /**
     * Asks the controller to fit the wrapper's layout type into the current view size. Its boolean
     * becomes canApply in applyEffects.
     */
    private Boolean canApplyLayout(MatrixTouchController controller, ImageEffectWrapper imageEffectWrapper) {
        return controller.setLayout(imageEffectWrapper.getLayoutType(), imageView.getViewSize());
    }

    private void superOnBackPressed(Matrix matrix) {
        super.onBackPressed();
    }

    private static Float readAspectRatio(WorkSpace workSpace) {
        return workSpace.getVideoFormatEffect().getAspectRatio().getAspectRatio();
    }

    /**
     * Both views get the same bitmap. Setting isLoaded here releases the runWhenSetDelayed wait
     * started in loadImage. The preview then fades up from alpha 0.1.
     */
    private void applyPreviewBitmap(AtomicBoolean isLoaded, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        previewImageView.setImageBitmap(bitmap);
        ViewUtils.animateVisible(imageView, true);
        isLoaded.set(true);
        ViewUtils.fade(previewImageView).setAlpha(0.1f).fadeTo(true);
    }

    private void onEffectChanged(ImageEffectWrapper wrapper) {
        applyEffects(true, false);
    }

    /**
     * Keeps the final matrix and controller for later applyEffects and finishWithAnimation calls,
     * then continues the caller's flow through finishCallback.
     */
    private void storeTransform(Runnable finishCallback, Matrix matrix, MatrixTouchController matrixTouchController) {
        savedMatrix = matrix;
        controller = matrixTouchController;
        finishCallback.run();
    }

    /**
     * Applies the current effect immediately rather than animated, with this activity as transform
     * listener so onMatrixChanged and onScaling receive gesture updates.
     */
    private void runTransformAnimation(Runnable finishCallback) {
        MatrixTouchController.createEffectTransformer(imageView, effectWrapper)
                .setTransformListener(this)
                .setOnApplied(new EditActivityBiConsumer(this, finishCallback, 0))
                .applyNow();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(actionBar);
    }

    /**
     * Returns null when segmentPos is outside the track's list, including the default -1.
     */
    private MediaSegment findSegmentFromPlayer(SegmentTrack segmentTrack) {
        return CollectionUtils.getOrDefaultAt(segmentTrack.getSegments(), segmentPos, null);
    }

    private MediaSegment findSegmentInWorkSpace(WorkSpace workspace) {
        return (MediaSegment) TaskExecutor.mapNullable(
                workspace.getMediaPlayInfo(), new EditImageFunction(this, 1)
        );
    }

    /**
     * IMAGE_LAYOUT and ROTATION each step the wrapper to its next value and show it in the options
     * list. Every branch ends in refreshPreview, which runs applyEffects with both animation and
     * the reset check.
     */
    private void onOptionChanged(ParamType paramType, MediaSegment mediaSegment) {
        switch (paramType) {
            case IMAGE_LAYOUT:
                optionsList.updateParamValue(ParamType.IMAGE_LAYOUT, effectWrapper.nextLayoutType());
                break;
            case ROTATION:
                optionsList.updateParamValue(ParamType.ROTATION,
                        effectWrapper.nextRotation().getFullRotationAngleInDegrees());
                break;
            case RESET:
                // A new wrapper built from the current one replaces it. The options list and angle
                // dial are then resynced so they show the new instance's values.
                effectWrapper = new ImageEffectWrapper(effectWrapper);

                optionsList.updateParamValue(ParamType.RESET, effectWrapper);
                optionsList.updateParamValue(ParamType.IMAGE_LAYOUT, effectWrapper.getLayoutType());
                angleEditView.setValue((int) effectWrapper.getRotationAngleUserInDegrees());
                break;
        }
        refreshPreview();
    }

    /**
     * The positive answer discards the edits and leaves with the RESULT_CANCELED set in
     * setupOptionsList.
     */
    private void onDiscardPositive(MaterialDialog dialog, DialogAction action) {
        finishWithAnimation();
    }

    /**
     * The negative answer keeps the user in the editor.
     */
    private void onDiscardNegative(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * The consumer runs only when setRotationAngleUserInDegrees returns a non-null value.
     */
    private void onRotationChanged(int angle) {
        TaskExecutor.consumeIfNonNull(
                effectWrapper.setRotationAngleUserInDegrees(angle), new EditImageConsumer(this, 0));
    }

    /**
     * Runs from onViewChanged once the views are bound. setupOptionsList must come before
     * loadImage, because loadImage does nothing while mediaSegment is still null.
     */
    @AfterViews
    protected void setupViews() {
        // Skipped when the layout has no toolbar_title view.
        if (toolbarTitle != null) {
            setSupportActionBar(toolbarTitle);
            final EditImageActivity self = this;
            toolbarTitle.setNavigationOnClickListener(v -> self.onBackClick(v));
            TaskExecutor.consumeIfNonNull(getSupportActionBar(), new EditImageConsumer(this, 1));
        }

        setupOptionsList();
        loadImage(new WorkSpaceRunnable(this, 0));
    }

    /**
     * Setting RESULT_CANCELED here means any exit other than saveResultAndFinish reports a cancel.
     * The segment found here also decides which parameters the options list offers.
     */
    protected void setupOptionsList() {
        ViewAnimations.notifySharedElementEnter(this);
        setResult(RESULT_CANCELED);
        mediaSegment = (MediaSegment) TaskExecutor.mapNullable(CurrentWorkSpace.current(),
                new EditImageFunction(this, 0));
        optionsList = ViewUtils.findViewInActivity(this, OptionsListView.class);
        optionsList.setListener(this);
        optionsList.setParams(ParamOptionFactory.getSegmentParams(mediaSegment));
    }

    @ActionTrigger
    protected void onSaveClick() {
        saveResultAndFinish();
    }

    /**
     * The fab is disabled first so a second tap cannot save twice. The transform is computed from
     * the view size, the bitmap's intrinsic size and the matrix currently on imageView.
     */
    protected void saveResultAndFinish() {
        ViewUtils.postEnabled(fabButton, false);
        setResult(RESULT_OK, new Intent()
                .putExtra("EXTRA_RESULT", segmentPos)
                .putExtra("EXTRA_IMAGE_TRANSFORM",
                        effectWrapper.getImageChangingEffect(imageView.getViewSize(),
                                imageView.getIntrinsicSize(),
                                imageView.getImageMatrix())));
        finishWithAnimation();
    }

    /**
     * With a stored matrix, the image animates back to it over 100 ms before the consumer
     * continues. Without one, the base back handling runs directly, bypassing this class's
     * unsaved-changes check.
     */
    protected void finishWithAnimation() {
        if (savedMatrix != null) {
            ViewAnimations.animateImageMatrix(imageView,
                    savedMatrix, 100L, null, new EditImageConsumer(this, 2));
        } else {
            super.onBackPressed();
        }
    }

    protected void showDiscardDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_discard_title)
                .content(R.string.dialog_discard_content)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .positiveColor(ViewUtils.getThemeData(this, R.attr.colorAccent))
                .negativeColor(ViewUtils.getThemeData(this, R.attr.colorAccent))
                .onPositive(this::onDiscardPositive)
                .onNegative(this::onDiscardNegative)
                .autoDismiss(true)
                .cancelable(true)
                .show();
    }

    /**
     * Uses the workspace's mapped value when there is a workspace; otherwise it returns the
     * frameRatio extra, which is 1.0 by default.
     */
    protected float getFrameRatio() {
        return TaskExecutor.mapOrDefault(
                getWorkspace(),
                new ValueMapper(11),
                frameRatio
        );
    }

    /**
     * A copy is passed so later changes the controller makes to its own matrix cannot alter the
     * animation target.
     */
    @Override
    public void onMatrixChanged(@NonNull Matrix matrix) {
        ImageViewMatrixUtils.animateViewToMatrix(imageView, previewImageView,
                new Matrix(matrix));
    }

    /**
     * Any pinch switches the layout to CUSTOM. The list and preview refresh only when
     * setLayoutType reports a change, so a stream of scaling events refreshes once.
     */
    @Override
    public void onScaling() {
        if (effectWrapper.setLayoutType(LayoutType.CUSTOM)) {
            optionsList.updateParamValue(ParamType.IMAGE_LAYOUT, effectWrapper.getLayoutType());
            refreshPreview();
        }
    }

    /**
     * Does nothing when mediaSegment is null, and then onComplete never runs. The wrapper is
     * rebuilt from the segment's stored effect, so hasUnsavedChanges is false until the user
     * edits.
     */
    protected void loadImage(@NonNull Runnable onComplete) {
        if (mediaSegment != null) {
            // The frame label's constraint tag is the ratio as text; for example, 1.0 becomes
            // "1.0".
            ViewUtils.setConstraintTag(frameLabel, String.valueOf(getFrameRatio()));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);
            effectWrapper = new ImageEffectWrapper(mediaSegment.getImageTransformEffect());
            final AtomicBoolean isLoaded = new AtomicBoolean(false);
            ImageLoader.loadBitmap(
                    mediaSegment.getMediaInfo().getUri(), DiskCacheStrategy.NONE,
                    new ArgConsumer(this, isLoaded, 3));
            // Polls isLoaded with a 50 ms delay; only after applyPreviewBitmap sets it does the
            // completion observer wrapping onComplete fire.
            TaskExecutor.runWhenSetDelayed(isLoaded,
                    new SwitchingObserver(this, onComplete, 1),
                    50L
            );
        }
    }

    /**
     * Syncs the options list, image and angle dial to the loaded wrapper without animation. The
     * dial listener is attached after its first value is set, so that initial set cannot reach
     * onRotationChanged through this listener.
     */
    protected void restoreEffectState() {
        optionsList.updateParamValue(ParamType.IMAGE_LAYOUT, effectWrapper.getLayoutType());
        applyEffects(false, false);
        angleEditView.setValue((int) effectWrapper.getRotationAngleUserInDegrees());
        final EditImageActivity self = this;
        angleEditView.setValueChangeListener(
                angle -> self.onRotationChanged(angle));
    }

    protected void refreshPreview() {
        applyEffects(true, true);
    }

    @Override
    public void onParamSelected(ParamType paramType) {
        // Ignored when there is no mediaSegment; otherwise the selected type is forwarded with
        // selector 4.
        TaskExecutor.consumeIfNonNull(
                mediaSegment, new ArgConsumer(this, paramType, 4));
    }

    protected void setActionBarTitle(@NonNull ActionBar actionBar) {
        actionBar.setTitle(R.string.activity_edit_title);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the wrapper differs from the stored effect; otherwise it
        // leaves the same way a confirmed discard does.
        if (hasUnsavedChanges()) {
            showDiscardDialog();
        } else {
            finishWithAnimation();
        }
    }

    protected boolean hasUnsavedChanges() {
        // The stored effect is read from the segment through ValueMapper(10), and is null when
        // mediaSegment is null.
        final ImageTransformEffect effect
                = (ImageTransformEffect) TaskExecutor.mapNullable(mediaSegment, new ValueMapper(10));
        return !(effectWrapper.equals(effect));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
    }

    /**
     * With both flags false, as restoreEffectState passes them, only canApply is computed. That
     * still calls controller.setLayout whenever a controller is stored.
     */
    protected void applyEffects(boolean animateEffects, boolean triggerReset) {
        EditImageActivity self = this;
        final Boolean canApply = TaskExecutor.combineOrDefault(
                controller, effectWrapper,
                (controller, wrapper) -> self.canApplyLayout(controller, wrapper),
                true
        );

        // Resets only when all four conditions hold. For example, triggerReset is true, the layout
        // is not CUSTOM, the controller rejects it, and the wrapper differs from that layout's
        // default; the wrapper is then reset and the angle dial resynced.
        if (triggerReset &&
                effectWrapper.getLayoutType() != LayoutType.CUSTOM &&
                !canApply &&
                !effectWrapper.isDefaultForLayout()) {
            effectWrapper.reset();
            angleEditView.setValue((int) effectWrapper.getRotationAngleUserInDegrees());
        }


        // Animates imageView toward the wrapper's effect, starting from the saved matrix and
        // keeping the stored touch controller attached.
        if (animateEffects) {
            MatrixTouchController.createEffectTransformer(imageView, effectWrapper)
                    .setMatrix(savedMatrix)
                    .setTouchController(controller)
                    .applyAnimated(true);
        }
    }

}

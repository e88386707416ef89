/*
 * Routes one accepted value to one of fourteen actions, chosen by an integer fixed at construction
 * and paired with a stored target object. Each branch casts the target and the accepted value to
 * the types its call expects and passes them on, so a selector paired with the wrong objects fails
 * with a ClassCastException only when accept runs. Selectors 0 to 12 each name one action, and any
 * other value, including a negative one, removes a view from a parent.
 */
package com.galravex.shader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.talrivel.video.activities.tutorial.TikTokTutorialActivity;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.models.GroupedDateSection;
import com.talrivel.video.data.models.GroupedPathSection;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.AniScaleImageView;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.controller.EffectTransformer;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.ViewUtils;

import java.io.File;

import reactive.Consumer;

/**
 * Holds only its two final fields, so one instance can be invoked repeatedly, and each accept call
 * reads the same pairing.
 */
public final class ConsumerAdapter implements Consumer {
    public final int selector;
    /**
     * Its required type depends on the selector, for example a File for 3, a PointF for 10, and a
     * View for anything above 12.
     */
    public final Object target;

    /**
     * Nothing checks that the target suits the selector here; a mismatch only surfaces as a cast
     * failure inside accept.
     */
    public ConsumerAdapter(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object object) {
        int i = this.selector;
        Object obj = this.target;
        switch (i) {
            case 0:
                // The target comes first and the accepted value second, the same order used by
                // selectors 1, 8 and 9.
                GlShader.checkAnimation((GlShader) obj, (AnimatedParam) object);
                return;
            case 1:
                TikTokTutorialActivity.finishActivity((TikTokTutorialActivity) obj, (Boolean) object);
                return;
            case 2:
                // The stored target is never read in this branch, so only the accepted player
                // matters.
                VideoPlayerController.attachPlayer((ExoPlayer) object);
                return;
            case 3:
                // The target is the file and the accepted object the bitmap written to it.
                BeatSegmentBuilder.saveBitmapFile((File) obj, (Bitmap) object);
                return;
            case 4:
                ((GroupedDateSection) obj).updateSelectedItems((ItemSelectionAdapter) object);
                return;
            case 5:
                ((GroupedPathSection) obj).updateSelectedItems((ItemSelectionAdapter) object);
                return;
            case 6:
                CurrentWorkSpace.saveWorkSpace((Consumer) obj, (WorkSpace) object);
                return;
            case 7:
                // The argument order is reversed here: the accepted workspace comes first and the
                // stored runnable second.
                CurrentWorkSpace.executeAsync((WorkSpace) object, (Runnable) obj);
                return;
            case 8:
                ActionLayoutManager.inflateLayoutFor((ActionLayoutManager) obj, (Activity) object);
                return;
            case 9:
                ActionLayoutManager.notifyTypeHiddenOf((ParamType) obj, (ActionLayoutVisibilityHandler) object);
                return;
            case 10:
                ((PointF) obj).set((PointF) object);
                return;
            case 11:
                ((EffectTransformer) obj).invokeReady((Consumer) object);
                return;
            case 12:
                ((AniScaleImageView.MatrixListener) obj).onMatrixChanged((Matrix) object);
                return;
            default:
                // Here the target is the child view and the accepted object the parent it is
                // removed from.
                ViewUtils.removeView((View) obj, (ViewGroup) object);
                return;
        }
    }
}

/*
 * Lets a reactive pipeline hold a two-argument callback as a single-argument Consumer. The
 * constructor stores two objects and a kind number. Each accept call casts those objects and the
 * incoming value to the types that kind expects, then forwards them to one target method. The kind
 * is final, so an instance always reaches the same target. If the kind does not match the stored
 * objects, nothing fails at construction; accept throws ClassCastException when it runs.
 */
package com.talrivel.transcoder.domain;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravex.shader.ColorLevelsShader;
import com.talrivel.preview.PreviewView;
import com.talrivel.video.activities.previewsegment.BaseSegmentPreviewActivity;
import com.talrivel.video.activities.previewsegment.editmedia.EditImageActivity;
import com.talrivel.video.activities.previewsegment.editmedia.ManualEditVideoActivity;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.activities.previewvideo.result.AppChooserReceiver;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.loaders.SettingsSource;
import com.talrivel.video.data.loaders.TemplateLoader;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.data.models.templates.AudioTemplateGroup;
import com.talrivel.video.data.models.templates.BaseTemplates;
import com.talrivel.video.lifecycle.LifecycleStateEvent;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.transcoder.VideoTranscoder2;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.talrivel.video.views.controller.EffectTransformer;
import com.talrivel.video.views.holder.ImageFileHolder;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import effects.LevelsEffect;
import observers.LifecycleCallbacks;
import reactive.BiConsumer;
import reactive.Consumer;

// Passes two fixed arguments and the accepted value to one of several callbacks, selected by kind.
public final class ArgConsumer implements Consumer {
    /**
     * Its type depends on kind, and it is not always the first argument the target receives: see
     * kinds 7, 8 and 12.
     */
    public final Object first;
    public final Object second;
    /**
     * Values 0 to 19 each have their own case in accept. Every other value, including negative
     * ones, goes to the lifecycle default.
     */
    public final int kind;


    /**
     * Nothing is checked here, so a mismatch between kind and argument types only shows up when
     * accept casts them.
     */
    public ArgConsumer(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // reactive.Consumer
    public final void accept(Object value) {
        // Each case calls exactly one target and returns at once, so one accept call never reaches
        // two targets.
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch(kind) {
            case 0:
                ViewVisibilityConsumer.writeSample((Sample)first, (BufferInfo)second, (IMediaMuxer)value);
                return;
            case 1:
                LevelsEffect.applyLevels((LevelsEffect)first, (float[])second, (ColorLevelsShader)value);
                return;
            case 2:
                ((BaseSegmentPreviewActivity)first).applyDimensionRatio((String)second, (ConstraintLayout.LayoutParams)value);
                return;
            case 3:
                EditImageActivity.onPreviewBitmapLoaded((EditImageActivity)first, (AtomicBoolean)second, (Bitmap)value);
                return;
            case 4:
                EditImageActivity.onOptionSelected((EditImageActivity)first, (ParamType)second, (MediaSegment)value);
                return;
            case 5:
                ((ManualEditVideoActivity)first).applyEdit((PreviewView)second, (MediaSegment)value);
                return;
            case 6:
                BaseVideoPreviewActivity.setAspectRatioFor((BaseVideoPreviewActivity)first, (String)second, (ConstraintLayout.LayoutParams)value);
                return;
            case 7:
                // Kind 7 reorders the arguments: the accepted SocialAppType goes first, then the
                // two stored strings in their stored order.
                AppChooserReceiver.shareDeferred((SocialAppType)value, (String)first, (String)second);
                return;
            case 8:
                // Kind 8 passes second before first, so the MediaSegment must be stored as second
                // and the File as first.
                BeatSegmentBuilder.saveSegmentImage((MediaSegment)second, (File)first, (Bitmap)value);
                return;
            case 9:
                ((TemplateLoader)first).applySettings((SettingsSource)second, (String)value);
                return;
            case 10:
                AudioEffectsManager.addAudioTemplateEffects((List)first, (AudioTemplateGroup)second, (BaseTemplates)value);
                return;
            case 11:
                PermissionManager.handleLifecycleEvent((AtomicBoolean)first, (PermissionManager.PermissionCallback)second, (LifecycleStateEvent)value);
                return;
            case 12:
                // Kind 12 passes the controller, stored as first, as the last argument, after the
                // track and the accepted PreviewView.
                PreviewController.renderPhotosOf((SegmentTrack)second, (PreviewView)value, (PreviewController)first);
                return;
            case 13:
                VideoTranscoder2.applyThumbnail((VideoTranscoder2)first, (File)second, (File)value);
                return;
            case 14:
                // Kinds 14 and 15 both go to ActionLayoutManager but swap roles. Kind 14 stores
                // the manager and receives a Boolean; kind 15 stores the Boolean and receives the
                // holder.
                ActionLayoutManager.notifyVisibilityOf((ActionLayoutManager)first, (ParamType)second, (Boolean)value);
                return;
            case 15:
                ActionLayoutManager.dispatchVisibilityFor((Boolean)first, (ParamType)second, (ActionLayoutVisibleHolder)value);
                return;
            case 16:
                FrameThumbnailAdapter.loadFrameThumbnailOf((FrameThumbnailAdapter)first, (MediaInfo)second, (ImageFileHolder)value);
                return;
            case 17:
                // Kinds 17 and 18 mirror each other. Kind 17 stores the BiConsumer and receives a
                // Matrix; kind 18 stores the EffectTransformer and a Matrix and receives the
                // BiConsumer.
                EffectTransformer.runMatrixCallback((BiConsumer)first, (Matrix)second, (Matrix)value);
                return;
            case 18:
                ((EffectTransformer)first).invokeApplied((Matrix)second, (BiConsumer)value);
                return;
            case 19:
                ViewUtils.setConstraintRef((String)first, (View)second, (ConstraintLayout.LayoutParams)value);
                return;
            default:
                // The default catches every kind above 19 and any negative kind. Here first must
                // be the com.utils.executor Consumer, not the reactive Consumer this class
                // implements, and the value must be a lifecycle event.
                LifecycleCallbacks.onEvent((com.utils.executor.Consumer)first, (String)second, (androidx.lifecycle.Lifecycle.Event)value);
        }
    }
}

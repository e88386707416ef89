/*
 * Runs one of thirty actions on the accepted object, chosen by a selector fixed at construction;
 * the class holds no other state. Most branches cast the object and call a single no-argument
 * method on it, such as release, stop, start or a listener callback. A few branches instead pass
 * the object to a static helper. Because each branch casts on its own, pairing a selector with an
 * object of the wrong type throws a ClassCastException.
 */
package com.galravex.shader;

import com.galravex.GlFramebuffer;
import com.talrivel.transcoder.TranscodeListener;
import com.talrivel.transcoder.domain.FrameRenderer;
import com.talrivel.transcoder.domain.IMediaMuxer;
import com.talrivel.transcoder.domain.MediaReader;
import com.talrivel.transcoder.domain.PipelineStage;
import com.talrivel.transcoder.domain.RenderSurface;
import com.talrivel.transcoder.domain.SampleReader;
import com.talrivel.transcoder.domain.SampleWriter;
import com.talrivel.transcoder.domain.StoppableComponent;
import com.talrivel.transcoder.domain.TrackTranscoder;
import com.talrivel.transcoder.domain.ViewVisibilityConsumer;
import com.talrivel.video.activities.filters.ListEffectsActivity;
import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.format.SetVideoQualityActivity;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.loaders.LoaderHelper;
import com.talrivel.video.views.adapters.SegmentThumbnailAdapter;

import java.util.Timer;

import reactive.Consumer;

public final class ReleaseConsumer implements Consumer {
    /**
     * Read on every accept call and never changed, so each instance always performs the same
     * action.
     */
    public final int selector;

    public ReleaseConsumer(int i) {
        this.selector = i;
    }

    @Override
    public final void accept(Object object) {
        switch (this.selector) {
            // Binds the accepted uniform parameter, the only shader-uniform action in this switch.
            case 0:
                ((UniformParam) object).bind();
                return;
            // Selectors 1, 2, 5 and 12 each fire a single listener callback: cancel, start, stop
            // and complete respectively.
            case 1:
                ((TranscodeListener) object).onCancel();
                return;
            case 2:
                ((TranscodeListener) object).onStart();
                return;
            case 3:
                ((StoppableComponent) object).stop();
                return;
            case 4:
                ((PipelineStage) object).finish();
                return;
            case 5:
                ((TranscodeListener) object).onStop();
                return;
            case 6:
                ((StoppableComponent) object).shutdown();
                return;
            case 7:
                ((MediaReader) object).release();
                return;
            case 8:
                ((PipelineStage) object).cleanup();
                return;
            case 9:
                ((SampleReader) object).release();
                return;
            case 10:
                ((TrackTranscoder) object).release();
                return;
            case 11:
                ((SampleWriter) object).release();
                return;
            case 12:
                ((TranscodeListener) object).onComplete();
                return;
            // Selectors 13 and 14 run the same call, as do 17 and 18 and also 20 and 21, so either
            // value of each pair behaves identically.
            case 13:
                ((RenderSurface) object).release();
                return;
            case 14:
                ((RenderSurface) object).release();
                return;
            case 15:
                // Selector 15 hands the muxer to a static helper, while selector 16 starts it
                // directly.
                ViewVisibilityConsumer.releaseMuxer((IMediaMuxer) object);
                return;
            case 16:
                ((IMediaMuxer) object).start();
                return;
            case 17:
                ((FrameRenderer) object).release();
                return;
            case 18:
                ((FrameRenderer) object).release();
                return;
            case 19:
                ((GlShader) object).release();
                return;
            case 20:
                ((GlFramebuffer) object).release();
                return;
            case 21:
                ((GlFramebuffer) object).release();
                return;
            case 22:
                // From selector 22 through 27, the object goes to a static helper rather than
                // having a method called on it directly.
                LoaderHelper.removeLoaderMap((androidx.loader.app.LoaderManager) object);
                return;
            case 23:
                ListEffectsActivity.deselectEffect((IBaseEffect) object);
                return;
            case 24:
                ListEffectsActivity.configureActionBar((androidx.appcompat.app.ActionBar) object);
                return;
            case 25:
                ListEffectsActivity.playItemEffect((IItemEffect) object);
                return;
            case 26:
                SetVideoFormatActivity.callSetupActionBar((androidx.appcompat.app.ActionBar) object);
                return;
            case 27:
                SetVideoQualityActivity.setupActionBar((androidx.appcompat.app.ActionBar) object);
                return;
            case 28:
                ((Timer) object).cancel();
                return;
            // Every selector outside 0 to 28, including negative ones, reloads the thumbnails.
            default:
                ((SegmentThumbnailAdapter) object).resetRecycler();
                return;
        }
    }
}

/*
 * Adapts one BiConsumer shape to three static targets, chosen by switchId: storing an image
 * transform, starting a transcode, or setting a view's visibility. The two constructor values are
 * bound once and become the first two arguments of the target, while the two values given to
 * accept fill the last two.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.BiConsumer;

import android.graphics.Matrix;
import android.view.View;

import com.talrivel.transcoder.VideoTranscoder;
import com.talrivel.transcoder.TranscodeListener;
import com.talrivel.video.transcoder.VideoTranscoder2;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.controller.MatrixTouchController;
import com.talrivel.video.views.optionslist.ParamType;

import java.io.File;

public final class EditActivityBiConsumer implements BiConsumer
{
    public final Object first, second;

    /**
     * switchId is fixed here, and any value other than 0 or 1 selects the visibility branch.
     */
    public EditActivityBiConsumer(Object first, Object second, int switchId)
    {
        this.switchId = switchId;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object o, Object o2)
    {
        switch (switchId)
        {
            case STORE_TRANSFORM:
                // Each cast assumes the caller paired the id with matching types. A mismatch
                // throws ClassCastException when accept runs, not at construction, since first and
                // second are only cast here.
                EditImageActivity.onTransformFinished((EditImageActivity) first, (Runnable) second,
                                                 (Matrix) o, (MatrixTouchController) o2);
                return;
            case START_TRANSCODER:
                VideoTranscoder2.startTranscoding((VideoTranscoder2) first, (File) second,
                                                  (VideoTranscoder) o, (com.talrivel.video.transcoder.AudioMixer) o2);
                return;
            default:
                ActionLayoutManager.setViewVisibilityOf((ActionLayoutManager) first, (ParamType) second,
                                                        (View) o, (Boolean) o2);
                return;
        }
    }

    public final int switchId;

    private static final int STORE_TRANSFORM = 0;
    private static final int START_TRANSCODER = 1;
}

/*
 * Forwards a PreviewView from a consumer callback to runDeferred, and a timeline drag-state change
 * to finishEditing, on a ManualEditVideoActivity.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import androidx.annotation.NonNull;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.views.timeline.TimelineSelectionDecoration;
import com.utils.executor.Consumer;

public final class ManualEditCallbacks implements Consumer<Object>,
                                           TimelineSelectionDecoration.DragListener
{
    public final ManualEditVideoActivity activity;

    public ManualEditCallbacks(@NonNull ManualEditVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void accept(Object o)
    {
        activity.runDeferred((PreviewView) o);
    }

    @Override
    public void onDragStateChanged(boolean started)
    {
        // The started flag is passed through unchanged.
        activity.finishEditing(started);
    }
}

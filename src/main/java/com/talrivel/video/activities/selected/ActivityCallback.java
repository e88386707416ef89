/*
 * Adapts one object to three single-method callback interfaces and routes each call to
 * SelectedFilesFragmentActivity.
 */
package com.talrivel.video.activities.selected;

import androidx.activity.result.ActivityResultCallback;

import com.talrivel.video.views.behavior.ListenerBehavior;

import java.util.ArrayList;

import com.utils.executor.ConditionBuilder;
import app.media.MediaItem;

public final class ActivityCallback implements ListenerBehavior.Callback, ActivityResultCallback, ConditionBuilder.ValuePredicate
{
    /**
     * onChanged and onActivityResult cast this to SelectedFilesFragmentActivity, but test casts it
     * to an ArrayList of MediaItem, so each instance works only with the callbacks that match what
     * it holds.
     */
    public final Object target;

    public ActivityCallback(Object target)
    {
        this.target = target;
    }

    @Override
    public final void onChanged(Object object)
    {
        ((SelectedFilesFragmentActivity)this.target).runOnUi(object);
    }

    @Override
    public final void onActivityResult(Object object)
    {
        ((SelectedFilesFragmentActivity)this.target).processSelection(
                (ArrayList<MediaItem>)object);
    }

    @Override
    public final boolean test(Object object)
    {
        return SelectedFilesFragmentActivity.containsSelected(
                (ArrayList<MediaItem>)this.target, (MediaItem)object);
    }
}

/*
 * Receives selections from the format effects list for SetVideoFormatActivity. Selecting a group
 * does nothing. Selecting an item hands the activity's current workspace and the effect to a
 * QualityCallback. The static invokeApplyEffect gives that outside code access to the private
 * applyEffect, which stores the chosen format on the activity and refreshes the thumbnail for its
 * aspect ratio.
 */
package com.talrivel.video.activities.format;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.effects.EffectsListView;
import com.utils.executor.TaskExecutor;

class ItemListener implements EffectsListView.SelectionListener {
    final SetVideoFormatActivity activity;

    ItemListener(SetVideoFormatActivity activity) {
        this.activity = activity;
    }

    public static void invokeApplyEffect(ItemListener listener, IItemEffect itemEffect, WorkSpace workSpace) {
        listener.applyEffect(itemEffect, workSpace);
    }

    @Override
    public void onGroupSelected(@NonNull IGroupEffect group) {}

    @Override
    public void onItemSelected(@NonNull IItemEffect effect) {
        TaskExecutor.consumeIfNonNull(SetVideoFormatActivity.getWorkSpace(activity), new QualityCallback(this, effect, 0));
    }

    private void applyEffect(IItemEffect itemEffect, WorkSpace workSpace) {
        // Throws ClassCastException if the selected item wraps an effect other than
        // VideoFormatEffect.
        VideoFormatEffect videoFormatEffect = (VideoFormatEffect) itemEffect.getEffect();
        SetVideoFormatActivity.setFormat(activity, videoFormatEffect);
        SetVideoFormatActivity owner = activity;
        // The format is stored first, so getFormat returns the new effect whose aspect ratio
        // drives the refresh.
        owner.refreshThumbnail(SetVideoFormatActivity.getFormat(owner).getAspectRatio());
    }
}

/*
 * Turns a tap in the quality effects list into a new selected quality for SetVideoQualityActivity.
 * onItemSelected first gets the current workspace from the activity and wraps itself in a kind 1
 * QualityCallback. When that callback runs, it comes back through the static onItemSelected to
 * applyEffect. applyEffect starts the up or down animation, stores the new selection, and
 * refreshes the preview for the new resolution.
 */
package com.talrivel.video.activities.format;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.effects.EffectsListView;
import com.utils.executor.TaskExecutor;

class EffectSelectionListener implements EffectsListView.SelectionListener {

	final SetVideoQualityActivity activity;

	EffectSelectionListener(SetVideoQualityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(@NonNull final IItemEffect itemEffect) {
		TaskExecutor.consumeIfNonNull(SetVideoQualityActivity.workSpaceOf(activity), new QualityCallback(this, itemEffect, 1));
	}

	@Override
	public void onGroupSelected(@NonNull final IGroupEffect groupEffect) {
	}

	/**
	 * Static entry used by QualityCallback kind 1. The workSpace argument is received but not read
	 * by applyEffect.
	 */
	public static void onItemSelected(EffectSelectionListener self, IItemEffect effect, WorkSpace workSpace) {
		self.applyEffect(effect, workSpace);
	}

	/**
	 * The order matters: onResolutionChanged has to read the previously selected resolution before
	 * setSelectedEffect overwrites it, or from and to would be equal and no animation would play.
	 * If nothing was selected yet, from is null and the upgrade animation is chosen.
	 */
	private void applyEffect(final IItemEffect itemEffect, final WorkSpace workSpace) {
		activity.onResolutionChanged(
						SetVideoQualityActivity.getSelectedEffect(activity) != null ? SetVideoQualityActivity.getSelectedEffect(activity).getVideoResolution() : null,
						((VideoQualityEffect) itemEffect.getEffect()).getVideoResolution());

		SetVideoQualityActivity.setSelectedEffect(activity, ((VideoQualityEffect) itemEffect.getEffect()));

		// Reads the selection just stored, so the estimate and thumbnail reflect the chosen
		// effect's resolution rather than the workspace's saved one.
		activity.updateResolution(SetVideoQualityActivity.getSelectedEffect(activity).getVideoResolution());
	}
}

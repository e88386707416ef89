/*
 * Builds TipsRequest objects and presents them on a TipsView, either over a given rectangle or
 * around an anchor view. The anchor overloads only fill in defaults, and all of them end in
 * showOnAnchorWithOffset. Each show path rejects null arguments, stops if the request's key is
 * already recorded as shown in TipsPreferences, and displays only when at least one condition
 * holds. Displaying sets the text, then the icon, then the position, then schedules the reveal,
 * and finally writes the shown flag so these paths skip that key afterwards.
 */
package com.talrivel.video.views.tips;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TipsHelper {

	/**
	 * With no conditions passed the request keeps an empty list, so anyConditionMet is false and
	 * the show methods below never display it.
	 */
	@NonNull
	public static TipsRequest createTip(@NonNull String key, int titleRes, int messageRes, long duration, @Nullable Integer iconRes,
	                                    @NonNull TipsRequest.Condition... conditions) {
		TipsRequest tip = new TipsRequest(key, titleRes, messageRes, duration, iconRes);
		tip.addConditions(conditions);
		return tip;
	}

	/**
	 * Same as createTip, but the duration comes from the TipsRequest constructor default of 1000
	 * ms.
	 */
	@NonNull
	public static TipsRequest createTipWithDefaultDuration(@NonNull String key, int titleRes, int messageRes, @Nullable Integer iconRes,
	                                                       @NonNull TipsRequest.Condition... conditions) {
		TipsRequest tip = new TipsRequest(key, titleRes, messageRes, iconRes);
		tip.addConditions(conditions);
		return tip;
	}

	/**
	 * The rectangle goes straight to TipsView.showAt with no dismiss callback. Returns false only
	 * for a null view or request or an already shown key; otherwise it returns true, including
	 * when no condition held and nothing appeared.
	 */
	public static boolean showAtPosition(@Nullable TipsView tipView, int x, int y, int width, int height, @Nullable TipsRequest tipRequest, boolean captureAnchor) {
		if (tipView == null || tipRequest == null) {
			return false;
		}

		if (tipRequest.isShown(TipsPreferences.getPreferences())) return false;

		if (tipRequest.anyConditionMet()) {
			tipView.setTextResources(tipRequest.getTitleRes(), tipRequest.getMessageRes());
			tipView.setIconDrawable(null, tipRequest.getIcon(), captureAnchor, true, -1, -1);
			tipView.showAt(x, y, width, height, null);
			// The request's duration is used as the delay before the posted reveal runs; showAt
			// has already laid the overlay out.
			tipView.showDelayed(tipRequest.getDuration());

			// The key is marked at scheduling time, before the delayed reveal runs.
			tipRequest.markShown(TipsPreferences.getPreferences());
		}

		return true;
	}

	public static boolean showOnAnchor(@Nullable TipsView tipView, @Nullable View anchor, @Nullable TipsRequest tipRequest) {
		// Defaults are no dismiss callback, both flags true, and icon sizes of -1, which
		// setIconDrawable replaces with the backdrop drawable's intrinsic size and 64 dp.
		return showOnAnchorWithFlags(tipView, anchor, tipRequest, null, true , true);
	}

	public static boolean showOnAnchorWithCallback(@Nullable TipsView tipView, @Nullable View anchor, @Nullable TipsRequest tipRequest, @Nullable Runnable onComplete) {
		return showOnAnchorWithFlags(tipView, anchor, tipRequest, onComplete, true, true);
	}

	public static boolean showOnAnchorWithOptions(@Nullable TipsView tipView, @Nullable View anchor, @Nullable TipsRequest tipRequest, @Nullable Runnable onComplete, boolean captureAnchor) {
		return showOnAnchorWithFlags(tipView, anchor, tipRequest, onComplete, captureAnchor, true);
	}

	public static boolean showOnAnchorWithFlags(@Nullable TipsView tipView, @Nullable View anchor, @Nullable TipsRequest tipRequest, @Nullable Runnable onComplete, boolean captureAnchor, boolean ignoreConditions) {
		return showOnAnchorWithOffset(tipView, anchor, tipRequest, onComplete, captureAnchor, ignoreConditions, -1, -1);
	}

	/**
	 * Same return rule as showAtPosition. The two boolean flags are only forwarded to
	 * setIconDrawable, and the condition check below runs whatever they hold. Icon sizes of zero
	 * or below fall back to the defaults there.
	 */
	public static boolean showOnAnchorWithOffset(@Nullable TipsView tipView, @Nullable View anchor, @Nullable TipsRequest tipRequest, @Nullable Runnable onComplete, boolean captureAnchor, boolean ignoreConditions, int iconBackdrop, int iconMax) {
		if (tipView == null || anchor == null || tipRequest == null) {
			return false;
		}

		if (tipRequest.isShown(TipsPreferences.getPreferences())) return false;

		if (tipRequest.anyConditionMet()) {
			tipView.setTextResources(tipRequest.getTitleRes(), tipRequest.getMessageRes());
			tipView.setIconDrawable(anchor, tipRequest.getIcon(), captureAnchor, ignoreConditions, iconBackdrop, iconMax);
			// With a null anchor this returns early; a null anchor is rejected above.
			tipView.showAnchored(anchor, onComplete);
			// showAnchored may defer positioning until the anchor has a height, but the reveal is
			// still posted now; TipsView.animateInFrom returns early while that wait is pending.
			tipView.showDelayed(tipRequest.getDuration());

			tipRequest.markShown(TipsPreferences.getPreferences());
		}

		return true;
	}
}

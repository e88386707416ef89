/*
 * Builds the tip requests as static factories over the inherited createTip and
 * createTipWithDefaultDuration helpers, each giving a name, title and subtitle strings, an
 * optional drawable and a condition. Chained tips wrap an earlier tip in a ConditionCheck, whose
 * call() comes back to shouldShowCreateFilmTip or shouldShowTipForTab here, and those read flags
 * from TipsPreferences. The isTip...Allowed methods all return true through their private
 * defaults.
 */
package com.talrivel.video.views.tips;

import android.graphics.drawable.Drawable;

import com.talrivel.video.R;

public class TipDefinitions extends TipsHelper {

	private static boolean hasTipOneDefault() {
		return true;
	}

	private static boolean hasTipTwoDefault() {
		return true;
	}

	private static boolean hasTipFourDefault() {
		return true;
	}

	public static TipsRequest createEmptyTip() {
		return null;
	}

	public static TipsRequest createTips1_1() {

		final String name = "tips1_1";
		return createTipWithDefaultDuration(name, 0, 0, null, new ConditionPreset(5));
	}

	public static TipsRequest createTips1_2() {

		final String name = "tips1_2";
		return createTipWithDefaultDuration(name, R.string.tips1_2, R.string.tips1_2_sub, R.drawable.act_info_crop
			, new ConditionPreset(3));
	}

	public static TipsRequest createTips1_3() {
		final String name = "tips1_3";
		return createTipWithDefaultDuration(name, 0, 0, 0
			, new ConditionPreset(4));
	}

	public static TipsRequest createTips1_4() {

		// A fresh tips1_2 request is built on every call, and the new tip's condition inspects
		// this instance.
		TipsRequest base = createTips1_2();
		final String name = "tips1_4";
		// Kind 0 makes ConditionCheck.call() run shouldShowCreateFilmTip on the base tip.
		return createTipWithDefaultDuration(name, R.string.tips1_4, R.string.tips1_4_sub, R.drawable.ic_help_outline, new ConditionCheck(
			base, 0
		));
	}

	private static boolean hasTipFiveDefault() {
		return true;
	}

	public static TipsRequest createTips1_5() {

		// Building tips1_5 also builds tips1_4 and, through it, tips1_2, so one call makes three
		// requests.
		TipsRequest base = createTips1_4();
		final String name = "tips1_5";
		// This passes an explicit 200L, and kind 1 routes the condition to shouldShowTipForTab on
		// tips1_4.
		return createTip(name, R.string.tips1_5, R.string.tips1_5_sub, 200L, R.drawable.playpause, new ConditionCheck(
			base, 1
		));
	}

	public static TipsRequest createTips2_1() {

		final String name = "tips2_1";
		return createTipWithDefaultDuration(name, R.string.tips2_1, R.string.tips2_1_sub, null, new ConditionPreset(0));
	}

	public static TipsRequest createTips3_1() {

		final String name = "tips3_1";
		return createTipWithDefaultDuration(name, R.string.tips3_1, R.string.tips3_1_sub, null, new ConditionPreset(7));
	}

	public static TipsRequest createTips3_2() {

		final String name = "tips3_2";
		return createTip(name, R.string.tips3_2, R.string.tips3_2_sub, 200L, null, new ConditionPreset(1));
	}

	public static TipsRequest createTips3_3() {

		final String name = "tips3_3";
		return createTip(name, R.string.tips3_3, R.string.tips3_3_sub, 200L, null, new ConditionPreset(2));
	}

	private static boolean hasTipSixDefault() {
		return true;
	}

	public static TipsRequest createTips4_1() {

		final String name = "tips4_1";
		return createTip(name, R.string.tips4_1, R.string.tips4_1_sub, 500L, null, new ConditionPreset(6));
	}

	public static TipsRequest createTipForDrawable(Drawable drawable) {
		return null;
	}

	private static boolean hasTipSevenDefault() {
		return true;
	}

	private static boolean isCreateFilmNotChosen() {
		// Stays true until markCreateFilmClicked stores the flag, and nothing here clears it
		// again.
		return !TipsPreferences.isCreateFilmClicked();
	}

	public static boolean shouldShowTipForTab(TipsRequest tip) {

		// True when the base tip has been shown or none of its conditions hold, and trim was never
		// clicked. For example, a shown base with no trim click gives true, and once
		// markTrimClicked runs the result is false whatever the base.
		return (tip.isShown(TipsPreferences.getPreferences()) || !tip.anyConditionMet())
			&& !TipsPreferences.isTrimClicked();
	}

	public static boolean shouldShowCreateFilmTip(TipsRequest tip) {

		// Same base-tip test as shouldShowTipForTab, but it also needs the create-film flag
		// already saved and no add-content click. With that flag unset it returns false without
		// checking the tip.
		return TipsPreferences.wasCreateFilmShown()
			&& (tip.isShown(TipsPreferences.getPreferences()) || !tip.anyConditionMet())
			&& !TipsPreferences.isAddContentClicked();
	}

	public static boolean isTipOneAllowed() {
		return hasTipOneDefault();
	}

	public static boolean isTipTwoAllowed() {
		return hasTipTwoDefault();
	}

	public static boolean isCreateFilmPending() {
		return isCreateFilmNotChosen();
	}

	public static boolean isTipFourAllowed() {
		return hasTipFourDefault();
	}

	public static boolean isTipFiveAllowed() {
		return hasTipFiveDefault();
	}

	public static boolean isTipSixAllowed() {
		return hasTipSixDefault();
	}

	public static boolean isTipSevenAllowed() {
		return hasTipSevenDefault();
	}
}

/*
 * Maps an integer kind to one fixed yes-or-no check so a TipsRequest can hold it as a Condition;
 * kinds 0 to 6 each pick a check, and every other value, negatives included, falls to the default
 * one.
 */
package com.talrivel.video.views.tips;

public final class ConditionPreset implements TipsRequest.Condition {

	public final int kind;

	public ConditionPreset(int kind) {
		this.kind = kind;
	}

	@Override
	public final boolean call() {
		switch (kind) {
			case 0:
				return TipDefinitions.isTipOneAllowed();
			case 1:
				return TipDefinitions.isTipTwoAllowed();
			case 2:
				return TipDefinitions.isTipSixAllowed();
			case 3:
				return TipDefinitions.isCreateFilmPending();
			case 4:
				return TipDefinitions.isTipFourAllowed();
			case 5:
				return TipDefinitions.isTipSevenAllowed();
			case 6:
				return TipsPreferences.areFilesSelected();
			default:
				return TipDefinitions.isTipFiveAllowed();
		}
	}

}

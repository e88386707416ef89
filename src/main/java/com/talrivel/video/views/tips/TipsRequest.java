/*
 * Holds one tip: a key, title and message resources, a delay, an optional icon and a list of
 * conditions. The key ties the tip to a boolean in SharedPreferences. isShown reads it with false
 * as the default, and markShown writes true; TipsHelper checks the flag before showing and sets it
 * after. anyConditionMet combines the conditions with OR. hashCode and isSameTip look only at the
 * key, and getIcon prefers a supplier set by withIcon over the resource id.
 */
package com.talrivel.video.views.tips;

import reactive.Supplier;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.domain.EqualityChecker;
import com.utils.CollectionUtils;
import com.utils.ObjectUtils;
import com.utils.PreferencesUtils;
import com.utils.StringUtils;
import com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TipsRequest {

	/**
	 * Used both as the preference name for the shown flag and as the identity in hashCode and
	 * isSameTip, so two requests with one key share a shown flag.
	 */
	private final String key;
	private final int titleRes;
	private final int messageRes;
	/**
	 * Checked in insertion order; duplicates are kept.
	 */
	private final List<Condition> conditions;

	private final Integer iconRes;
	/**
	 * Not final, because withIcon sets it after construction; when set, it wins over iconRes.
	 */
	private Supplier<Drawable> iconProvider;

	/**
	 * TipsHelper passes this to TipsView.showDelayed, so it is the wait in milliseconds before the
	 * reveal.
	 */
	private final long durationMs;

	public TipsRequest(@NonNull String key, int titleRes, int messageRes, @Nullable Integer iconRes) {
		this(key, titleRes, messageRes, 1000L, iconRes);
	}

	public TipsRequest(@NonNull String key, int titleRes, int messageRes, long duration, @Nullable Integer iconRes) {
		this.key = key;
		this.titleRes = titleRes;
		this.messageRes = messageRes;
		this.durationMs = duration;
		this.iconRes = iconRes;
		this.conditions = new ArrayList<>();
	}

	public void addCondition(@NonNull Condition condition) {
		this.conditions.add(condition);
	}

	public void addConditions(@NonNull Condition... conditions) {
		this.conditions.addAll(CollectionUtils.asMutableList(conditions));
	}

	/**
	 * Stops at the first condition that returns true, so later conditions are not called; an empty
	 * list gives false.
	 */
	public boolean anyConditionMet() {
		for (Condition condition : this.conditions) {
			if (condition.call()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Both arguments must be non-null because their key fields are read directly; null keys are
	 * compared through StringUtils.equalsNullSafe.
	 */
	public static Boolean isSameTip(TipsRequest tip1, TipsRequest tip2) {
		return haveSameKey(tip1, tip2);
	}

	private static Boolean haveSameKey(TipsRequest tip1, TipsRequest tip2) {
		return StringUtils.equalsNullSafe(tip1.key, tip2.key);
	}

	/**
	 * Resolves the icon on each call: the supplier's result, else the drawable for iconRes, else
	 * null. TipsView answers null by snapshotting the anchor.
	 */
	@Nullable
	public Drawable getIcon() {
		if (this.iconProvider != null) {
			return this.iconProvider.call();

		} else if (this.iconRes != null) {
			return ViewUtils.getDrawable(this.iconRes);
		}

		return null;
	}

	@Override
	public boolean equals(Object o) {
		return ObjectUtils.equalsWith(this, o, new EqualityChecker(17));
	}

	@Override
	public int hashCode() {
		// Hashes the key alone, matching isSameTip.
		return Objects.hash(key);
	}

	public int getMessageRes() {
		return messageRes;
	}

	public long getDuration() {
		return durationMs;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public boolean isShown(@NonNull SharedPreferences preferences) {
		return preferences.getBoolean(this.key, false);
	}

	@NonNull
	public TipsRequest withIcon(@NonNull Supplier<Drawable> iconProvider) {
		this.iconProvider = iconProvider;
		return this;
	}

	public void markShown(@NonNull SharedPreferences preferences) {
		PreferencesUtils.saveBoolean(preferences, this.key, true);
	}

	public interface Condition {
		boolean call();
	}
}

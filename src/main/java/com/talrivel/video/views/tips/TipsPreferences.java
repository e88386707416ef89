/*
 * Keeps the tip conditions as boolean flags in one SharedPreferences file named tips_conditions,
 * held through a LazyValue that every flag accessor reaches with prefs.get(). The mark methods
 * save true through PreferencesUtils, and the matching is/was readers return false until then. No
 * method here resets a flag, so each one stays set once written. It also offers a RecyclerView
 * helper that returns the first visible item view only after it has been measured.
 */
package com.talrivel.video.views.tips;

import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.PreferencesUtils;
import com.utils.executor.LazyValue;

public class TipsPreferences {

	private static final LazyValue<SharedPreferences> prefs = LazyValue.of(() -> getTipsConditionPreferences());

	public static boolean wasCreateFilmShown() {
		return prefs.get().getBoolean("was_show_create_film", false);
	}

	public static boolean areFilesSelected() {
		return prefs.get().getBoolean("selected_files", false);
	}

	public static void markFilesSelected() {
		PreferencesUtils.saveBoolean(prefs.get(), "selected_files", true);
	}

	public static void markSettingsClicked() {
		PreferencesUtils.saveBoolean(prefs.get(), "clicked_to_settings", true);
	}

	private static SharedPreferences getTipsConditionPreferences() {
		return PreferencesUtils.getSharedPreferences2("tips_conditions");
	}

	/**
	 * Unlike getPreferences, this asks PreferencesUtils for the file again instead of going
	 * through prefs.
	 */
	public static SharedPreferences getTipsPreferences() {
		return getTipsConditionPreferences();
	}

	public static void markJamClicked() {
		PreferencesUtils.saveBoolean(prefs.get(), "clicked_to_jam", true);
	}

	public static void markGenreClicked() {
		PreferencesUtils.saveBoolean(prefs.get(), "clicked_to_genre", true);
	}

	public static void markTrimClicked() {
		PreferencesUtils.saveBoolean(prefs.get(), "clicked_to_trim", true);
	}

	public static void markCreateFilmClicked() {
		PreferencesUtils.saveBoolean(prefs.get(), "clicked_to_create_film", true);
	}

	public static void markAddContentClicked() {
		PreferencesUtils.saveBoolean(prefs.get(), "clicked_to_add_content", true);
	}

	public static boolean isTrimClicked() {
		return prefs.get().getBoolean("clicked_to_trim", false);
	}

	public static boolean isJamClicked() {
		return prefs.get().getBoolean("clicked_to_jam", false);
	}

	public static boolean isAddContentClicked() {
		return prefs.get().getBoolean("clicked_to_add_content", false);
	}

	public static boolean isGenreClicked() {
		return prefs.get().getBoolean("clicked_to_genre", false);
	}

	public static boolean isCreateFilmClicked() {
		return prefs.get().getBoolean("clicked_to_create_film", false);
	}

	public static boolean isSettingsClicked() {
		return prefs.get().getBoolean("clicked_to_settings", false);
	}

	@NonNull
	public static SharedPreferences getPreferences() {
		return prefs.get();
	}

	public static void markCreateFilmShown() {
		PreferencesUtils.saveBoolean(prefs.get(), "was_show_create_film", true);
	}

	@Nullable
	public static View findFirstMeasuredView(@NonNull RecyclerView rv) {

		// Only LinearLayoutManager and its subclasses are handled; any other layout manager, or
		// none, gives null.
		if (rv.getLayoutManager() instanceof LinearLayoutManager) {

			LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
			int position = manager.findFirstVisibleItemPosition();
			// NO_POSITION comes back when no item is laid out.
			if (position != RecyclerView.NO_POSITION) {

				RecyclerView.ViewHolder holder = rv.findViewHolderForLayoutPosition(position);
				// The holder is null when no view is bound at that position, and a height of 0
				// means it has not been measured yet; either way the method returns null.
				if (holder != null && holder.itemView.getMeasuredHeight() > 0) {
					return holder.itemView;
				}
			}
		}
		return null;
	}
}

/*
 * Applies one colour tint to a drawable, to each top-level menu item's icon and to an icon inside
 * its action view, and to a progress bar's indeterminate spinner.
 */
package com.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.talrivel.video.R;

public class DrawableTint {
	public static void tintDrawable(Drawable drawable, int color) {
		Drawable tint = DrawableCompat.wrap(drawable);

		// mutate keeps the tint from spreading to other drawables loaded from the same resource,
		// which share constant state.
		drawable.mutate();
		DrawableCompat.setTint(tint, color);
	}

	public static void tintMenu(Menu menu, int color) {
		// Only the menu's direct items are visited; items inside submenus stay untinted.
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem item = menu.getItem(i);

			tintMenuItem(color, item);
			tintActionView(color, item);
		}
	}

	public static void tintMenuItem(int color, MenuItem item) {
		Drawable icon = item.getIcon();
		if (icon != null) {
			tintDrawable(icon, color);
			// The tinted icon is set back on the item so that the menu shows the change.
			item.setIcon(icon);
		}
	}

	private static void tintActionView(int color, MenuItem item) {
		if (item.getActionView() != null) {
			View badge = item.getActionView().findViewById(R.id.action_view_frame);
			if (badge != null) {
				ImageView tv = badge.findViewById(R.id.action_view_icon);
				if (tv != null) {
					Drawable drawable = tv.getDrawable();

					tintDrawable(drawable, color);
					tv.setImageDrawable(drawable);
				}
			}
		}
	}

	public static void setProgressTint(ProgressBar progressBar, int tintColor) {
		if (progressBar != null)
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));
	}
}

/*
 * Shows a long Snackbar that says how many media files were deleted and offers an undo action.
 * Tapping undo passes the same file list to MediaScanner.saveFilesAsync, with null as the second
 * argument.
 */
package com.talrivel.video.snackbar;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.talrivel.video.R;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.services.MediaScanner;

import java.util.List;

public class MediaSnackbar {
	public static void showUndo(@NonNull View inner,
	                            @NonNull List<MediaFile> files) {
		final Resources resources = inner.getContext().getResources();
		// The size is passed twice: once to choose the plural form and once as the format
		// argument. So three files select the resource's form for 3 and insert 3 into it.
		final String text = resources.getQuantityString(R.plurals.media_deleted, files.size(), files.size());
		final UndoClickListener listener = new UndoClickListener(files);

		Snackbar snackbar = Snackbar.make(inner, text, Snackbar.LENGTH_LONG);
		snackbar.setAction(R.string.action_undo, listener);
		snackbar.show();
	}

	static class UndoClickListener implements View.OnClickListener {
		@NonNull
		private final List<MediaFile> files;

		public UndoClickListener(@NonNull List<MediaFile> files) {
			this.files = files;
		}

		@Override
		public void onClick(View view) {
			MediaScanner.saveFilesAsync(files, null);
		}
	}
}

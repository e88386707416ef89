/*
 * Opens the system document picker for images and videos with multiple selection, then turns the
 * activity result into a list of URIs with read access granted. openDocumentPicker starts the
 * picker with request code 9, and isPickResult accepts only that code with RESULT_OK and at least
 * one URI, so both must change together.
 */
package com.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FilePickerUtils
{
	private static final String TAG = Log.getClassTag(FilePickerUtils.class);

	/**
	 * Grants read access to this app's own package and, for document-provider URIs, takes a
	 * persistable grant that survives restarts; any failure is only logged and the URI is still
	 * returned.
	 */
	public static @NonNull Uri grantAccess(@NonNull Uri uri)
	{
		try
		{
			Context context = AndroidUtils.getContext();
			context.grantUriPermission(AndroidUtils.getPackageName2(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (isDocumentUri(uri))
				AndroidUtils.getContentResolver2().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		catch(Throwable e)
		{
			Log.warn(TAG, e.getMessage());
		}
		return uri;
	}
	/**
	 * When ClipData is present every item is taken from it and getData is ignored; otherwise the
	 * single getData URI is used. Anything isPickResult rejects yields an empty list.
	 */
	public static @NonNull List<Uri> getPickedUris(int requestCode, int resultCode, @Nullable Intent data)
	{
		ArrayList<Uri> uris = new ArrayList<>();
		if ((data != null) && FilePickerUtils.isPickResult(requestCode, resultCode, data))
		{
			ClipData clip = data.getClipData();
			if (clip != null)
			{
				for(int i=0; i<clip.getItemCount(); i++)
				{
					Uri uri = clip.getItemAt(i).getUri();
					uris.add(FilePickerUtils.grantAccess(uri));
				}
			}
			else
			{
				Uri uri = data.getData();
				if (uri != null)
					uris.add(FilePickerUtils.grantAccess(uri));
			}
		}
		return uris;
	}
	public static boolean isDocumentUri(@NonNull Uri uri)
	{
		return UriUtils.isDocumentsProvider(uri) && StringUtils.contains(uri.getPath(), "/document/");
	}
	public static boolean isPickResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		return (resultCode == Activity.RESULT_OK)
		    && (requestCode == 9)
		    && (data != null)
		    && (data.getData() != null || ((data.getClipData() != null) && (data.getClipData().getItemCount() > 0)));
	}
	public static void openDocumentPicker(@NonNull Activity activity, @NonNull CharSequence title)
	{
		Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

		activity.startActivityForResult(Intent.createChooser(i, title), 9);
	}
}

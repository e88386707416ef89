/*
 * Reads and writes the list of selected file URIs as a parcelable ArrayList extra under one shared
 * key.
 */
package com.talrivel.video.activities.selected;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectedFilesIntents
{
    @Nullable
    public static Collection<Uri> getSelectedFiles(@Nullable Intent intent)
    {
        // A null intent gives null, and so does an intent without the extra.
        if (intent != null)
        {
            return intent.getParcelableArrayListExtra("EXTRA_SELECTED_FILES");
        }
        return null;
    }

    public static void putSelectedFiles(@NonNull Intent intent, @Nullable List<Uri> uriList)
    {
        // A null or empty list leaves the intent untouched, so a reader then gets null rather than
        // an empty list; otherwise the list is copied into an ArrayList, the type the extra takes.
        if (!CollectionUtils.isEmpty(uriList))
        {
            intent.putParcelableArrayListExtra("EXTRA_SELECTED_FILES", new ArrayList<>(uriList));
        }
    }
}

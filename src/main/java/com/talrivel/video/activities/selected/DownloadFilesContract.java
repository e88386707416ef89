/*
 * Activity result contract that launches DownloadFilesActivity with its arguments and reads back
 * the list of downloaded media items.
 */
package com.talrivel.video.activities.selected;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import androidx.activity.result.contract.ActivityResultContract;
import app.media.MediaItem;

public class DownloadFilesContract extends ActivityResultContract<DownloadFilesActivity.DownloadFilesArgs, ArrayList<MediaItem>>
{
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, DownloadFilesActivity.DownloadFilesArgs input)
    {
        return DownloadFilesActivity.createIntentFromArgs(context, input);
    }

    @Override
    public ArrayList<MediaItem> parseResult(int resultCode, @Nullable Intent intent)
    {
        // Any result code other than RESULT_OK, or a missing intent, yields null, so callers must
        // handle a null list; otherwise the list is read from the download_result serializable
        // extra.
        if (resultCode == Activity.RESULT_OK && intent != null)
        {
            return (ArrayList<MediaItem>)intent.getSerializableExtra("download_result");
        }
        return null;
    }
}

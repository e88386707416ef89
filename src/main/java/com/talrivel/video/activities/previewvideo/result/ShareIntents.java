/*
 * Builds a chooser intent that sends one file through a FileProvider content URI.
 * createShareIntent gets the URI from getShareUri, resolves every activity that can take the send,
 * and grants each one read access to that URI. On API 22 and later, the chooser also gets a
 * broadcast PendingIntent aimed at AppChooserReceiver, which the chooser fires with the picked
 * component.
 */
package com.talrivel.video.activities.previewvideo.result;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.utils.AndroidUtils;
import com.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ShareIntents {

    @NonNull
    public static Intent createShareIntent(@NonNull Context context, @NonNull File file) {
        final String fileMime = FileUtils.getMimeType(file);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the provider, so that failure surfaces here before any intent is built.
        final Uri uri = getShareUri(file);
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setDataAndType(uri, fileMime);
        sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        final PackageManager packageManager = AndroidUtils.getPackageManager2();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(sendIntent, 0);
        // Each resolved package gets read access to this one URI. Entries without activityInfo are
        // skipped, so they receive no grant.
        for (ResolveInfo resolveInfo : resInfoList) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                final String packageName = activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        final int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, the first level where createChooser accepts an IntentSender
        // callback; older devices get a chooser that reports nothing back.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The chooser reports the picked app to AppChooserReceiver
            final Intent statusIntent = new Intent(context, AppChooserReceiver.class);
            final int flag;
            // The chooser fills in EXTRA_CHOSEN_COMPONENT, so the PendingIntent must be mutable.
            // FLAG_MUTABLE exists only from API 31; before it a PendingIntent is mutable.
            if (sdkVersion >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // and replace its extras rather than stacking new ones.
            final PendingIntent statusPendingIntent = PendingIntent.getBroadcast(context, 0, statusIntent, flag);
            final String selectorText = AndroidUtils.getStringById(2131886436);
            final Intent targetIntent = Intent.createChooser(sendIntent, selectorText, statusPendingIntent.getIntentSender());
            return targetIntent;
        } else {
            final String selectorText = AndroidUtils.getStringById(2131886436);
            final Intent targetIntent = Intent.createChooser(sendIntent, selectorText);
            return targetIntent;
        }
    }

    /**
     * getUriForFile looks up the FileProvider registered under this authority, so the value has to
     * match the provider's declaration.
     */
    private static final String AUTHORITY = "com.talrivel.video.join.share.provider";

    @NonNull
    public static Uri getShareUri(@NonNull File file) {
        return FileProvider.getUriForFile(
                AndroidUtils.getContext(), AUTHORITY, file);
    }
}

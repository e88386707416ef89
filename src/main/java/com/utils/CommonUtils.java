/*
 * Opens URIs in other apps through ACTION_VIEW intents. openUri lists the activities that can view
 * a URI and drops this app's entry. For market links it prefers the Play Store, then launches the
 * chosen component through startUriIntent and startIntentSafely. startIntentSafely grants URI
 * access, adds FLAG_ACTIVITY_NEW_TASK, and turns launch errors into a log entry and a toast.
 * openUriAsync runs openUri as a TaskExecutor task, while sendEmail starts a mailto intent
 * directly from an Activity.
 */
package com.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

import java.util.List;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    public static void openUri(final Uri uri) {
        openUriWithBestApp(uri);
    }

    public static @NonNull List<ResolveInfo> queryViewActivities(
            final @NonNull Uri uri,
            final boolean skipOwnPackage
    ) {
        final Intent intent = buildViewIntent(uri, null);
        final PackageManager packageManager = AndroidUtils.getPackageManager2();
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // Only the first entry from this app's package is removed. The loop stops right after the
        // removal, so iteration does not continue over the changed list.
        if (skipOwnPackage) {
            final String ownPackageName = AndroidUtils.getPackageName2();
            for (final ResolveInfo resolveInfo : resolveInfos) {
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                if ((activityInfo != null)
                        && android.text.TextUtils.equals(ownPackageName, activityInfo.packageName)) {
                    resolveInfos.remove(resolveInfo);
                    break;
                }
            }
        }
        return resolveInfos;
    }

    public static @NonNull Intent buildViewIntent(
            final @NonNull Uri uri,
            final @Nullable String mimeType
    ) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // With a MIME type, data and type are set together, because setData and setType each clear
        // the other.
        if (android.text.TextUtils.isEmpty(mimeType)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        // The scheme comparison is case-sensitive, so only lowercase http and https links get
        // CATEGORY_BROWSABLE.
        if (android.text.TextUtils.equals(uri.getScheme(), "http")
                || android.text.TextUtils.equals(uri.getScheme(), "https")) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        // setFlags replaces rather than adds, so the intent leaves here with only
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openOwnMarketPage() {
        final String packageName = AndroidUtils.getPackageName2();
        openMarketForPackage(packageName);
    }

    public static void openMarketForPackage(final @NonNull String packageName) {
        // The package name goes into the query unencoded, and the launch runs as a TaskExecutor
        // task.
        openUriAsync(Uri.parse("market://details?id=" + packageName));
    }

    public static boolean isPlayStore(final @NonNull ResolveInfo resolveInfo) {
        // Requires a non-null activityInfo and compares the package name exactly.
        return android.text.TextUtils.equals(resolveInfo.activityInfo.packageName, "com.android.vending");
    }

    public static boolean isMarketUri(final @NonNull Uri uri) {
        // A URI with authority play.google.com under any scheme, or any URI with scheme market,
        // counts as a market link.
        return android.text.TextUtils.equals(uri.getAuthority(), "play.google.com")
                || android.text.TextUtils.equals(uri.getScheme(), "market");
    }

    private static void openUriWithBestApp(final Uri uri) {
        final boolean isMarketUri = isMarketUri(uri);
        // If no handler is left after the own-package filter, the method does nothing.
        final List<ResolveInfo> resolveInfos = CommonUtils.queryViewActivities(uri, true);
        if (resolveInfos.size() > 0) {
            ResolveInfo resolveInfo = null;
            if (isMarketUri) {
                // A Play Store candidate wins at once. Otherwise each isDefault candidate
                // overwrites the previous one, so the last default is kept: with [A default, B, C
                // default] and no Play Store, C is chosen. With no default and no Play Store, the
                // first entry is used.
                for (final ResolveInfo candidate : resolveInfos) {
                    if (CommonUtils.isPlayStore(candidate)) {
                        resolveInfo = candidate;
                        break;
                    } else if (candidate.isDefault) {
                        resolveInfo = candidate;
                    }
                }
            }
            if (resolveInfo == null) {
                resolveInfo = resolveInfos.get(0);
            }
            CommonUtils.startUriIntent(uri, null, new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        }
    }

    public static void openUriAsync(final @NonNull Uri uri) {
        TaskExecutor.postAndGetTask(() -> openUri(uri));
    }

    public static void openUrlIfPresent(final @Nullable String url) {
        if (!android.text.TextUtils.isEmpty(url)) {
            openUriAsync(Uri.parse(url));
        }
    }

    public static boolean startIntentSafely(final @NonNull Intent intent) {
        try {
            ComponentName componentName = intent.getComponent();
            final Uri uri;
            // Read and write access to the data URI is granted to the target package only when the
            // intent names an explicit component and carries data.
            if (componentName != null && (uri = intent.getData()) != null) {
                AndroidUtils.getContext().grantUriPermission(componentName.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context. OR-ing it in keeps any flags set earlier.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            AndroidUtils.getContext().startActivity(intent);
            return true;
        } catch (final Exception e) {
            Log.error(TAG, e.getMessage(), e);
            ViewUtils.showToast(e.getMessage());
        }
        return false;
    }

    public static boolean startUriIntent(
            final @NonNull Uri uri,
            final @Nullable String mimeType,
            final @Nullable ComponentName componentName
    ) {
        final Intent intent = buildViewIntent(uri, mimeType);
        if (componentName != null) {
            intent.setComponent(componentName);
        }
        return startIntentSafely(intent);
    }

    public static void sendEmail(
            final @NonNull Activity activity,
            final @NonNull String toEmail,
            final @NonNull String subject,
            final @NonNull String message
    ) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.encode percent-encodes the subject and body, so a space becomes %20; the recipient
        // is inserted as given. Unlike startIntentSafely, launch errors propagate to the caller.
        final Uri data = Uri.parse(String.format(MAILTO_TEMPLATE, toEmail, Uri.encode(subject), Uri.encode(message)));
        intent.setData(data);
        activity.startActivity(intent);
    }

    private static final String MAILTO_TEMPLATE = "mailto:%s?subject=%s&body=%s";
}

/*
 * Sends a video to social apps, and falls back to store pages when they can't receive it.
 * Facebook, Instagram, Twitter and WhatsApp shares build an explicit ACTION_SEND intent for a file
 * Uri through sendViaPackage, whose boolean result decides whether to try the next package or open
 * a store page. The TikTok path differs: shareVideo either starts the tutorial screen, or checks
 * installation and hands the file to MediaStoreHelper with an ActivityFlaggedTask carrying that
 * check. handleTikTokResult and startActivityIntent are public wrappers around private helpers.
 */
package com.talrivel.video.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.ActivityFlaggedTask;
import com.talrivel.video.activities.tutorial.TikTokTutorialActivity;
import com.talrivel.video.activities.tutorial.TikTokTutorialActivity_;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.notifications.CallbackAction;
import com.talrivel.video.data.models.social.SocialAppType;
import com.utils.CommonUtils;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.io.File;

public class SocialShareUtils {

    private static final String TAG = "SocialUtils";
    private static final String INSTAGRAM_STORE_URL = "https://play.google.com/store/apps/details?id=com.instagram.android";
    private static final String FACEBOOK_LITE_STORE_URL = "https://play.google.com/store/apps/details?id=com.facebook.lite";
    private static final String TWITTER_STORE_URL = "https://play.google.com/store/apps/details?id=com.twitter.android";
    private static final String WHATSAPP_STORE_URL = "https://play.google.com/store/apps/details?id=com.whatsapp";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String FACEBOOK_LITE_PACKAGE = "com.facebook.lite";
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private static void startIntent(Activity activity, Intent intent) {
        // open the intent
        activity.startActivity(intent);
    }

    /**
     * When the app is missing, it shows a toast and opens the market page. It then reports true to
     * any non-null consumer, so the consumer gets true whether or not the app is installed.
     */
    private static void handleTikTokCheck(boolean isTiktokInstalled, reactive.Consumer<Boolean> resultConsumer) {
        if (!isTiktokInstalled) {
            ViewUtils.showToastRes(R.string.app_is_not_installed_title);
            CommonUtils.openMarketForPackage(SocialAppType.TIKTOK.getPackageName());
        }
        if (resultConsumer != null) {
            resultConsumer.accept(true);
        }
    }

    /**
     * The view intent is started through TaskExecutor.runSafely with a CallbackAction rather than
     * directly on the activity.
     */
    private static void openStorePage(@NonNull Activity activity, @NonNull String storeUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        TaskExecutor.runSafely(new CallbackAction(activity, intent, 4));
    }

    public static void shareVideoToTikTok(@NonNull Activity activity, @NonNull File sourceFile,
                                          @Nullable reactive.Consumer<Boolean> resultConsumer) {
        // Installation is sampled before the copy starts, so ActivityFlaggedTask gets the state as
        // it was at call time.
        final boolean tiktokAppInstalled = isPackageInstalled(activity, SocialAppType.TIKTOK.getPackageName());
        MediaStoreHelper.copyFileToMediaStoreAsync(sourceFile, new ActivityFlaggedTask(
                tiktokAppInstalled, resultConsumer));
    }

    public static boolean isPackageInstalled(@NonNull Activity activity, @NonNull String packageName) {
        // True when the package has a launchable activity; a package without a launcher entry
        // counts as not installed.
        return activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    private static boolean sendViaPackage(@NonNull Activity activity, @NonNull String packageName, @NonNull Uri fileUri, @Nullable String caption) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(packageName);
        // Read access is granted both to the named package and through the intent flag, so the
        // target can open fileUri.
        activity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // A null or empty caption becomes empty extra text.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(caption) ? "" : caption);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Log.error(TAG, e);
            return false;
        }
    }

    public static void shareToFacebook(@NonNull Activity activity, @NonNull Uri fileUri, @Nullable String caption) {
        // Tries the main app first, then the lite app, and opens the lite store page only when
        // both sends fail.
        final boolean sent = sendViaPackage(activity, FACEBOOK_PACKAGE, fileUri, caption);
        if (!sent) {
            if (!sendViaPackage(activity, FACEBOOK_LITE_PACKAGE, fileUri, caption)) {
                openStorePage(activity, FACEBOOK_LITE_STORE_URL);
            }
        }
    }

    public static void shareToInstagram(@NonNull Activity activity, @NonNull Uri fileUri, @Nullable String caption) {
        final boolean sent = sendViaPackage(activity, INSTAGRAM_PACKAGE, fileUri, caption);
        if (!sent) {
            openStorePage(activity, INSTAGRAM_STORE_URL);
        }
    }

    public static void shareVideo(@NonNull Activity activity, @NonNull File videoFile, @Nullable Uri thumbnailUri,
                                  @NonNull ScaleType scaleType) {
        // The thumbnail Uri may be null and is passed as given. Without the tutorial, the share
        // goes straight to TikTok with no result consumer.
        if (TikTokTutorialActivity.shouldShowTutorial()) {
            TikTokTutorialActivity_.intent(activity)
                    .withVideoFile(videoFile)
                    .withThumbnailUri(thumbnailUri)
                    .withScaleType(scaleType)
                    .start();
        } else {
            shareVideoToTikTok(activity, videoFile, null);
        }
    }

    public static void shareToTwitter(@NonNull Activity activity, @NonNull Uri fileUri, @Nullable String caption) {
        final boolean sent = sendViaPackage(activity, TWITTER_PACKAGE, fileUri, caption);
        if (!sent) {
            openStorePage(activity, TWITTER_STORE_URL);
        }
    }

    public static void shareToWhatsapp(@NonNull Activity activity, @NonNull Uri fileUri, @Nullable String caption) {
        final boolean sent = sendViaPackage(activity, WHATSAPP_PACKAGE, fileUri, caption);
        if (!sent) {
            openStorePage(activity, WHATSAPP_STORE_URL);
        }
    }

    public static void handleTikTokResult(boolean isTiktokInstalled, reactive.Consumer<Boolean> resultConsumer) {
        SocialShareUtils.handleTikTokCheck(isTiktokInstalled, resultConsumer);
    }

    public static void startActivityIntent(Activity activity, Intent intent) {
        SocialShareUtils.startIntent(activity, intent);
    }
}

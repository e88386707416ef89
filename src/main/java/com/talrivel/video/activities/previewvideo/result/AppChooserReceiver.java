/*
 * Handles a broadcast whose extras hold ComponentName values and turns the chosen component into
 * analytics and share-history work. onReceive passes the intent extras to consumeIfNonNull with
 * ReceiverConsumer mode 1, handleBundle casts every extra to ComponentName and hands each to
 * ReceiverConsumer mode 0, and handleAppSelected looks up the package label, logs a Sharing event
 * and passes the package's SocialAppType on to an ArgConsumer. The static share methods record an
 * app either now, posting a ShareTarget through AsyncLoader, or through ActionRouter mode 3 off
 * the main thread.
 */
package com.talrivel.video.activities.previewvideo.result;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.talrivel.video.consts.EventParams;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

import analytics.Analytics;

public class AppChooserReceiver extends BroadcastReceiver {

    private final String logTag = Log.getClassTag(AppChooserReceiver.class);

    /**
     * The event posted by recordAndShare; VideoPreviewActivity observes this class in
     * initializeShareUi.
     */
    public static class ShareTarget implements TaskMarker {

        private String label;
        private String packageName;

        public ShareTarget(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static void share(SocialAppType type, String label, String packageName) {
        recordAndShare(type, label, packageName);
    }

    public static void onComponentChosen(AppChooserReceiver receiver, ComponentName name) {
        receiver.handleAppSelected(name);
    }

    public static void onBundleChosen(AppChooserReceiver receiver, Bundle bundle) {
        receiver.handleBundle(bundle);
    }

    public static void shareDeferred(SocialAppType type, String label, String packageName) {
        scheduleShare(label, packageName, type);
    }

    private static void recordAndShare(SocialAppType type, String label, String packageName) {
        HistoryInfoRepository.recordSocialAppAccess(type);
        AsyncLoader.post(new ShareTarget(label, packageName));
    }

    private static void scheduleShare(String label, String packageName, SocialAppType type) {
        // The label-then-package order here differs from the public shareDeferred signature, so
        // keep both in step when changing either.
        TaskExecutor.runOffMainThread(new ActionRouter(type, 3, label, packageName));
    }

    private void handleAppSelected(ComponentName cn) {
        try {
            PackageManager pm = AndroidUtils.getPackageManager2();
            String packageName = cn.getPackageName();
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and the String cast throws ClassCastException if the label is another CharSequence;
            // both land in the catch below.
            String applicationName = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));

            WorkSpaceAnalytics.trackShared();
            Analytics.logEvent("Sharing", EventParams.ShareTargets.APPLICATION.setStringValue(applicationName));

            SocialAppType socialAppType = SocialAppType.fromPackageName(packageName);
            TaskExecutor.consumeIfNonNull(socialAppType, new ArgConsumer(applicationName, packageName, 7));
        } catch (Throwable t) {
            Log.error(logTag, t);
        }
    }

    private void handleBundle(Bundle extras) {
        for (String key : extras.keySet()) {
            // Every extra is cast to ComponentName, so an extra of another type throws
            // ClassCastException here, and this method does not catch it.
            ComponentName clickedComponent = (ComponentName) extras.get(key);
            TaskExecutor.consumeIfNonNull(clickedComponent, new ReceiverConsumer(this, 0));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // getExtras returns null for an intent without extras.
        TaskExecutor.consumeIfNonNull(extras, new ReceiverConsumer(this, 1));
    }
}

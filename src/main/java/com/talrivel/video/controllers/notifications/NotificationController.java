/*
 * Singleton that shows and cancels BaseNotification instances through NotificationManagerCompat
 * and creates their channels on demand. A delayed show passes through several hops.
 * postShowDelayed defers a kind-1 ShowNotificationAction by 1000 ms, and its run calls
 * requestShowIfEnabled. That checks canShow and calls dispose() on a kind-3 action, leading to
 * requestShow, then postShow with a kind-2 action, then dispatchShow. dispatchShow runs a kind-0
 * CallbackAction whose showNotification checks canShow again. Hides go from postHide to
 * hideNotification with no such check.
 */
package com.talrivel.video.controllers.notifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talrivel.video.activities.previewsegment.editmedia.EditMediaDispatcher;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import reactive.CompletableEmitter;

public class NotificationController {
    public static final String PARAM = "param";
    private static final String TAG = Log.getClassTag(NotificationController.class);
    private static final LazyValue<NotificationController> INSTANCE = LazyValue.of(new EditMediaDispatcher(26));

    private NotificationManagerCompat notificationManager;
    /**
     * Channel cache keyed by id; only getOrCreateChannel adds entries, and nothing here removes
     * them.
     */
    private final Map<String, NotificationChannelCompat> channels = new ConcurrentHashMap<>();

    /**
     * These static helpers let the action classes reach the private steps, with the controller
     * passed in explicitly.
     */
    public static void runRequestShow(NotificationController controller, BaseNotification notification) {
        controller.requestShow(notification);
    }

    public static void runHideNotification(NotificationController controller, BaseNotification notification) {
        controller.hideNotification(notification);
    }

    public static void runDispatchShow(NotificationController controller, BaseNotification notification) {
        controller.dispatchShow(notification);
    }

    public static void runShowNotification(NotificationController controller, BaseNotification notification) {
        controller.showNotification(notification);
    }

    public static void runRequestShowIfEnabled(NotificationController controller, BaseNotification notification) {
        controller.requestShowIfEnabled(notification);
    }

    @NonNull
    private NotificationChannelCompat createChannel(@NonNull String str, @NonNull String str2, int i) {
        // The id also serves as the channel name. With importance 2, lights, vibration and sound
        // are switched off; other importances keep the builder defaults. The channel is registered
        // with the system before it is returned.
        NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder(str, i).setName(str2);
        // 2 is IMPORTANCE_LOW
        if (i == 2) {
            builder.setLightsEnabled(false);
            builder.setVibrationEnabled(false);
            builder.setVibrationPattern(null);
            builder.setSound(null, null);
        }
        NotificationChannelCompat build = builder.build();
        registerChannel(build);
        return build;
    }

    private void registerChannel(@NonNull NotificationChannelCompat channel) {
        getManager().createNotificationChannel(channel);
    }

    @NonNull
    @RequiresApi(26)
    private NotificationChannelCompat getOrCreateChannel(@NonNull String id) {
        // The lock makes lookup and creation one step, so two threads asking for the same new id
        // register it once. The concurrent map alone would let both threads see null.
        synchronized (channels) {
            NotificationChannelCompat channel = channels.get(id);
            if (channel == null) {
                channel = createChannel(id, id, 2);
                channels.put(id, channel);
            }
            return channel;
        }
    }

    @NonNull
    public static NotificationController getInstance() {
        return INSTANCE.get();
    }

    @NonNull
    public static PendingIntent createActivityPendingIntent(@NonNull Intent intent, int i) {
        int flags = i;
        // Example: on API 23 and above, flags 0 become 67108864; below that they pass through
        // unchanged. The request code is fixed at 0, so intents that compare equal yield the same
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE
            flags = i | 67108864;
        }
        return PendingIntent.getActivity(AndroidUtils.getContext(), 0, intent, flags);
    }

    @NonNull
    public static PendingIntent createUriPendingIntent(@NonNull Uri uri, int flags) {
        return createActivityPendingIntent(createViewIntent(uri), flags);
    }

    @NonNull
    private NotificationManagerCompat getManager() {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(AndroidUtils.getContext());
        }
        return notificationManager;
    }

    @NonNull
    private static Intent createViewIntent(@NonNull Uri uri) {
        // Copies the launch intent and turns it into a view of the uri that starts in a new task,
        // clearing any existing one.
        Intent intent = AndroidUtils.getLaunchIntentCopy();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(uri);
        return intent;
    }

    // 0 is IMPORTANCE_NONE
    private static boolean isNoneImportance(int i) {
        return i == 0;
    }

    private void hideNotification(BaseNotification baseNotification) {
        Log.info(TAG, "hideNotification: ", baseNotification.getTag(), baseNotification.getProgress());
        // Uses the same tag and id pair as notify, so changing either after showing leaves the
        // earlier notification in place.
        getManager().cancel(baseNotification.getTag(), baseNotification.getProgress());
    }

    private void showNotification(BaseNotification baseNotification) {
        if (canShow(baseNotification)) {
            Log.info(TAG, "show notification");
            // build() runs at this point, so builder changes made before the show reaches here
            // still appear.
            getManager().notify(baseNotification.getTag(), baseNotification.getProgress(), baseNotification.build());
            return;
        }
        Log.warn(TAG, "Skip show notification: ", "disabled");
    }

    private void dispatchShow(final BaseNotification baseNotification) {
        TaskExecutor.runSafely(new CallbackAction(this, baseNotification, 0));
    }

    private void requestShow(BaseNotification baseNotification) {
        postShow(baseNotification);
    }

    private void requestShowIfEnabled(final BaseNotification notification) {
        runIfEnabled(notification, new ShowNotificationAction(this, notification, 3));
    }

    protected void runIfEnabled(@NonNull BaseNotification baseNotification, @NonNull CompletableEmitter completableEmitter) {
        // The emitter is called only when canShow passes; otherwise the show is dropped without
        // logging.
        if (canShow(baseNotification)) {
            completableEmitter.dispose();
        }
    }

    public void postHide(@NonNull BaseNotification baseNotification) {
        TaskExecutor.runNowOrPost(new ShowNotificationAction(this, baseNotification, 0));
    }

    @NonNull
    public NotificationController withChannel(@NonNull String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getOrCreateChannel(channelId);
        }
        return this;
    }

    public boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManager = getManager();
        if (!notificationManager.areNotificationsEnabled()) {
            return false;
        }
        // An app-level importance of 0 counts as disabled even when areNotificationsEnabled
        // returned true.
        return !isNoneImportance(notificationManager.getImportance());
    }

    protected boolean canShow(@NonNull BaseNotification baseNotification) {
        if (!areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = baseNotification.getChannelId();
            NotificationChannelCompat notificationChannel = getManager().getNotificationChannelCompat(channelId);
            // On API 26 and above, the notification's own channel must be known to the system and
            // must not be at importance 0.
            if (ObjectUtils.isNull(notificationChannel) || isNoneImportance(notificationChannel.getImportance())) {
                return false;
            }
        }
        return true;
    }

    protected void postShow(@NonNull BaseNotification baseNotification) {
        TaskExecutor.runNowOrPost(new ShowNotificationAction(this, baseNotification, 2));
    }

    public void postShowDelayed(@NonNull BaseNotification baseNotification) {
        // The deferred task's name joins TAG with the notification id, for example TAG and "1" for
        // the default id.
        TaskExecutor.postDeferred(new ShowNotificationAction(this, baseNotification, 1), Log.joinObjectName(TAG, String.valueOf(baseNotification.getProgress())), 1000L);
    }
}

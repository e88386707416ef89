/*
 * Builds a notification on its own channel, tagged with that channel id. Its steps are posted to
 * TaskExecutor as SuggestionNotificationAction tasks, which reach the private hide and showDelayed
 * through the static run helpers.
 */
package com.talrivel.video.controllers.notifications;

import android.content.Context;

import androidx.annotation.NonNull;

import com.utils.AndroidUtils;
import com.utils.executor.TaskExecutor;

public class SuggestionNotification extends BaseNotification {
    private static final String CHANNEL_ID = "SuggestionNotification";

    protected SuggestionNotification(@NonNull Context context, @NonNull String channelId) {
        super(context, channelId);
        setTag(CHANNEL_ID);
    }

    public static SuggestionNotification create() {
        return new SuggestionNotification(AndroidUtils.getContext(), CHANNEL_ID);
    }

    private void hide() {
        NotificationController.getInstance().postHide(this);
    }

    private void showDelayed() {
        NotificationController.getInstance().withChannel(CHANNEL_ID).postShowDelayed(this);
    }

    public void postShow() {
        TaskExecutor.postAndGetTask(new SuggestionNotificationAction(this, 0));
    }

    public void postShowDelayed() {
        // Kind 1 leads to showDelayed, which creates the channel if needed before the controller
        // defers the show by 1000 ms.
        TaskExecutor.postAndGetTask(new SuggestionNotificationAction(this, 1));
    }

    public static void runHide(SuggestionNotification notification) {
        notification.hide();
    }

    public static void runShowDelayed(SuggestionNotification notification) {
        notification.showDelayed();
    }
}

/*
 * Builds a notification on its own channel, tagged with that channel id, with title and text taken
 * from string resources. Show and hide steps are posted to TaskExecutor as VideoReadyAction tasks
 * that call back through the static run helpers.
 */
package com.talrivel.video.controllers.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.utils.AndroidUtils;
import com.utils.executor.TaskExecutor;

public class VideoReadyNotification extends BaseNotification {
    private static final String CHANNEL_ID = "VideoReadyNotification";

    protected VideoReadyNotification(@NonNull Context context, @NonNull String channelId) {
        super(context, channelId);
        setTag(CHANNEL_ID);
    }

    public static void runHide(VideoReadyNotification videoReadyNotification) {
        videoReadyNotification.hide();
    }

    public static void runShowDelayed(VideoReadyNotification videoReadyNotification) {
        videoReadyNotification.showDelayed();
    }

    @NonNull
    public static VideoReadyNotification create() {
        return new VideoReadyNotification(AndroidUtils.getContext(), CHANNEL_ID);
    }

    private void hide() {
        NotificationController.getInstance().postHide(this);
    }

    private void showDelayed() {
        NotificationController.getInstance().withChannel(CHANNEL_ID).postShowDelayed(this);
    }

    public void postShow() {
        TaskExecutor.postAndGetTask(new VideoReadyAction(this, 0));
    }

    /**
     * Both resources are resolved now, so the title and text stay fixed even if the app's strings
     * change later.
     */
    public void setTitleAndText(@StringRes int i, @StringRes int i2) {
        setContentTitle(AndroidUtils.getStringById(i));
        setContentText(AndroidUtils.getStringById(i2));
    }

    public void postShowDelayed() {
        // Kind 1 reaches showDelayed, which creates the channel and defers the show by 1000 ms.
        TaskExecutor.postAndGetTask(new VideoReadyAction(this, 1));
    }
}

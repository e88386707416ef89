/*
 * Builds the video-creation progress notification on its own channel, tagged with that channel id.
 * Showing and hiding are posted to TaskExecutor as CreateVideoAction tasks, which call back into
 * the private hide and showDelayed through the static run helpers. The suppressed flag is static,
 * so every instance shares it.
 */
package com.talrivel.video.controllers.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.utils.AndroidUtils;
import com.utils.executor.TaskExecutor;

public class CreateVideoNotification extends BaseNotification {
    private static final String CHANNEL_ID = "CreateVideoNotification";

    private static boolean suppressed;

    private CreateVideoNotification(@NonNull Context context, @NonNull String str) {
        super(context, str);
        setTag(CHANNEL_ID);
    }

    public static boolean isEnabled() {
        return !suppressed;
    }

    @NonNull
    public static CreateVideoNotification create() {
        return new CreateVideoNotification(AndroidUtils.getContext(), CHANNEL_ID);
    }

    private void hide() {
        NotificationController.getInstance().postHide(this);
    }

    private void showDelayed() {
        NotificationController.getInstance().withChannel(CHANNEL_ID).postShowDelayed(this);
    }

    public static void enable() {
        suppressed = false;
    }

    public void suppress() {
        setSuppressed(true);
    }

    /**
     * Stores the shared flag and posts a hide task for whichever value is given.
     */
    public void setSuppressed(boolean value) {
        suppressed = value;
        TaskExecutor.postAndGetTask(new CreateVideoAction(this, 0));
    }

    public void removeChannel() {
        NotificationController.getInstance().withChannel(CHANNEL_ID);
    }

    public void showProgress(@StringRes int i, int i2) {
        setOngoing(true);
        updateProgressText(AndroidUtils.getStringById(i), i2);
    }

    /**
     * Example: "Rendering" with 45 gives the text "Rendering 45%" and a determinate bar at 45 of
     * 100. This three-argument setProgress is the builder's own, not the one-argument id setter.
     */
    public void updateProgressText(@NonNull String str, int i) {
        setContentText(str + " " + i + "%");
        setProgress(100, i, false);
    }

    public void postDelayedShow() {
        TaskExecutor.postAndGetTask(new CreateVideoAction(this, 1));
    }

    public static void runHide(CreateVideoNotification notification) {
        notification.hide();
    }

    public static void runShowDelayed(CreateVideoNotification notification) {
        notification.showDelayed();
    }
}

/*
 * Extends the support notification builder with the identity a notification is shown and cancelled
 * under: a fixed channel id, a tag, and an integer id that starts at 1. The controller reads these
 * three values to notify and cancel, and a keepSound flag travels alongside.
 */
package com.talrivel.video.controllers.notifications;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.talrivel.video.core.R;

public class BaseNotification extends NotificationCompat.Builder {
    private final String channelId;
    private String tag;
    private int notificationId = 1;
    private boolean keepSound = false;

    /**
     * Shared defaults for every subclass: small icon, accent color, and auto-cancel and ongoing
     * both off, so tapping does not dismiss it but the user can swipe it away.
     */
    protected BaseNotification(@NonNull Context context, @NonNull String channelId) {
        super(context, channelId);
        this.channelId = channelId;
        setVisibility(1);
        setSmallIcon(R.drawable.ic_notification);
        setColor(context.getResources().getColor(R.color.notification_color));
        setAutoCancel(false);
        setOngoing(false);
    }

    @NonNull
    public String getChannelId() {
        return channelId;
    }

    @NonNull
    public Context getAppContext() {
        return mContext;
    }

    /**
     * Returns the notification id, not a progress value; it must stay unchanged between showing
     * and hiding.
     */
    public int getProgress() {
        return notificationId;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public boolean isKeepSound() {
        return keepSound;
    }

    public void setKeepSound(boolean keepSound) {
        this.keepSound = keepSound;
    }

    public void setProgress(int progress) {
        notificationId = progress;
    }

    public void setTag(@Nullable String str) {
        tag = str;
    }

    public void setBigPicture(@NonNull Bitmap bitmap) {
        setLargeIcon(bitmap);
        // A null big large icon stops the bitmap from showing twice when the notification is
        // expanded.
        setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .bigLargeIcon(null));
    }
}

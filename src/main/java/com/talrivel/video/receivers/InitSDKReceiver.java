/*
 * Schedules an SdkInitJob 3000 ms after a boot-completed broadcast. A null intent and any other
 * action are ignored, so nothing is scheduled for them.
 */
package com.talrivel.video.receivers;

import jobs.SdkInitJob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

public class InitSDKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (StringUtils.equalsNullSafe(Intent.ACTION_BOOT_COMPLETED, intent.getAction())) {
            TaskExecutor.scheduleMillis(new SdkInitJob(), 3000);
        }
    }
}

/*
 * Job service that passes each queued work intent to ServiceLauncher.dispatchIntent on its worker
 * thread.
 */
package com.talrivel.video.servicemanager;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class LocalService extends JobIntentService {
    @Override protected void onHandleWork(@NonNull Intent intent) {
        ServiceLauncher.dispatchIntent(intent);
    }
}

/*
 * Same dispatch as the plain job service, but built on CompatService so it can also be bound.
 */
package com.talrivel.video.servicemanager;

import android.content.Intent;

import androidx.annotation.NonNull;

public class LongTermService extends CompatService {
    @Override protected void onHandleWork(@NonNull Intent intent) {
        ServiceLauncher.dispatchIntent(intent);
    }
}

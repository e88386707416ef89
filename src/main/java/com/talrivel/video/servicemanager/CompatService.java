/*
 * Base for job services that can also be bound: getBinder is called once, while the instance is
 * constructed, and onBind returns that binder, whose getService gives back the service itself.
 */
package com.talrivel.video.servicemanager;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.JobIntentService;

public abstract class CompatService extends JobIntentService {
    private final IBinder mBinder = getBinder();

    /**
     * Calls the work handler directly on the caller's thread instead of going through the
     * JobIntentService work queue.
     */
    public void fakeHandleJob(Intent intent) {
        this.onHandleWork(intent);
    }

    protected IBinder getBinder() {
        return new ServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    class ServiceBinder extends Binder {
        public CompatService getService() {
            return CompatService.this;
        }
    }
}

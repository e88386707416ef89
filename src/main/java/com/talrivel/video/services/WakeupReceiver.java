/*
 * Broadcast receiver behind the alarm PendingIntents: getWakeupIntent builds a broadcast to this
 * receiver that carries a service class name. onReceive resolves that name and, when the class is
 * a CompatService subclass, hands it to ServiceLauncher.
 */
package com.talrivel.video.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talrivel.video.servicemanager.CompatService;
import com.talrivel.video.servicemanager.ServiceLauncher;
import com.utils.AndroidUtils;
import com.utils.Log;

@Keep
public class WakeupReceiver extends BroadcastReceiver {
    private static final String TAG = Log.getClassTag(WakeupReceiver.class);
    private static final String WAKEUP_CLASS = "WAKEUP_CLASS";
    public static final String WAKEUP_ACTION = "WAKEUP_ACTION";

    @NonNull
    public static PendingIntent getWakeupIntent(@NonNull Class<?> cls) {
        Intent intent = new Intent(AndroidUtils.getContext(), WakeupReceiver.class);
        intent.setAction(WAKEUP_ACTION);
        // Only the name travels in the intent; onReceive turns it back into a class with
        // Class.forName.
        intent.putExtra(WAKEUP_CLASS, cls.getName());

        // Request code 0, together with the fixed action and component, makes every call match the
        // same PendingIntent whatever the class name, since extras are not compared.
        // FLAG_UPDATE_CURRENT then replaces the extra with the latest name.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and newer platform releases reject PendingIntents
        // that carry no mutability flag.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getBroadcast(AndroidUtils.getContext(), 0, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info(TAG, "onReceive");
        if (intent != null) {
            String className = intent.getStringExtra(WAKEUP_CLASS);
            if (!TextUtils.isEmpty(className)) {
                try {
                    Class<?> baseClass = CompatService.class;
                    Class<?> serviceClass = Class.forName(className);
                    // Classes outside CompatService are ignored without logging, while a name that
                    // resolves to no class is logged as an error.
                    if (baseClass.isAssignableFrom(serviceClass)) {
                        ServiceLauncher.launchClass(AndroidUtils.getContext(), serviceClass);
                    }
                } catch (ClassNotFoundException e) {
                    Log.error(TAG, e);
                }
            }
        }
    }
}

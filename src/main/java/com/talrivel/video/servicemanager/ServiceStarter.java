/*
 * Consumer that, when given a Context, has ServiceLauncher start the stored service class with the
 * stored intent.
 */
package com.talrivel.video.servicemanager;

import reactive.Consumer;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter implements Consumer {
    public final Intent intent;
    public final Class serviceClass;

    public ServiceStarter(Intent intent, Class serviceClass) {
        this.intent = intent;
        this.serviceClass = serviceClass;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a Context; any other object throws ClassCastException.
        ServiceLauncher.launchWithIntent((Context) obj, this.serviceClass, this.intent);
    }
}

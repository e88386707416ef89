/*
 * Android Service that exposes an AccountAuthenticator's binder. onCreate builds the authenticator
 * for this service, onBind returns its getIBinder result for any intent, and onDestroy only logs.
 */
package com.talrivel.video.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import auth.AccountAuthenticator;

public class AuthenticationService extends Service {
    private static final String TAG = "AuthenticationService";

    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
        // Depends on onCreate having already set authenticator, which Android guarantees before
        // onBind. The intent is only logged and never inspected.
        return this.authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        this.authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.v("AuthenticationService", "AccountAuthenticator Service stopped.");
    }
}

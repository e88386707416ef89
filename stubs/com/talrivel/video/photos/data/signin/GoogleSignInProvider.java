// Stand-in for Google Sign-In (play-services-auth needs Google Play services on the device): signs in
// one local account when asked and answers on the main thread, as the sign-in screen would. Set the
// system property "signin.refuse" to "true" to make it refuse, and "signin.account" to name the
// account (default "user@localhost").
package com.talrivel.video.photos.data.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.UUID;

public class GoogleSignInProvider implements SignInProvider {
    private final String webClientId;

    public GoogleSignInProvider(@NonNull Fragment fragment, @NonNull String webClientId) {
        this.webClientId = webClientId;
    }

    /**
     * The token names the account, the client id it was issued for and a fresh random part.
     */
    @Override
    public void requestSignIn(@NonNull Context context, @NonNull SignInCallback callback) {
        boolean refuse = Boolean.parseBoolean(System.getProperty("signin.refuse", "false"));
        String account = System.getProperty("signin.account", "user@localhost");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (refuse) {
                callback.onFailed(new SecurityException("Sign-in refused for " + account));
            } else {
                callback.onSignedIn(account + ":" + webClientId + ":" + UUID.randomUUID());
            }
        });
    }
}

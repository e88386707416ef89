package com.talrivel.video.photos.data.signin;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Signs the user in to a photos service and reports the access token through the callback.
 */
public interface SignInProvider {
    void requestSignIn(@NonNull Context context, @NonNull SignInCallback callback);
}

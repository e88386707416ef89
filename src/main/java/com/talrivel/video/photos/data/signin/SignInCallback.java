package com.talrivel.video.photos.data.signin;

/**
 * The outcome of one sign-in request: exactly one of the three is called.
 */
public abstract class SignInCallback {
    public abstract void onSignedIn(String token);

    public abstract void onFailed(Exception e);

    public abstract void onCancel();
}

package domain;

import io.reactivex.rxjava3.core.Flowable;

/**
 * The signed-in Google account and its tokens.
 */
public interface TokenStore {
    /**
     * Creates the account whose name is the access token, and reports signed in.
     */
    void signIn(String name);

    boolean isSignedIn();

    void signOut();

    String getAccessToken();

    String getTokens();

    /**
     * The current state first, then every change.
     */
    Flowable<Boolean> signInState();

    void setTokens(String token);
}

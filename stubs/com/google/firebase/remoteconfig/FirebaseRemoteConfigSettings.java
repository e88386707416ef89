// Stand-in for Firebase Remote Config's settings (firebase-config is not served). The app builds
// it with the builder's defaults only, so it carries no values.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

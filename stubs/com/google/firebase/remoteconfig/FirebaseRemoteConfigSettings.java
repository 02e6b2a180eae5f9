package com.google.firebase.remoteconfig;

/**
 * Stands in for the Firebase Remote Config settings; they govern fetching from the server, which
 * the stand-in never does, so they hold nothing.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

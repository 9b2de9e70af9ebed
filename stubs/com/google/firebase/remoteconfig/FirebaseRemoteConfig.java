// Stand-in for Firebase Remote Config (not served here): no config server here, so no key has ever been fetched.
package com.google.firebase.remoteconfig;

import java.util.Set;
import java.util.TreeSet;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The fetched keys starting with prefix: none, as nothing is fetched here. */
    public Set<String> getKeysByPrefix(String prefix) {
        return new TreeSet<>();
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo();
    }
}

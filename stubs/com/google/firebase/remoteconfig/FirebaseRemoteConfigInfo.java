// Stand-in for Firebase Remote Config's fetch info (not served here): nothing is ever fetched.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigInfo {
    /** When the last fetch happened: -1, as none has. */
    public long getFetchTimeMillis() {
        return -1L;
    }
}

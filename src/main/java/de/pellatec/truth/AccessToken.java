/*
 * A Credential carrying one token string, stored exactly as passed.
 */
package de.pellatec.truth;

public final class AccessToken implements Credential {
    public final String token;

    public AccessToken(String str) {
        this.token = str;
    }
}

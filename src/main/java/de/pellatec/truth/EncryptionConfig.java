/*
 * Bundles a header map with a secret key. The map reference is kept as passed, not copied.
 */
package de.pellatec.truth;

import java.util.Map;

import javax.crypto.SecretKey;

public final class EncryptionConfig {
    public final Map headers;
    public final SecretKey key;

    public EncryptionConfig(Map map, String str, SecretKey secretKey) {
        this.headers = map;
        this.key = secretKey;
    }
}

/*
 * SecretKey over raw bytes that always reports algorithm AES and format RAW, whatever the byte
 * length.
 */
package de.pellatec.truth;

import javax.crypto.SecretKey;

public final class RawSecretKey implements SecretKey {
    final String algorithm = "AES";
    final String format = "RAW";
    final byte[] encoded;

    public RawSecretKey(byte[] bArr) {
        this.encoded = bArr;
    }

    @Override // java.security.Key
    public final String getAlgorithm() {
        return this.algorithm;
    }

    @Override // java.security.Key
    public final byte[] getEncoded() {
        // Returns the stored array itself, so a caller's changes to it alter this key.
        return this.encoded;
    }

    @Override // java.security.Key
    public final String getFormat() {
        return this.format;
    }
}

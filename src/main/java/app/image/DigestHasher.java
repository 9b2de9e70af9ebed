/*
 * Pairs a supplied MessageDigest with a HashBuffer created for each instance. getBuffer returns
 * that same buffer on every call.
 */
package app.image;

import java.security.MessageDigest;

import app.hash.Hasher;

import app.hash.HashBuffer;

public final class DigestHasher implements Hasher {

    public final HashBuffer buffer = new HashBuffer();
    public final MessageDigest digest;

    public DigestHasher(MessageDigest digest) {
        this.digest = digest;
    }


    @Override
    public final HashBuffer getBuffer() {
        return buffer;
    }
}

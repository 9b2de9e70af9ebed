/*
 * Turns a Base64 message into text by decrypting it with the configured key and cipher, then
 * gunzipping the result.
 */
package de.pellatec.truth

import android.util.Base64
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher

internal class DecodeBase64Gzip
    internal constructor(
        private val keyHolder: EncryptionConfig,
        private val cipherHolder: SignedApiClient
    ) :
    Any(), ((String) -> String) {
  // Base64 text -> decrypted bytes -> gunzipped UTF-8 string.
  override fun invoke(message: String): String {
    val key = keyHolder.key
    val algorithm = key.algorithm
    // The key supplies its own algorithm name to crypt, and use closes the gzip stream after
    // reading, even when reading throws.
    return cipherHolder
        .cipher
        .crypt(Cipher.DECRYPT_MODE, key, Base64.decode(message, Base64.NO_WRAP), algorithm)
        .inputStream()
        .let { GZIPInputStream(it) }
        .use { it.readBytes() }
        .let { String(it, Charsets.UTF_8) }
  }
}

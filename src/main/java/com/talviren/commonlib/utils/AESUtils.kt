/*
 * Encrypts and decrypts strings so they can be stored as text: encrypt produces Base64 that
 * decrypt reverses when it is given the same key string.
 */
package com.talviren.commonlib.utils

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC with a random IV written in front of the cipher text, all Base64 encoded. The AES key is
 * the first 16 bytes of the SHA-256 of the key string, so any string can serve as a key.
 */
object AESUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    /** An empty text stays empty. */
    fun encrypt(key: String, plain: String): String {
        // Empty input skips the cipher, so decrypt receives "" and also returns "".
        if (plain.isEmpty()) return ""
        // A fresh IV on each call makes equal plain texts encrypt to different outputs.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), IvParameterSpec(iv))
        // The layout is 16 IV bytes followed by the cipher text; decrypt depends on this offset.
        val data = iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    /** Returns "" for null, empty or anything that does not decrypt with this key. */
    fun decrypt(key: String, cipher: String?): String {
        if (cipher.isNullOrEmpty()) return ""
        return try {
            // Input that is too short or corrupt throws inside the try and ends as ""; a wrong key
            // normally fails the padding check the same way.
            val data = Base64.decode(cipher, Base64.NO_WRAP)
            val aes = Cipher.getInstance(TRANSFORMATION)
            aes.init(Cipher.DECRYPT_MODE, secretKey(key), IvParameterSpec(data, 0, IV_SIZE))
            // Decrypts only the bytes after the IV; for example, 48 decoded bytes give 32 cipher
            // bytes starting at offset 16.
            String(aes.doFinal(data, IV_SIZE, data.size - IV_SIZE), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    private fun secretKey(key: String): SecretKeySpec {
        val hash = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8))
        // Cutting the hash to 16 bytes gives an AES-128 key.
        return SecretKeySpec(hash.copyOf(16), "AES")
    }
}

/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding under a key derived from a string,
 * and returns Base64 of a fresh random IV followed by the ciphertext.
 */
package com.prirovik.bridgepay.utility

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptLib {

    fun encryptPlainTextWithRandomIV(plainText: String, key: String): String {
        // Hashing the key string with SHA-256 gives a 32-byte AES key whatever the key's length.
        val keyBytes = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8))
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        // The 16-byte IV comes first, so decryption must split off the first 16 decoded bytes as
        // the IV.
        return Base64.getEncoder().encodeToString(iv + encrypted)
    }
}

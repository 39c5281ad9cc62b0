/*
 * Seals a byte array under a password and opens it again. encrypt writes a fixed header with a
 * fresh salt and IV, derives the key through key, authenticates the header and appends the GCM
 * output. decrypt checks and reads that header back, derives the same key from the stored salt and
 * iteration count, and lets the tag check reject a wrong password or altered bytes. The two sides
 * share only the constant layout and the SecureRandom.
 */
package com.dalvaria.pos.backup

import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Verschlüsselung der Sicherungsdateien: AES-256-GCM, Schlüssel per PBKDF2-HMAC-SHA256 aus dem
 * Sicherungspasswort. Aufbau: "GTBK", Version, Iterationen, Salt, IV, Chiffrat mit Tag.
 */
object BackupCrypto {
    private val MAGIC = byteArrayOf('G'.code.toByte(), 'T'.code.toByte(), 'B'.code.toByte(), 'K'.code.toByte())
    private const val VERSION: Byte = 1
    private const val ITERATIONS = 120_000
    private const val SALT_BYTES = 16
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128
    /**
     * 4 magic + 1 version + 4 iteration count + 16 salt + 12 IV = 37 bytes; decrypt uses this
     * offset to find where the ciphertext starts.
     */
    private const val HEADER_BYTES = 4 + 1 + 4 + SALT_BYTES + IV_BYTES

    private val random = SecureRandom()

    fun encrypt(plain: ByteArray, password: CharArray): ByteArray {
        val salt = ByteArray(SALT_BYTES).also { random.nextBytes(it) }
        val iv = ByteArray(IV_BYTES).also { random.nextBytes(it) }
        val header = ByteBuffer.allocate(HEADER_BYTES)
            .put(MAGIC).put(VERSION).putInt(ITERATIONS).put(salt).put(iv)
            .array()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt, ITERATIONS), GCMParameterSpec(TAG_BITS, iv))
        // The header is authenticated too, so a changed iteration count or salt fails on decrypt.
        cipher.updateAAD(header)
        // Result length is 37 + plain.size + 16, because GCM appends the 128-bit tag to the
        // ciphertext.
        return header + cipher.doFinal(plain)
    }

    fun decrypt(data: ByteArray, password: CharArray): ByteArray {
        require(data.size > HEADER_BYTES && data.copyOfRange(0, 4).contentEquals(MAGIC) && data[4] == VERSION) {
            "Keine Sicherungsdatei dieser Kasse"
        }
        // Reads offsets 5 to 36 as a big-endian iteration count, then salt, then IV, in the order
        // encrypt put them.
        val buf = ByteBuffer.wrap(data, 5, HEADER_BYTES - 5)
        val iterations = buf.int
        // A header with an extreme count is refused here, before any key derivation runs.
        require(iterations in 10_000..10_000_000) { "Keine Sicherungsdatei dieser Kasse" }
        val salt = ByteArray(SALT_BYTES).also { buf.get(it) }
        val iv = ByteArray(IV_BYTES).also { buf.get(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt, iterations), GCMParameterSpec(TAG_BITS, iv))
        cipher.updateAAD(data, 0, HEADER_BYTES)
        return try {
            cipher.doFinal(data, HEADER_BYTES, data.size - HEADER_BYTES)
        } catch (e: GeneralSecurityException) {
            // A failed tag check cannot tell a wrong password from changed bytes, so both cases
            // get this one message.
            throw IllegalArgumentException("Falsches Passwort oder beschädigte Sicherung", e)
        }
    }

    private fun key(password: CharArray, salt: ByteArray, iterations: Int): SecretKeySpec {
        val spec = PBEKeySpec(password, salt, iterations, 256)
        return try {
            SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
        } finally {
            // PBEKeySpec keeps its own copy of the password; this wipes that copy, and the
            // caller's array stays as it was.
            spec.clearPassword()
        }
    }
}

package com.gardatia.recovery

import com.gardatia.bits.OperationState
import com.s.keydata.CardResponse

/**
 * A public key certificate after RSA recovery (EMV Book 2, 5.3 and 6.4): header 6A, format,
 * identifier (4 bytes for an issuer certificate, format 02; the 10-byte PAN for an ICC one),
 * expiry (2), serial number (3), hash and key algorithm, key length and exponent length (the key
 * information), the key's leftmost bytes, the 20-byte hash result and the trailer BC. The leftmost
 * bytes are [content] (as many as the key length, at most all of them) followed by [keyBytes],
 * the padding the certificate fills the rest with. Data too short for these fields gives empty
 * fields, or an IllegalArgumentException when [strict].
 */
class RecoveredCertificate(private val bytes: ByteArray, val state: OperationState, strict: Boolean) : CardResponse {

    private val valid = bytes.size >= MIN_LENGTH

    init {
        require(valid || !strict) { "Recovered certificate of ${bytes.size} bytes" }
    }

    private val identifierLength = if (valid && bytes[1].toInt() == 0x02) 4 else 10

    private fun part(from: Int, to: Int): ByteArray =
        if (valid && from <= to && to <= bytes.size) bytes.copyOfRange(from, to) else ByteArray(0)

    private val keyInfoStart = 2 + identifierLength + 5
    private val keyStart = keyInfoStart + 4
    private val hashStart = bytes.size - 21

    /** The format byte. */
    val header: ByteArray = part(1, 2)

    /** Identifier, expiry and serial number. */
    val issuerData: ByteArray = part(2, keyInfoStart)

    /** Hash algorithm, key algorithm, key length and exponent length. */
    val keyInfo: ByteArray = part(keyInfoStart, keyStart)

    private val keyLength = if (keyInfo.size == 4) keyInfo[2].toInt() and 0xFF else 0

    val content = CertificateContent(part(keyStart, minOf(keyStart + keyLength, hashStart)))

    val keyBytes: ByteArray = part(minOf(keyStart + keyLength, hashStart), hashStart)

    val hashResult: ByteArray = part(hashStart, bytes.size - 1)

    override fun header(): ByteArray = part(0, 1)

    override fun content(): ByteArray = part(bytes.size - 1, bytes.size)

    override fun trailer(): ByteArray = part(1, 2)

    private companion object {
        const val MIN_LENGTH = 1 + 1 + 4 + 5 + 4 + 20 + 1
    }
}

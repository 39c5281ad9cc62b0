/*
 * Converts amounts, numbers and passwords to and from packed BCD, writes and reads LLVAR lengths,
 * and parses BER length fields for the ZVT protocol. Encoders check their input with require and
 * throw IllegalArgumentException when it does not fit. Decoders read from a buffer at a given
 * offset, and the BER reader also returns how many bytes it consumed. The object keeps no state.
 */
package com.dalvaria.pos.payment.zvt

/** Bytes als Hex-Folge, z. B. 06 01 04 für das Protokoll-Log (ZvtApdu.toString). */
internal fun ByteArray.toHex(): String = joinToString(" ") { "%02X".format(it) }

/** Die BCD-/Längen-/Passwort-Helfer des ZVT-Protokolls. */
internal object ZvtCodec {

    /** Beträge sind 6-Byte-BCD in Cent, links mit Nullen aufgefüllt. */
    fun amountToBcd(cents: Long): ByteArray {
        // The upper bound is twelve nines, the largest value six BCD bytes can hold. Negative
        // values are rejected here because toString would add a '-' to the digits.
        require(cents in 0..999_999_999_999L) { "Betrag außerhalb des ZVT-Bereichs" }
        return numberToBcd(cents, 6)
    }

    /** Ganzzahl → [bytes]-Byte-BCD (links mit Nullen aufgefüllt). */
    fun numberToBcd(value: Long, bytes: Int): ByteArray {
        // padStart never shortens the string, so a value with too many digits is caught by the
        // length check that follows. For example, 1234 in 3 bytes becomes "001234" and then 00 12
        // 34.
        val digits = value.toString().padStart(bytes * 2, '0')
        require(digits.length == bytes * 2) { "Wert $value passt nicht in $bytes BCD-Bytes" }
        return ByteArray(bytes) { i ->
            ((digits[i * 2] - '0') shl 4 or (digits[i * 2 + 1] - '0')).toByte()
        }
    }

    /** BCD → Ziffernstring (Nibble F = Füllung, wird abgeschnitten). */
    fun bcdToString(b: ByteArray): String = buildString {
        for (byte in b) {
            // The high nibble comes first, so the digits keep the order in which numberToBcd
            // packed them.
            appendNibble(byte.toInt().shr(4) and 0xF)
            appendNibble(byte.toInt() and 0xF)
        }
    }.trimEnd('F')

    /**
     * The filter drops the '*' and '?' that appendNibble produced, and an all-filler field reads
     * as 0.
     */
    fun bcdToLong(b: ByteArray): Long = bcdToString(b).filter { it.isDigit() }.ifEmpty { "0" }.toLong()

    /** Das ZVT-Passwort: sechs Dezimalziffern als 3-Byte-BCD. */
    fun password(pw: String): ByteArray {
        require(pw.length == 6 && pw.all { it.isDigit() }) { "ZVT-Passwort muss 6 Ziffern haben" }
        return numberToBcd(pw.toLong(), 3)
    }

    /** LLVAR: eine Längenangabe aus [digits] BCD-/F-codierten Dezimalziffern. */
    fun varLength(len: Int, digits: Int): ByteArray {
        val s = len.toString().padStart(digits, '0')
        require(s.length == digits)
        // Each digit becomes 0xF0 or'd with the digit, so a length of 23 with 3 digits is written
        // as F0 F2 F3.
        return ByteArray(digits) { i -> (0xF0 or (s[i] - '0')).toByte() }
    }

    fun readVarLength(buf: ByteArray, off: Int, digits: Int): Int {
        var v = 0
        for (i in 0 until digits) {
            val b = buf[off + i].toInt()
            require(b and 0xF0 == 0xF0) { "Ungültige LLVAR-Länge" }
            v = v * 10 + (b and 0xF)
        }
        return v
    }

    /** ASN.1-BER-Längenfeld → (Länge, Anzahl Längen-Bytes). */
    fun readBerLength(buf: ByteArray, off: Int): Pair<Int, Int> {
        // The first byte decides the form. Below 0x80 it is the length itself, 0x81 means one
        // length byte follows, and 0x82 means two big-endian bytes follow. For example, 82 01 2C
        // gives (300, 3).
        val b = buf[off].toInt() and 0xFF
        return when {
            b < 0x80 -> b to 1
            b == 0x81 -> (buf[off + 1].toInt() and 0xFF) to 2
            b == 0x82 -> (((buf[off + 1].toInt() and 0xFF) shl 8) or (buf[off + 2].toInt() and 0xFF)) to 3
            else -> throw IllegalArgumentException("Nicht unterstützte TLV-Länge 0x%02X".format(b))
        }
    }

    private fun StringBuilder.appendNibble(n: Int) = append(
        when (n) {
            in 0..9 -> ('0' + n)
            0xE -> '*'
            0xF -> 'F'
            else -> '?'
        },
    )
}

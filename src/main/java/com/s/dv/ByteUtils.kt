/*
 * Converts between bytes and upper-case hex, big-endian integers, packed BCD, bit arrays and
 * BER-TLV lengths, placing the least significant part of multi-byte values at the last index.
 * JvmName exposes these functions to Java as static methods of ByteUtils.
 */
@file:JvmName("ByteUtils")

package com.s.dv

import java.math.BigDecimal
import kotlin.math.pow

private const val HEX_CHARS = "0123456789ABCDEF"

fun byteToHexChars(byte: Byte): CharSequence {
    val uByte = unsignedByte(byte)
    // 0xAB arrives as -85 and becomes 171, giving 'A' from the high nibble, then 'B'.
    return StringBuilder(2)
        .append(HEX_CHARS[uByte ushr 4])
        .append(HEX_CHARS[uByte and 0x0F])
}

fun byteToHex(byte: Byte): String = byteToHexChars(byte).toString()

/** Upper-case hex, two digits a byte. */
fun ByteArray.toHex(): String = joinToString(separator = "") { byteToHex(it) }

fun String.hexToByteArray(): ByteArray = hexToBytes(this)

/**
 * intToBytes(0x1234, 3) gives 00 12 34; bytes beyond size are dropped, and zero or negative x
 * leaves all zeros.
 */
fun intToBytes(x: Int, size: Int): ByteArray {
    var r = x
    val res = ByteArray(size)
    var i = res.size - 1
    while (r > 0 && i >= 0) {
        res[i] = (r and 0xFF).toByte()
        r = r ushr 8
        i--
    }
    return res
}

// BER-TLV length: a single byte below 128, otherwise a byte count with the high bit set followed by the value bytes.
fun encodeLength(x: Int): ByteArray {
    if (x < 128) {
        return ByteArray(size = 1) { x.toByte() }
    } else {
        var r = x
        val bytes = ByteArray(4)
        var size = 0
        while (r > 0) {
            val byte = (r and 0xFF).toByte()
            bytes[size] = byte
            r = r ushr 8
            size++
        }
        val res = ByteArray(size + 1)
        // Reverses the little-endian scratch bytes: for 300 the scratch is 2C 01, which gives 82
        // 01 2C once the count byte is set. Slot 0 is overwritten next.
        res.indices.forEach {res[it] = bytes[size - it]}
        res[0] = (size or 0b10000000).toByte()
        return res
    }
}

fun intToBcd(x: Int, size: Int): ByteArray = longToBcd(x.toLong(), size)

fun longToBcd(x: Long, size: Int): ByteArray {
    var r = x
    val bytes = ByteArray(size)
    var i = bytes.size - 1
    // Packs two digits per byte, with the low digit in the low nibble: longToBcd(1234, 3) gives 00
    // 12 34.
    while (r > 0 && i >= 0) {
        val a = r % 10
        r /= 10
        val b = r % 10
        r /= 10
        bytes[i] = ((b shl 4) or a).toByte()
        i--
    }
    return bytes
}

fun hexToBytes(hexString: String): ByteArray {
    val s = hexString.trim()
    if (s.isBlank()) return byteArrayOf()
    // An odd trailing character is ignored, and lower-case digits throw because HEX_CHARS holds
    // only upper case.
    val result = ByteArray(s.length shr 1)
    var i = 0
    var j = 0
    while (i < result.size) {
        val a = HEX_CHARS.indexOf(s[j])
        val b = HEX_CHARS.indexOf(s[j + 1])
        if (a < 0 || b < 0) throw IllegalArgumentException("String is not a hexadecimal: \"$s\"}")
        result[i] = ((a shl 4) or b).toByte()
        j += 2
        i++
    }
    return result
}

/**
 * Gives one byte per character: "1F" gives 01 0F, and an unknown character gives -1.
 */
fun hexCharsToBytes(s: String): ByteArray = s.toCharArray().map { byteArrayOf(HEX_CHARS.indexOf(it).toByte()) }.flatMap { it.toList() }.toByteArray()

/**
 * Scales, then truncates: 12.345 with decimal 2 becomes 1234 before BCD packing.
 */
fun decimalToBcd(v: BigDecimal, bytes: Int, decimal: Int): ByteArray =
        longToBcd(v.multiply(BigDecimal.valueOf(10.0.pow(decimal))).toLong(), bytes)

/**
 * Index 0 holds the least significant bit; bitsToInt reverses this.
 */
fun byteToBits(byte: Byte): BooleanArray {
    var r = byte.toInt()
    val bits = BooleanArray(8)
    for (i in bits.indices) {
        bits[i] = r and 0b01 != 0
        r = r ushr 1
    }
    return bits
}

fun bitsToInt(bits: BooleanArray): Int {
    var x = 0
    for (i in bits.indices.reversed()) {
        x = x shl 1
        x = x or if (bits[i]) 1 else 0
    }
    return x
}

fun unsignedByte(x: Byte) = 0xFF and x.toInt()

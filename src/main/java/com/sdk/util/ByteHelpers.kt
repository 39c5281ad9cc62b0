@file:JvmName("ByteHelpers")

package com.sdk.util

import com.s.dv.ByteFormat
import com.s.dv.decimalToBcd
import java.math.BigDecimal
import com.s.dv.byteToHex as dvByteToHex
import com.s.dv.hexToBytes as dvHexToBytes
import com.s.dv.intToBcd as dvIntToBcd
import com.s.dv.toHex as dvToHex

fun ByteArray.toHex(): String = dvToHex()

fun byteToHex(byte: Byte): String = dvByteToHex(byte)

fun hexToBytes(hex: String): ByteArray = dvHexToBytes(hex)

fun intToBcd(value: Int, size: Int): ByteArray = dvIntToBcd(value, size)

/** The date as YYMMDD in BCD (three bytes), as Transaction Date (9A) holds it. */
fun formatDate(date: java.util.Date): ByteArray = dvHexToBytes(com.s.dv.DateFormats.formatDate(date))

/** A BCD amount with fractionDigits decimals: 00 01 23 45 with 2 gives 123.45. */
fun ByteArray.decodeAmount(fractionDigits: Int): Double = ByteFormat.toScaled(this, fractionDigits)

/** One decimal digit a byte from each nibble: 12 3D gives 01 02 03 0D. */
fun ByteArray.parseHexBinary(): ByteArray = ByteFormat.toNibbles(this)

/** The digits stored one a byte from index from to index to, both included. */
fun ByteArray.digitsToInt(from: Int, to: Int): Int = ByteFormat.parseDecimal(this, from, to)

fun describe(value: Any): String = value.toReadableString()

object ByteEncoder {
    /** The value scaled by 10^decimals as BCD of the given length. */
    fun encode(value: BigDecimal, length: Int, decimals: Int): ByteArray = decimalToBcd(value, length, decimals)

    fun fromHex(hex: String): ByteArray = dvHexToBytes(hex)
}

object Hex {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.dvToHex()
}

/** Hash of the bytes' content. */
fun ByteArray.hashValue(): Int = contentHashCode()

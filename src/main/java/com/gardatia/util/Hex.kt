package com.gardatia.util

import com.s.dv.hexToBytes
import com.s.dv.toHex

object Hex {
    /** Hex digits to bytes, see [com.s.dv.hexToBytes]. */
    @JvmStatic
    fun decode(hex: String): ByteArray = hexToBytes(hex)
}

object HexUtils {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.toHex()
}

object ByteUtils {
    @JvmStatic
    fun toUnsignedInt(b: Byte): Int = b.toInt() and 0xFF

    /** The bytes as an unsigned big-endian number. */
    @JvmStatic
    fun toInt(bytes: ByteArray): Int = bytes.fold(0) { value, b -> (value shl 8) or toUnsignedInt(b) }
}

/** The bytes in hex, see [com.s.dv.toHex]. */
fun ByteArray.toHex(): String = HexUtils.toHex(this)

package com.lorlatec.encoding

import com.s.dv.toHex

object ByteConversions {
    /** The bytes as an unsigned big-endian number. */
    @JvmStatic
    fun toInt(bytes: ByteArray): Int = bytes.fold(0) { value, b -> value shl 8 or (b.toInt() and 0xFF) }
}

object HexUtils {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.toHex()
}

@file:JvmName("Convert")

package com.sdk.convert

import com.s.dv.encodeLength
import com.s.dv.unsignedByte
import com.s.dv.toHex as bytesToHex

/** Upper-case hex, two digits a byte. */
fun ByteArray.toHex(): String = bytesToHex()

/** The byte as an unsigned value, 0..255. */
fun Byte.toIntValue(): Int = unsignedByte(this)

/** The BER-TLV length field for this length, as hex: 5 gives "05", 300 gives "82012C". */
fun Int.lengthToHex(): String = encodeLength(this).bytesToHex()

package com.sdk.card

import com.sdk.bytes.clear
import com.sdk.secure.Clearable
import com.s.dv.LazyFactory
import com.sdk.util.describe
import com.sdk.util.digitsToInt
import com.sdk.util.parseHexBinary

/**
 * Card data split by the 0x0D separator: the bytes before it form the prefix,
 * the year and month read after it form [expiryDate].
 *
 * @param content the raw data, converted with [parseHexBinary]
 */
class Track2Data(
        content: ByteArray?
) : Clearable {

    private val separator: Byte = 0x0D
    /**
     * Null content gives empty data. The prefix is then empty and the expiry date null.
     */
    private val data = content?.parseHexBinary() ?: byteArrayOf()
    // positions of the month digits, relative to the first byte after the separator
    private val monthStart = 2
    private val monthEnd = 3

    private val lazyPrefix = LazyFactory.create {
        val index = data.indexOf(separator)
        val prefixBytes = if(index >= 0) data.copyOfRange(0, index) else null
        return@create prefixBytes ?: byteArrayOf()
    }

    val expiryDate = LazyFactory.create lazy@ {
        val separatorIndex = data.indexOf(separator)
        val start = separatorIndex + 1
        // A start of 0 means indexOf found no separator.
        if (start <= 0) return@lazy null
        // With the separator at index 16, the year digits start at 17 and the month digits at 19.
        CardDate(
                data.digitsToInt(start, separatorIndex + 2),
                data.digitsToInt(monthStart + start, start + monthEnd)
        )
    }

    fun prefix(): ByteArray = lazyPrefix.value

    override fun toString(): String = describe(this)

    override fun clear() {
        // The prefix is a separate copy of data, so it is wiped on its own.
        prefix().clear()
        data.clear()
    }
}

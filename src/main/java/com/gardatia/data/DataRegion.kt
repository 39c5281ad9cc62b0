/*
 * Couples optional raw bytes with their DataLength, defaulting to null bytes and a zero length.
 */
package com.gardatia.data

data class DataRegion(
        val dataBytes: ByteArray? = null,
        val dataLength: DataLength = DataLength()
)

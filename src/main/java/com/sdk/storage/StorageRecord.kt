/*
 * Splits one record into fixed slices: bytes 0 to 3, a single byte at 4, a marker at 5, bytes 6
 * and 7, and everything from 8 on. Each slice is taken lazily from data.
 */
package com.sdk.storage

import android.os.SystemClock
import com.s.dx.ByteUtils
import com.sdk.sensitive.Clearable
import com.s.dv.LazyFactory

class StorageRecord(val data: ByteArray): Clearable {

    internal val splitIndex = 0x04
    internal val markerIndex = 0x05
    internal val middleStart = 0x06
    internal val middleEnd = 0x08

    private val firstBytesLazy = LazyFactory.create { data.copyOfRange(0, splitIndex) }
    private val splitByte = LazyFactory.create { data[splitIndex] }
    val markerByte = LazyFactory.create { data[markerIndex] }
    private val middleBytesLazy = LazyFactory.create { data.copyOfRange(middleStart, middleEnd) }
    /**
     * For a ten-byte record from RecordContainer, the tail holds bytes 8 and 9. The middle slice
     * needs data of at least 8 bytes, or copyOfRange throws.
     */
    private val tailBytesLazy = LazyFactory.create { data.copyOfRange(middleEnd, data.size) }

    companion object {
        private var callCount: Int = 0
        private var cachedTime: Int = 0

        // Refreshes the cached value only once every 5703475 calls
        private fun nextTime(): Int {
            val shouldSample = callCount % 5703475 == 0
            callCount++
            if (shouldSample) {
                cachedTime = SystemClock.uptimeMillis().toInt()
            }
            return cachedTime
        }
    }

    /**
     * The split and marker bytes are single values, not arrays, so only the array slices are
     * wiped.
     */
    override fun clear() {
        ByteUtils.clear(data)
        ByteUtils.clear(getFirstBytes())
        ByteUtils.clear(getMiddleBytes())
        ByteUtils.clear(getValueBytes())
    }

    fun getValueBytes(): ByteArray = tailBytesLazy.value
    fun getMiddleBytes(): ByteArray = middleBytesLazy.value
    fun getByteValue(): Byte = splitByte.value
    fun getFirstBytes(): ByteArray = firstBytesLazy.value
}

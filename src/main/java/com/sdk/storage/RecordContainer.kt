/*
 * Views a byte buffer as an eight-byte head followed by ten-byte records, both pulled out through
 * the given ByteExtractor and built lazily on first access. getRecordHeads derives from
 * getRecords, so it triggers record parsing too. clear wipes the raw buffers and every derived
 * array in place.
 */
package com.sdk.storage

import android.os.Process
import com.s.dx.ByteUtils
import com.sdk.parser.ByteExtractor
import com.sdk.sensitive.ClearableBytes
import com.s.dv.LazyFactory
import java.util.Random

class RecordContainer(
    val bytes: ByteArray,
    val payload: ByteArray,
    val parser: ByteExtractor
): ClearableBytes {

    internal val splitOffset = 0x08
    internal val recordSize = 0x0A

    private val headLazy = LazyFactory.create {
        // An empty buffer yields an empty head instead of calling the extractor.
        if (bytes.size != 0x00) {
            parser.extract(bytes, 0x00, 0x08)
        } else {
            byteArrayOf()
        }
    }

    // Splits the extracted remainder into fixed-size records
    private val recordsLazy = LazyFactory.create {
        val list = mutableListOf<StorageRecord>()
        if (bytes.size != 0x00) {
            val remain = parser.extract(bytes, 0x08, bytes.size)
            // The extracted remainder must be a multiple of 0x0A long, since copyOfRange throws
            // past the end. For 30 bytes, records start at 0, 10 and 20.
            for (start in remain.indices step 0x0A) {
                list += StorageRecord(remain.copyOfRange(start, start + 0x0A))
            }
        }
        list
    }

    private val recordHeadsLazy = LazyFactory.create {
        getRecords().map { it.getFirstBytes() }
    }

    companion object {
        private var randomCounter: Int = 0
        private var randomValue: Int = 0

        private var tidCounter: Int = 0
        private var cachedTid: Int = 0

        // Refreshes the cached value only once every 6021745 calls
        private fun nextTid(): Int {
            // The counter starts at 0, so the first call samples, and the next sample comes at
            // counter 6021745, which is call 6021746.
            val shouldSample = tidCounter % 6021745 == 0
            tidCounter++
            if (shouldSample) {
                cachedTid = Process.myTid()
            }
            return cachedTid
        }

        // Refreshes the cached value only once every 9762353 calls
        private fun nextRandom(): Int {
            val shouldSample = randomCounter % 9762353 == 0
            randomCounter++
            if (shouldSample) {
                randomValue = Random().nextInt()
            }
            return randomValue
        }
    }

    override fun clear() {
        ByteUtils.clear(bytes)
        ByteUtils.clear(payload)
        ByteUtils.clear(getHead())
        getRecords().forEach(StorageRecord::clear)
        getRecordHeads().forEach(ByteUtils::clear)
    }

    /**
     * Both return a copy, so callers cannot change the buffer that clear wipes.
     */
    override fun toByteArray(): ByteArray = bytes.copyOf()
    fun copyBytes(): ByteArray = bytes.copyOf()
    fun getRecordHeads(): List<ByteArray> = recordHeadsLazy.value
    fun getRecords(): List<StorageRecord> = recordsLazy.value
    fun getHead(): ByteArray = headLazy.value
}

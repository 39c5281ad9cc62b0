package com.lorlatec.readrecord

import com.gardatia.readrecord.ReadRecordParameter
import com.sdk.common.Clearable
import com.sdk.raw.RawApduResponse as ApduResponse

/**
 * Application file locator entry for a [ReadRecordParameter].
 * Only [readRecordParameter] takes part in equality.
 */
data class ConnectionList(val readRecordParameter: ReadRecordParameter) : Clearable, Iterable<ApduResponse> {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it, and a
     * copy starts with an empty list.
     */
    val connections = mutableListOf<ApduResponse>()
    override fun iterator() = connections.iterator()

    /**
     * Each response is cleared before the list is emptied.
     */
    override fun clear() {
        connections.forEach { it.clear() }
        connections.clear()
    }

    override fun toString() = "ApplicationFileLocator(readRecordParameter=$readRecordParameter)"
}

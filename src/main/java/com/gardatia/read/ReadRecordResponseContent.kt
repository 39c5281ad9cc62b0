/*
 * Holds a read record's bytes, parsed into TLVs once at construction. Equality, hashing and
 * toByteArray go by the raw bytes alone.
 */
package com.gardatia.read

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.dx.ByteUtils

class ReadRecordResponseContent(private val bytes: ByteArray) : ReadResponseContent {

    /**
     * Any exception from parsing is caught, and the list is left empty. Malformed bytes thus give
     * an object that keeps its bytes but has no TLVs.
     */
    private val tlvList: List<Tlv> = runCatching {
        ByteUtils.parseTlvs(
            bytes
                        )
    }.getOrDefault(
        emptyList()
                  )

    override fun tlvs(): List<Tlv> = tlvList

    override fun toByteArray(): ByteArray = bytes.copyOf(bytes.size)

    /**
     * Wipes the byte array and then each parsed TLV.
     */
    override fun clear() {
        ByteUtils.clear(bytes)
        tlvList.forEach { tlv -> tlv.clear() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadRecordResponseContent) return false
        if (!bytes.contentEquals(other.bytes)) return false

        return true
    }

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String =
        "ReadRecordResponseContent(content=${bytes.contentToString()})"
}

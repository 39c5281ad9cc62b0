/*
 * Holds a read response's bytes unparsed, so tlvs() always returns an empty list. Equality and
 * hashing compare byte content.
 */
package com.gardatia.read

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.dx.ByteUtils

class RawResponse(private val bytes: ByteArray) : ReadResponseContent {

    private val tlvs: List<Tlv> = emptyList()

    override fun tlvs(): List<Tlv> = tlvs

    /**
     * Callers get a copy, so changing it leaves the held array alone, and a later clear does not
     * wipe the copy.
     */
    override fun toByteArray(): ByteArray = bytes.copyOf(bytes.size)

    /**
     * Wipes the held array in place.
     */
    override fun clear() = ByteUtils.clear(bytes)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawResponse) return false
        if (!bytes.contentEquals(other.bytes)) return false

        return true
    }

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String =
        "ReadDataResponseContent(content=${bytes.contentToString()})"
}

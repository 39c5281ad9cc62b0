package com.s.eh

import com.s.dx.ByteUtils
import com.sdk.common.Clearable
import com.sdk.convert.toHex

class TlvEntry(
    @JvmField val header: TlvHeader,
    @JvmField var content: ByteArray? = null
) : Clearable {
    /** The entry's format, where one is known. */
    @JvmField
    var type: com.lorlatec.tlv.EntryType? = null

    /**
     * Header text, then content as hex; a null content prints as "null".
     */
    override fun toString(): String = "$header${content?.toHex()}"

    /**
     * Wipes the array in place but keeps the reference, so later reads see the wiped bytes.
     */
    override fun clear() {
        content?.let { ByteUtils.wipe(it) }
    }

    // Content is compared by reference but hashed by value.
    override fun equals(other: Any?): Boolean =
        this === other || (other is TlvEntry && header == other.header && content == other.content)

    override fun hashCode(): Int = header.hashCode() * 31 + (content?.contentHashCode() ?: 0)
}

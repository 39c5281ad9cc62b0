package com.talrolio.mpos.sdk.core.emv.tlv

import com.s.dv.encodeLength
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.s.dx.ByteUtils
import com.sdk.common.Clearable

/**
 * One BER-TLV data object: [tag] in upper-case hex and [content] the value bytes (null when the
 * card gave none). For an object read by [ByteUtils.parseTlvs], [lastByteIndex] is the offset just
 * after its last byte in the parsed array.
 */
class Tlv @JvmOverloads constructor(
    val tag: String,
    v: ByteArray? = null,
    val lastByteIndex: Int = 0
) : Clearable {

    var content: ByteArray? = v

    val length: Int
        get() = content?.size ?: 0

    fun copy(): Tlv = Tlv(tag, content?.copyOf(), lastByteIndex)

    /** Tag, length field and content. */
    fun toByteArray(): ByteArray = hexToBytes(tag) + encodeLength(length) + (content ?: ByteArray(0))

    fun toHexString(): String = toByteArray().toHex()

    /** Wipes the content in place. */
    override fun clear() {
        content?.let { ByteUtils.wipe(it) }
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is Tlv && tag == other.tag && content.contentEquals(other.content))

    override fun hashCode(): Int = tag.hashCode() * 31 + (content?.contentHashCode() ?: 0)

    override fun toString(): String = "Tlv(tag=$tag, length=$length)"
}

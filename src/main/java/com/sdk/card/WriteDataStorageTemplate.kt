/*
 * Wraps raw Write Data Storage bytes and, once at construction, parses them into TLVs and picks
 * those carrying the data store tag. A parse failure is swallowed, which leaves empty lists and
 * valid false.
 */
package com.sdk.card

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.sdk.bytes.clear
import com.sdk.bytes.parseTlvs
import com.sdk.secure.SecureBytes

/**
 * Write Data Storage template: its [content], the TLVs parsed from it
 * and those of them carrying the Data Storage tag.
 */
class WriteDataStorageTemplate(
        private val content: ByteArray = ByteArray(0)
) : SecureBytes {

    val version = 1
    val tlvs = runCatching { content.parseTlvs() }.getOrDefault(listOf())
    val dataStore = tlvs.filter { it.tag == EmvTag.DATA_STORE.tag() }
    val valid = content.isNotEmpty() && tlvs.isNotEmpty()

    /**
     * Returns the backing array itself, so writes by the caller and wiping by clear are shared.
     */
    override fun toByteArray(): ByteArray = content

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteDataStorageTemplate

        // Equality and hash use only content and valid, which is derived from content.
        if (!content.contentEquals(other.content)) return false
        if (valid != other.valid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.contentHashCode()
        result = 31 * result + valid.hashCode()
        return result
    }

    /**
     * Only the bytes are zeroed; tlvs, dataStore and valid keep the values computed at
     * construction.
     */
    override fun clear() {
        content.clear()
    }

    override fun toString(): String = """
        WriteDataStorageTemplate(content=${content.contentToString()})
    """.trimIndent()
}

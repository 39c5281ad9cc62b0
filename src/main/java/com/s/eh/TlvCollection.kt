/*
 * Turns a byte array of tag and length pairs into a mutable list of TlvEntry objects, each with no
 * content, and can also rebuild a list from another collection's Tlv values. Reads and output then
 * go through that shared list: findByName, toTlvs and toString read it, toByteArray joins each
 * entry's content in list order, and clear wipes each entry before emptying the list.
 */
package com.s.eh

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.bytes.ByteArrayBuilder
import com.s.dx.ByteUtils
import com.s.dt.ByteSource
import com.sdk.common.Clearable
import com.sdk.convert.toHex
import com.sdk.convert.toIntValue

class TlvCollection(private val bytes: ByteArray?) : ByteSource, Clearable {

    /**
     * Passing an empty array means the init block parses nothing; the body then replaces the list
     * with entries built from each copied Tlv's tag, length and content.
     */
    constructor(other: TlvCollection) : this(ByteArray(0)) {
        entries = other.toTlvs().map { it.copy() }.map { tlv ->
            TlvEntry(TlvHeader(tlv.tag, tlv.length), tlv.content)
        }.toMutableList()
    }

    @JvmField
    var entries: MutableList<TlvEntry> = mutableListOf()

    /**
     * This block must stay below the entries declaration, because property initializers and init
     * blocks run in source order.
     */
    init {
        if (bytes != null && bytes.isNotEmpty()) entries.addAll(parseEntries())
    }

    /**
     * Header names are non-null, so a null name matches nothing and returns null; with repeated
     * tags, only the first entry is returned.
     */
    fun findByName(name: String?): TlvEntry? {
        return entries.firstOrNull { it.header.name == name }
    }

    fun forEachEntry(entryProcessor: (TlvEntry) -> Unit) {
        entries.forEach { entryProcessor(it) }
    }

    override fun toByteArray(): ByteArray =
        ByteArrayBuilder().apply { entries.forEach { append(it.content) } }.toByteArray()

    override fun clear() {
        entries.forEach { it.clear() }
        entries.clear()
    }

    // Each entry is a tag followed by a one-byte length; no content follows.
    private fun parseEntries(): MutableList<TlvEntry> {
        val tlvList = mutableListOf<TlvEntry>()
        bytes?.let {
            var offset = 0
            while (offset < it.size) {
                val tagLength = if (ByteUtils.isMultiByteTag(it[offset])) {
                    ByteUtils.subsequentTagLength(it.copyOfRange(offset + 1, it.size)) + 1
                } else {
                    1
                }
                val tagEnd = offset + tagLength
                // The loop stops when the tag length is below one, when the offset overflows, or
                // when no byte is left for the length. For example, with two bytes where the first
                // is not a multi-byte tag, tagEnd is 1, which is less than 2, so one entry is read
                // and the offset moves to 2.
                if (tagLength < 1 || tagEnd < offset || tagEnd >= it.size) break
                val tagArray = it.copyOfRange(offset, tagEnd)
                val contentLength = it[tagEnd].toIntValue()
                tlvList += TlvEntry(TlvHeader(tagArray.toHex(), contentLength))
                offset += tagLength + 1
            }
        }
        return tlvList
    }

    /**
     * The header length is not passed on; each Tlv gets only the name and the content.
     */
    fun toTlvs(): List<Tlv> = entries.map { Tlv(it.header.name, it.content) }

    override fun toString(): String = entries.joinToString(separator = "") { (it.content ?: ByteArray(0)).toHex() }
}

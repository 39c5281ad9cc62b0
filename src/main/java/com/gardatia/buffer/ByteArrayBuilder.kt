package com.gardatia.buffer

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/** [com.sdk.bytes.ByteArrayBuilder] that also appends data objects in their TLV encoding. */
class ByteArrayBuilder : com.sdk.bytes.ByteArrayBuilder() {

    fun appendTlvs(tlvs: List<Tlv>): ByteArrayBuilder = apply { tlvs.forEach { append(it.toByteArray()) } }
}

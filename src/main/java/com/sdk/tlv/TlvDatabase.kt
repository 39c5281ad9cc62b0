package com.sdk.tlv

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/** The data objects a card snapshot keeps, copied so later changes of the originals do not reach it. */
class TlvDatabase(tlvs: List<Tlv>) {

    val tlvs: List<Tlv> = tlvs.map { it.copy() }

    constructor(other: TlvDatabase) : this(other.tlvs)

    /** The contents one after another, without tags or lengths: the data a DOL asks for. */
    fun toByteArray(): ByteArray = tlvs.fold(ByteArray(0)) { bytes, tlv -> bytes + (tlv.content ?: ByteArray(0)) }

    override fun toString(): String = tlvs.joinToString()
}

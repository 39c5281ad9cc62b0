/*
 * Records a card's state for later comparison and restoring. Because the primary constructor is
 * private, instances come only from the nested Builder. The Builder either starts from a TLV
 * database and status, with empty descriptor and version TLVs under their EMV tags, or copies an
 * existing snapshot. After building, aid and status can still be reassigned.
 */
package com.sdk.card

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.tlv.TlvDatabase

class CardSnapshot private constructor(
        var aid: String?,
        val cardFeatureDescriptor: Tlv,
        val cardVersionNumber: Tlv,
        val tlvs: TlvDatabase,
        val extra: Tlv?,
        var status: Int
) {

    class Builder(
            private val tlvs: TlvDatabase,
            private val status: Int
    ) {

        var aid: String? = null
        var cardFeatureDescriptor = Tlv(EmvTag.CARD_FEATURE_DESCRIPTOR.tag())
        var cardVersionNumber = Tlv(EmvTag.CARD_FEATURE_VERSION_NUMBER.tag())
        var extra: Tlv? = null

        /**
         * The descriptor and version contents are copied with copyOf, so clearing those arrays in
         * the source snapshot leaves this builder's contents intact.
         */
        constructor(card: CardSnapshot) : this(
                TlvDatabase(card.tlvs),
                card.status
        ) {
            cardFeatureDescriptor.content = card.cardFeatureDescriptor.content?.copyOf()
            cardVersionNumber.content = card.cardVersionNumber.content?.copyOf()
            extra = card.extra?.copy()
            aid = card.aid
        }

        fun build(): CardSnapshot {
            return CardSnapshot(
                    aid,
                    cardFeatureDescriptor,
                    cardVersionNumber,
                    tlvs,
                    extra,
                    status
            )
        }

    }

    /**
     * Joined with the default comma-and-space separator; a null aid or extra shows up as "null".
     */
    override fun toString(): String = listOf(
            tlvs.toString(),
            status,
            aid,
            cardFeatureDescriptor.toHexString(),
            cardVersionNumber.toHexString(),
            extra?.toHexString()
    ).joinToString()

}

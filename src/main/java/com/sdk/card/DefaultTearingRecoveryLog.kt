/*
 * Holds one card snapshot for tearing recovery and answers queries against it. A new log starts
 * from an empty TLV database with status 0. restore replaces the snapshot with a rebuilt copy of
 * the given card, clear wipes the current one in place, and matches compares a candidate's AID,
 * descriptor and version with the stored ones.
 */
package com.sdk.card

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.tlv.TlvDatabase

class DefaultTearingRecoveryLog private constructor(
        private var snapshot: CardSnapshot
) : TearingRecoveryLog {

    constructor() : this(CardSnapshot.Builder(TlvDatabase(null as ByteArray?), status = 0))

    private constructor(builder: CardSnapshot.Builder) : this(builder.build())

    override fun status(): Int = snapshot.status

    override fun tlvs(): TlvDatabase = snapshot.tlvs

    override fun extra(): Tlv? = snapshot.extra

    override fun isEmpty(): Boolean = with(snapshot) {
        return tlvs.entries.isEmpty() &&
                aid.isNullOrEmpty() &&
                cardFeatureDescriptor.content == null &&
                cardVersionNumber.content == null
    }

    override fun fill(target: TlvDatabase) = with(target) {
        // Only entries already in target are updated; each gets a clone of the snapshot's value
        // for its tag, or null if the snapshot lacks that tag.
        forEachEntry { it.value = snapshot.tlvs.find(it.key.tag)?.value?.clone() }
    }

    override fun restore(card: CardSnapshot) = with(card) {
        snapshot = CardSnapshot.Builder(this).build()
    }

    override fun matches(matchingData: TearingRecoveryLogMatchingData): Boolean = with(snapshot) {
        val cardFeatureDescriptor = matchingData.cardFeatureDescriptor?.toByteArray()
        // A null stored descriptor or a null candidate version gives false; a null stored version
        // counts as an empty array, so only an empty candidate version matches it.
        return matchingData.candidateAid == aid &&
                this.cardFeatureDescriptor.content?.contentEquals(cardFeatureDescriptor) == true &&
                matchingData.cardVersionNumber?.content?.contentEquals(this.cardVersionNumber.content ?: ByteArray(0)) == true
    }

    override fun clear() {
        snapshot.cardFeatureDescriptor.clear()
        snapshot.cardVersionNumber.clear()
        snapshot.tlvs.clear()
        snapshot.extra?.clear()
        snapshot.aid = null
        snapshot.status = 0
    }

    override fun toString(): String = snapshot.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefaultTearingRecoveryLog) return false
        return snapshot == other.snapshot
    }

    override fun hashCode(): Int {
        return snapshot.hashCode()
    }

}

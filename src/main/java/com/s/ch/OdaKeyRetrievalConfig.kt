/*
 * Holds the inputs for one OdaKeyRetriever: the key bytes, certificate, two exponents, remainder,
 * track 2 PAN, a PAN length and a ByteMatcher.
 */
package com.s.ch

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.keycheck.ByteMatcher

data class OdaKeyRetrievalConfig(
    val key: ByteArray?,
    val certificate: Tlv?,
    val exponentUsedInDataRecovering: Tlv?,
    val exponentUsedInHash: Tlv?,
    val reminder: Tlv?,
    val panTrack2: ByteArray?,
    val panLength: Int,
    val validator: ByteMatcher?
)

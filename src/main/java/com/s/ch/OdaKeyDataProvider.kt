/*
 * Maps a processing context to an OfflineDataAuthenticationData bundle. map reads the issuer and
 * ICC public-key certificate, exponent and remainder TLVs, takes the RID from the selected
 * candidate's AID, and hex-encodes the card's CA public key index. It then uses the RID and that
 * index to look up the terminal CA public key and returns everything together. The companion
 * object keeps a mutable counter and seed shared by every caller.
 */
package com.s.ch

import android.os.SystemClock
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.dv.toHex
import com.gardatia.transaction.ContextMapper
import com.gardatia.transaction.ProcessingContext
import kotlin.math.min

internal class OdaKeyDataProvider : ContextMapper {

    private var offset = 0
    private val maxLength = 10

    override fun map(request: ProcessingContext): Any? {
        val data = request.processingData()
        // Each lookup takes the first TLV with the wanted tag. When none exists, a Tlv holding
        // only the tag is substituted, so the bundle gets a non-null Tlv for each of these fields.
        val issuerPKCert = data.tlvs().firstOrNull {
            it.tag == EmvTag.ISSUER_PUBLIC_KEY_CERTIFICATE.tag()
        } ?: Tlv(EmvTag.ISSUER_PUBLIC_KEY_CERTIFICATE.tag())

        val issuerPKExponent = data.tlvs().firstOrNull {
            it.tag == EmvTag.ISSUER_PUBLIC_KEY_EXPONENT.tag()
        } ?: Tlv(EmvTag.ISSUER_PUBLIC_KEY_EXPONENT.tag())

        val issuerPKReminder = data.tlvs().firstOrNull {
            it.tag == EmvTag.ISSUER_PUBLIC_KEY_REMAINDER.tag()
        } ?: Tlv(EmvTag.ISSUER_PUBLIC_KEY_REMAINDER.tag())

        val iccPKCert = data.tlvs().firstOrNull {
            it.tag == EmvTag.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_CERTIFICATE.tag()
        } ?: Tlv(EmvTag.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_CERTIFICATE.tag())

        val iccPKExponent = data.tlvs().firstOrNull {
            it.tag == EmvTag.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_EXPONENT.tag()
        } ?: Tlv(EmvTag.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_EXPONENT.tag())


        // The RID is taken from the leading characters of the selected AID
        val rid = data.entryPoint.selectedCandidate?.let {
            // With offset 0 and maxLength 10, a 14-character AID yields its first 10 characters,
            // while a 6-character AID is taken whole. With no selected candidate, the RID is an
            // empty string.
            val startIndex = offset
            val lastIndex = min(it.aid().length, maxLength)
            val preparedRid = it.aid().substring(startIndex, lastIndex)
            preparedRid
        } ?: ""

        val caKeyIndexCard = data.tlvs().firstOrNull {
            it.tag == EmvTag.CERTIFICATION_AUTHORITY_PUBLIC_KEY_INDEX_CARD.tag()
        } ?: Tlv(EmvTag.CERTIFICATION_AUTHORITY_PUBLIC_KEY_INDEX_CARD.tag())

        val transactionData = request.processingData()

        // Stays empty when the index TLV has no content or its hex conversion returns null, and in
        // that case it is passed to findCaPublicKey as it is.
        var cardCaKeyIndex = ""
        caKeyIndexCard.content?.let {
            it.toHex()?.let {
                cardCaKeyIndex = it
            }
        }

        val caPublicKey = request.findCaPublicKey(rid, cardCaKeyIndex)

        return OfflineDataAuthenticationData(
            transactionData,
            issuerPKCert,
            issuerPKExponent,
            issuerPKReminder,
            iccPKCert,
            iccPKExponent,
            caKeyIndexCard,
            rid,
            caPublicKey
        )
    }

    companion object {
        var seedCounter = 0
        var timeSeed = 0

        // Refreshes the seed from the clock only once every 7790637 calls
        fun nextSeed(): Int {
            // The counter starts at 0, so the first call always refreshes the seed. The Long from
            // elapsedRealtime is narrowed with toInt before it is stored.
            if (seedCounter++ % 7790637 != 0) return timeSeed

            timeSeed = SystemClock.elapsedRealtime().toInt()
            return timeSeed
        }
    }
}

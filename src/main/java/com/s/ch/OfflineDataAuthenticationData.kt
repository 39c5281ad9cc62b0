/*
 * Bundles the key material gathered for offline data authentication and builds, on demand, the
 * objects that process it. remainderConfigLazy configures a retriever from the terminal CA key and
 * the issuer certificate. odaConfigLazy configures one from recoveredKey and the ICC certificate,
 * and signedDataLazy builds a validator that is fed recoveredData. These lambdas read recoveredKey
 * and recoveredData when they run, so those vars must be set before then.
 */
package com.s.ch

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import com.s.keycheck.ByteMatcher
import com.s.cf.OdaKeyRetriever
import com.gardatia.recovery.SignedDataValidator
import com.s.dv.LazyFactory
import com.s.dv.hexToByteArray

data class OfflineDataAuthenticationData(
        val processingData: ProcessingData?,
        val issuerPKCertificate: Tlv?,
        val issuerPKExponent: Tlv?,
        val issuerPKReminder: Tlv?,
        val iccPKCertificate: Tlv?,
        val iccPKExponent: Tlv?,
        val caPkIndex: Tlv?,
        val rid: String?,
        val caPublicKey: TerminalCAPublicKey?
) {

   var recoveredKey: ByteArray? = null

   var recoveredData: ByteArray? = null

    /**
     * Dereferences processingData with !!, so it must be non-null when this runs. A missing ICC
     * remainder becomes a Tlv holding only the tag.
     */
    val odaConfigLazy = LazyFactory {
        OdaKeyRetriever(OdaKeyRetrievalConfig(
                key = recoveredKey,
                certificate = iccPKCertificate,
                exponentUsedInDataRecovering = issuerPKExponent,
                exponentUsedInHash =iccPKExponent,
                reminder = processingData!!.findTlv(EmvTag.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_REMAINDER.tag())?:Tlv(EmvTag.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_REMAINDER.tag()),
                panTrack2 = panTrack2(),
                panLength = 10,
                validator = ByteMatcher(4)
        ))
    }

    val remainderConfigLazy = LazyFactory {
        OdaKeyRetriever(OdaKeyRetrievalConfig(
          key =   caPublicKey?.publicKeyModulus?.let{it.hexToByteArray()}?: byteArrayOf(),
          certificate = issuerPKCertificate,
          exponentUsedInDataRecovering = Tlv("", caPublicKey?.exponentInHex),
          exponentUsedInHash = issuerPKExponent,
          reminder =  issuerPKReminder,
          panTrack2 = panTrack2(),
          panLength = 4,
          validator = ByteMatcher(2)
        ))
    }

    var scratch = byteArrayOf()

    /**
     * Supplies the track 2 PAN from card data. panTrack2 unwraps it with !!, so a null value
     * throws in both retriever configs.
     */
    private val builtBytes = LazyFactory {
        processingData!!.cardData().panTrack2()
    }
    val signedDataLazy = LazyFactory {
        // The signed dynamic application data comes from the response TLVs and the cryptogram
        // information data from the card TLVs. Each is replaced by a Tlv holding only the tag when
        // absent, and the outcome TLVs default to an empty list.
        SignedDataValidator(
                processingData!!.findResponseTlv(EmvTag.SIGNED_DYNAMIC_APPLICATION_DATA.tag())?:Tlv(EmvTag.SIGNED_DYNAMIC_APPLICATION_DATA.tag()),
                iccPKExponent,
                processingData.findCardTlv(EmvTag.CRYPTOGRAM_INFORMATION_DATA.tag())?:Tlv(EmvTag.CRYPTOGRAM_INFORMATION_DATA.tag()),
                recoveredData,
                processingData.authenticationData(),
                ByteMatcher(5),
                processingData.pdolData().toByteArray(),
                processingData.kernelData?.outcome()?.tlvs?: emptyList(),
                processingData.deployment
        )
    }

    fun panTrack2():ByteArray{
        return builtBytes.value!!
    }

}

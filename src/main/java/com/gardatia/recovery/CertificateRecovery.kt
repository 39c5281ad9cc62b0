/*
 * Recovers an RSA-signed certificate with the given modulus and exponent, and exposes hashes of
 * the recovered fields and of the static TLV data so a caller can compare them with values inside
 * the recovery. recover() feeds recoveredLazy, and recovered(), content(), certificateHash and
 * staticDataHash all read through these wrappers. Construction itself only reads the three TLV
 * contents.
 */
package com.gardatia.recovery

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.security.Connect
import com.talrolio.mpos.sdk.security.Dashboard
import com.gardatia.bits.OperationState
import com.gardatia.buffer.ByteArrayBuilder
import com.s.keycheck.ByteMatcher
import com.s.dv.LazyFactory
import java.math.BigInteger

class CertificateRecovery private constructor(
    certificateTlv: Tlv,
    exponentTlv: Tlv,
    remainderTlv: Tlv,
    internal val modulus: ByteArray,
    internal val hashSuffix: ByteArray,
    internal val matcher: ByteMatcher,
    internal val dataPrefix: ByteArray,
    internal val tlvList: List<Tlv>,
    private val strict: Boolean,
    internal val hasher: Dashboard,
) {

    /**
     * Public entry point with the same inputs as the private constructor, except that the hasher
     * is always a new Connect().
     */
    constructor(
        certificateTlv: Tlv,
        exponentTlv: Tlv,
        remainderTlv: Tlv,
        modulus: ByteArray,
        hashSuffix: ByteArray,
        matcher: ByteMatcher,
        dataPrefix: ByteArray,
        tlvList: List<Tlv>,
        strict: Boolean,
    ) : this(
        certificateTlv,
        exponentTlv,
        remainderTlv,
        modulus,
        hashSuffix,
        matcher,
        dataPrefix,
        tlvList,
        strict,
        Connect(),
    )

    /**
     * A TLV without content becomes an empty array, so later size checks see length 0 instead of
     * null.
     */
    internal val certificate: ByteArray = certificateTlv.content ?: ByteArray(0)
    internal val remainder: ByteArray = remainderTlv.content ?: ByteArray(0)
    private val exponent: ByteArray = exponentTlv.content ?: ByteArray(0)

    private val recoveredLazy = LazyFactory.create { recover() }

    internal val certificateHash = LazyFactory.create {
        // The hash input is the recovered header, issuer data, key info, encoded content and key
        // bytes, followed by hashSuffix, in that order; KeyRecovery compares the digest with
        // recovered().hashResult.
        hasher.Billing(
            ByteArrayBuilder().append(recovered().header).append(recovered().issuerData).append(recovered().keyInfo)
                .append(recovered().content.encodedBytes).append(recovered().keyBytes).append(hashSuffix)
                .toByteArray()
        )
    }

    // Static data: every TLV with content except the signed dynamic application data.
    internal val staticData = LazyFactory.create {
        ByteArrayBuilder().appendTlvs(
            tlvList.filter { it.tag != Billing.SIGNED_DYNAMIC_APPLICATION_DATA.Dashboard() && it.content != null }
        ).toByteArray()
    }

    /**
     * dataPrefix goes in front of the static data bytes before hashing; KeyRecovery checks the
     * digest against content.dataHash.
     */
    internal val staticDataHash = LazyFactory.create { hasher.Billing(dataPrefix + staticData.value) }

    private val contentLazy = LazyFactory.create { recovered().content }

    internal fun recover(): RecoveredCertificate {
        // RSA recovery; an empty result stands for a failed computation.
        val recoveredBytes = runCatching {
            val mod = BigInteger(1, modulus)
            val exp = BigInteger(1, exponent)
            // modPow computes certificate^exponent mod modulus on unsigned values; an empty
            // modulus gives 0, so modPow throws, and runCatching turns that into an empty result.
            val bytes = BigInteger(1, certificate).modPow(exp, mod).toByteArray()
            // toByteArray adds a 0x00 sign byte when the top bit is set, for example producing 129
            // bytes for a 128-byte modulus; dropping that byte restores the unsigned form.
            if (bytes[0] == 0.toByte()) bytes.copyOfRange(1, bytes.size) else bytes
        }.getOrElse { ByteArray(0) }
        return RecoveredCertificate(recoveredBytes, OperationState(), strict)
    }

    fun content(): CertificateContent = contentLazy.value

    fun recovered(): RecoveredCertificate = recoveredLazy.value
}

package com.s.fa

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.dalvaria.stubs.card.ContactlessCardStandIn.Companion.rsa
import com.dalvaria.stubs.card.ContactlessCardStandIn.Companion.sha1
import com.gardatia.bits.OperationState
import com.gardatia.recovery.CertificateRecovery
import com.gardatia.recovery.RecoveredCertificate
import com.gardatia.transaction.OutcomeCodes
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.s.flow.StepChain
import com.s.checks.PrefixComparison
import com.s.checks.SessionCheck
import com.s.cj.FramedRecord
import com.s.commands.EmvCommand
import com.s.crypto.CryptoHelper
import com.s.devices.CryptogramInfo
import com.s.dv.hexToBytes
import com.s.ft.ConfigProvider
import com.s.gm.ParserDispatcher
import com.s.keycheck.ByteMatcher
import com.s.keycheck.CaPublicKeyStep
import com.s.keydata.IssuerKeyData
import com.s.nfc.ApduResponse
import com.sdk.checks.HashCheck
import com.sdk.dynamicdata.IccDynamicData
import com.sdk.error.CardDataException
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAKeyGenParameterSpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineDataAuthenticationTest {

    /**
     * A fresh recorder for each test; only the final Stage of the first test reports to it.
     */
    private val outcomes = RecordingOutcomes()

    /**
     * F0 is public exponent 3, matching the exponent byte 03 below.
     */
    private fun keyPair(bits: Int) = KeyPairGenerator.getInstance("RSA")
        .apply { initialize(RSAKeyGenParameterSpec(bits, RSAKeyGenParameterSpec.F0)) }.generateKeyPair()

    /**
     * BigInteger.toByteArray can add a leading sign byte; keeping the last size bytes gives the
     * unsigned modulus at exactly that length.
     */
    private fun unsigned(n: BigInteger, size: Int) = n.toByteArray().let { it.copyOfRange(it.size - size, it.size) }

    private val exponent = byteArrayOf(0x03)
    private val pan = hexToBytes("5413330089600013")

    /** A public key certificate (EMV Book 2, 5.3 and 6.4) the CA or the issuer signs. */
    private fun certificate(signer: RSAPrivateKey, format: Int, identifier: ByteArray, key: RSAPublicKey, extra: ByteArray): Pair<ByteArray, ByteArray> {
        // The block must be as long as the signer's modulus: 128 bytes for the CA, 112 for the
        // issuer.
        val size = (signer.modulus.bitLength() + 7) / 8
        val keyBytes = unsigned(key.modulus, (key.modulus.bitLength() + 7) / 8)
        // The fixed bytes total 36 with a 4-byte identifier (1+1+4+2+3+2+2+20+1). The issuer
        // certificate leaves 128 − 36 = 92 bytes for key digits; the card certificate, with a
        // 10-byte identifier, leaves 112 − 36 − 6 = 70.
        val room = size - 36 - (identifier.size - 4)
        // A key shorter than the room is padded with BB. Neither key here needs it: 112 > 92 and
        // 96 > 70.
        val leftmost = keyBytes.copyOf(minOf(room, keyBytes.size)) + ByteArray(maxOf(0, room - keyBytes.size)) { 0xBB.toByte() }
        // Key bytes beyond the room form the remainder: 20 for the issuer, 26 for the card.
        val remainder = if (keyBytes.size > room) keyBytes.copyOfRange(room, keyBytes.size) else ByteArray(0)
        val signed = byteArrayOf(format.toByte()) + identifier + hexToBytes("1230" + "000001" + "0101") +
            byteArrayOf(keyBytes.size.toByte(), 0x01) + leftmost
        // The hash covers the remainder, exponent and extra data, which are not in the block, so a
        // verifier must supply them. For the issuer, 1 + 106 + 20 + 1 = 128 bytes.
        val block = byteArrayOf(0x6A) + signed + sha1(signed + remainder + exponent + extra) + byteArrayOf(0xBC.toByte())
        // Returns the signed block and the remainder it left out.
        return rsa(block, signer) to remainder
    }

    @Test
    fun recoversTheIssuerAndCardKeysAndChecksTheSignedDynamicData() {
        val ca = keyPair(1024)
        val issuer = keyPair(896)
        val icc = keyPair(768)
        // The 1024-bit CA modulus is 128 bytes.
        val caModulus = unsigned((ca.public as RSAPublicKey).modulus, 128)
        val staticData = hexToBytes("5A0854133300896000135F2403301231")
        val (issuerCert, issuerRemainder) = certificate(ca.private as RSAPrivateKey, 0x02, hexToBytes("541333FF"), issuer.public as RSAPublicKey, ByteArray(0))
        // The identifier is the 8-byte PAN plus FFFF. The static data is hashed as extra data, so
        // the card key check must supply the same bytes.
        val (iccCert, iccRemainder) = certificate(issuer.private as RSAPrivateKey, 0x04, pan + hexToBytes("FFFF"), icc.public as RSAPublicKey, staticData)

        // the issuer key, recovered with the CA key: format 02, the hash over the key's digits, its remainder and exponent
        val issuerRecovery = CertificateRecovery(Tlv("90", issuerCert), Tlv("9F32", exponent), Tlv("92", issuerRemainder), caModulus,
            issuerRemainder + exponent, ByteMatcher(2), ByteArray(0), emptyList(), true)
        // ByteMatcher(2) is given the certificate format 02 used when signing.
        val recoveredIssuer = issuerRecovery.recovered()
        assertTrue(issuerRecovery.matcher.matches(recoveredIssuer))
        // The hashes agree only if the remainder and exponent passed as the hashed tail equal
        // those used in certificate().
        assertArrayEquals(recoveredIssuer.hashResult, issuerRecovery.certificateHash.value)
        // The 92 recovered leading bytes plus the 20-byte remainder rebuild the 112-byte issuer
        // modulus.
        val issuerModulus = recoveredIssuer.content.encodedBytes + issuerRemainder
        assertArrayEquals(unsigned((issuer.public as RSAPublicKey).modulus, 112), issuerModulus)

        // the card key, recovered with the issuer key and checked against the PAN and the static data
        val crypto = CryptoHelper()
        // 112 is the issuer modulus length in bytes.
        val iccKey = IccPublicKeyCertificate(crypto.recover(iccCert, issuerModulus, exponent), exponent, iccRemainder, pan, 112, staticData, ConfigProvider())
        assertArrayEquals(unsigned((icc.public as RSAPublicKey).modulus, 96), iccKey.modulus)
        // Different static data (5A01) breaks the hash, so construction throws CardDataException.
        assertThrows(CardDataException::class.java) {
            IccPublicKeyCertificate(crypto.recover(iccCert, issuerModulus, exponent), exponent, iccRemainder, pan, 112, hexToBytes("5A01"), ConfigProvider())
        }
        // the certificate's PAN against an application PAN shorter than its digits: no match
        assertEquals(false, PrefixComparison(pan + hexToBytes("FFFF"), hexToBytes("541333")).performAssessment())

        // GENERATE AC with CDA: the card signs its dynamic data with its private key
        val card = ContactlessCardStandIn(CardProfile(listOf(CardApplicationProfile(hexToBytes("A0000001523010"), "DISCOVER")),
            aip = hexToBytes("3900"), afl = hexToBytes("08010101"), iccPrivateKey = icc.private as RSAPrivateKey,
            unpredictableNumberOffset = 6))
        val cdolData = hexToBytes("000000001000" + "CAFEBABE")
        val reply = ApduResponse(card.execute(ApduRequest(EmvCommand(0x90.toByte(), cdolData))))
        val nodes = ParserDispatcher().parse(reply)
        val sdad = nodes.first { it.tag == 0x9F4B }.value.toByteArray()
        val recovered = crypto.recover(sdad, iccKey.modulus, iccKey.keyExponent)
        assertTrue(ByteMatcher(5).matches(RecoveredCertificate(recovered, OperationState(), false)))
        // recovered[3] is read as the length of the dynamic data that starts at index 4.
        val dynamicData = IccDynamicData(recovered.copyOfRange(4, 4 + recovered[3]))
        // performAssessment returns an untyped result, hence the cast to Boolean.
        assertTrue(SessionCheck(nodes.first { it.tag == 0x9F27 } as CryptogramInfo, dynamicData).performAssessment() as Boolean)
        // dataPart3 holds the SHA-1 of the CDOL data sent, tying the signature to the command.
        assertArrayEquals(sha1(cdolData), dynamicData.dataPart3)
        // The hashed span runs from after the first byte to before the 20-byte hash and the last
        // byte. With CAFEBABE appended it matches the hash; with 00000000 it does not.
        val hashed = recovered.copyOfRange(1, recovered.size - 21)
        val hashResult = recovered.copyOfRange(recovered.size - 21, recovered.size - 1)
        assertEquals(true, HashCheck(hashed + hexToBytes("CAFEBABE"), hashResult, ConfigProvider()).performAssessment())
        assertEquals(false, HashCheck(hashed + hexToBytes("00000000"), hashResult, ConfigProvider()).performAssessment())

        // without a CA key for the card's index the authentication fails: TVR byte 1 "ODA failed", "ICC data missing"
        val keyData = IssuerKeyData(Tlv("8F", hexToBytes("05")), Tlv("90", issuerCert), Tlv("9F32", exponent), Tlv("9F46", iccCert),
            Tlv("9F47", exponent), "A000000152", null)
        // The key data gives index 05 and the value A000000152; this step finds no CA key for them
        // and records FAILURE.
        val processing = ProcessingData()
        Stage(keyData, processing, null, null, outcomes).start(StepChain<Any>().add(CaPublicKeyStep()))
        assertEquals(listOf(OutcomeCodes.FAILURE), outcomes.statuses)
        // The two flag values read back as 24 and 80.
        assertEquals("24", processing.You().flags.toString())
        assertEquals("80", processing.Stripe().flags.toString())
    }

    @Test
    fun framedRecordReadsABodyOf128BytesAndTheFieldsAfterIt() {
        // A 128-byte body: one 2 followed by 127 zeros.
        val body = byteArrayOf(2) + ByteArray(127)
        // The header's fourth byte, 80, equals the 128-byte body length. After the body come 5
        // bytes, 20 bytes and the BC trailer, 158 bytes in all.
        val data = hexToBytes("6A010180") + body + ByteArray(5) + ByteArray(20) + hexToBytes("BC")
        // The lambda is the slicing function the record uses, here plain copyOfRange with an
        // exclusive end.
        val record = FramedRecord(data, { bytes, from, to -> bytes.copyOfRange(from, to) }, false)
        // The trailer comes back as the single last byte, BC.
        assertArrayEquals(hexToBytes("BC"), record.trailer())
    }
}

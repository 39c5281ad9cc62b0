// Stands in for: a contactless EMV payment card held to the reader (its chip, reached over NFC).
// It answers the command APDUs the SDK sends (SELECT of the PPSE and of an application, GET
// PROCESSING OPTIONS, READ RECORD, GENERATE AC) from the CardProfile a test gives: its
// applications, AIP and AFL, records, keys and counters. The application transaction counter
// goes up with each GET PROCESSING OPTIONS, which can carry the card's cryptogram over the PDOL
// data (as D-PAS cards answer it); GENERATE AC answers with the cryptogram type asked
// for, a cryptogram computed with the profile's key and, when CDA is asked for and the profile
// has an ICC private key, the Signed Dynamic Application Data.
package com.dalvaria.stubs.card

import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.connectors.CardConnector
import java.math.BigInteger
import java.security.MessageDigest
import java.security.interfaces.RSAPrivateKey
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** One application of the card: what SELECT PPSE lists and SELECT of its AID answers. */
class CardApplicationProfile(
    val aid: ByteArray,
    val label: String,
    val priority: Int = 1,
    /** Further data objects of the FCI proprietary template (A5), e.g. the PDOL (9F38). */
    val fciExtra: ByteArray = ByteArray(0)
)

/** What the card holds. */
class CardProfile(
    val applications: List<CardApplicationProfile>,
    val aip: ByteArray,
    val afl: ByteArray,
    /** 1: GPO answers with template 80 (AIP, AFL); 2: with template 77 holding 82, 94 (none for an empty [afl]) and [gpoExtra]. */
    val gpoFormat: Int = 2,
    val gpoExtra: ByteArray = ByteArray(0),
    /** Record values (the content of template 70) by SFI, record 1 first. */
    val records: Map<Int, List<ByteArray>> = emptyMap(),
    /** Key of the application cryptogram (HMAC-SHA-256 over the CDOL data and the ATC, first 8 bytes). */
    val cryptogramKey: ByteArray = ByteArray(16),
    val issuerApplicationData: ByteArray = ByteArray(0),
    /** Signs the dynamic data of CDA; null: the card does not do CDA. */
    val iccPrivateKey: RSAPrivateKey? = null,
    /** Where the Unpredictable Number (4 bytes) sits in the CDOL1 data. */
    val unpredictableNumberOffset: Int = 0,
    /** 1: GENERATE AC answers with template 80; 2: with template 77. */
    val generateAcFormat: Int = 2,
    val atc: Int = 1,
    /**
     * The card's decision when it answers GET PROCESSING OPTIONS with its cryptogram (format 2), as
     * the Cryptogram Information Data: 0x00 AAC, 0x40 TC, 0x80 ARQC; null: the reply holds none.
     */
    val gpoCryptogram: Int? = null
)

class ContactlessCardStandIn(private val profile: CardProfile) : CardConnector {

    /** Every command APDU the card received, in order. */
    val commands = mutableListOf<ByteArray>()

    var atc = profile.atc
        private set

    private var selected: CardApplicationProfile? = null

    override fun execute(request: ApduRequest): ByteArray = transceive(request.toByteArray())

    /** The card's reply (data and status word) to one command APDU. */
    fun transceive(command: ByteArray): ByteArray {
        commands += command.copyOf()
        val cla = command[0].toInt() and 0xFF
        val ins = command[1].toInt() and 0xFF
        val p1 = command[2].toInt() and 0xFF
        val p2 = command[3].toInt() and 0xFF
        val data = if (command.size > 5) command.copyOfRange(5, 5 + (command[4].toInt() and 0xFF)) else ByteArray(0)
        return when {
            cla == 0x00 && ins == 0xA4 -> select(data)
            cla == 0x80 && ins == 0xA8 -> getProcessingOptions(data)
            cla == 0x00 && ins == 0xB2 -> readRecord(p1, p2 shr 3)
            cla == 0x80 && ins == 0xAE -> generateAc(p1, data)
            else -> sw(0x6D00)
        }
    }

    private fun select(name: ByteArray): ByteArray {
        if (name.contentEquals(PPSE)) {
            val entries = profile.applications.fold(ByteArray(0)) { acc, app ->
                acc + tlv("61", tlv("4F", app.aid) + tlv("50", app.label.toByteArray()) + tlv("87", byteArrayOf(app.priority.toByte())))
            }
            return tlv("6F", tlv("84", PPSE) + tlv("A5", tlv("BF0C", entries))) + sw(0x9000)
        }
        val app = profile.applications.firstOrNull { it.aid.contentEquals(name) } ?: return sw(0x6A82)
        selected = app
        return tlv("6F", tlv("84", app.aid) + tlv("A5", tlv("50", app.label.toByteArray()) + app.fciExtra)) + sw(0x9000)
    }

    private fun getProcessingOptions(data: ByteArray): ByteArray {
        if (selected == null) return sw(0x6985)
        atc++
        val body = if (profile.gpoFormat == 1) tlv("80", profile.aip + profile.afl)
        else tlv("77", tlv("82", profile.aip) + (if (profile.afl.isEmpty()) ByteArray(0) else tlv("94", profile.afl)) +
            gpoCryptogram(data) + profile.gpoExtra)
        return body + sw(0x9000)
    }

    /** CID, ATC, the cryptogram over the PDOL data (the content of template 83) and the IAD; empty without a decision. */
    private fun gpoCryptogram(commandData: ByteArray): ByteArray {
        val cid = profile.gpoCryptogram ?: return ByteArray(0)
        val pdolData = if (commandData.size >= 2 && commandData[0] == 0x83.toByte())
            commandData.copyOfRange(2, minOf(commandData.size, 2 + (commandData[1].toInt() and 0xFF))) else ByteArray(0)
        val atcBytes = byteArrayOf((atc shr 8).toByte(), atc.toByte())
        return tlv("9F27", byteArrayOf(cid.toByte())) + tlv("9F36", atcBytes) + tlv("9F26", cryptogram(pdolData, atcBytes)) +
                tlv("9F10", profile.issuerApplicationData)
    }

    private fun cryptogram(data: ByteArray, atcBytes: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(profile.cryptogramKey, "HmacSHA256")) }.doFinal(data + atcBytes).copyOf(8)

    private fun readRecord(record: Int, sfi: Int): ByteArray {
        val value = profile.records[sfi]?.getOrNull(record - 1) ?: return sw(0x6A83)
        return tlv("70", value) + sw(0x9000)
    }

    private fun generateAc(p1: Int, cdolData: ByteArray): ByteArray {
        val cid = byteArrayOf((p1 and 0xC0).toByte())
        val atcBytes = byteArrayOf((atc shr 8).toByte(), atc.toByte())
        val cryptogram = cryptogram(cdolData, atcBytes)
        val key = profile.iccPrivateKey
        if (p1 and 0x10 != 0 && key != null) {
            val un = cdolData.copyOfRange(profile.unpredictableNumberOffset, profile.unpredictableNumberOffset + 4)
            val sdad = signDynamicData(key, cid, cryptogram, cdolData, un)
            return tlv("77", tlv("9F27", cid) + tlv("9F36", atcBytes) + tlv("9F4B", sdad) +
                    tlv("9F10", profile.issuerApplicationData)) + sw(0x9000)
        }
        val body = if (profile.generateAcFormat == 1) tlv("80", cid + atcBytes + cryptogram + profile.issuerApplicationData)
        else tlv("77", tlv("9F27", cid) + tlv("9F36", atcBytes) + tlv("9F26", cryptogram) + tlv("9F10", profile.issuerApplicationData))
        return body + sw(0x9000)
    }

    /**
     * Signed Dynamic Application Data of CDA (EMV Book 2, 6.6): header 6A, format 05, hash
     * algorithm 01, the ICC Dynamic Data (dynamic number, CID, cryptogram, transaction data hash),
     * padding BB, the hash over these and the unpredictable number, trailer BC.
     */
    private fun signDynamicData(key: RSAPrivateKey, cid: ByteArray, cryptogram: ByteArray, cdolData: ByteArray,
                                un: ByteArray): ByteArray {
        val size = (key.modulus.bitLength() + 7) / 8
        val dynamicNumber = byteArrayOf(0x12, 0x34, 0x56, 0x78, (atc shr 8).toByte(), atc.toByte(), 0x00, 0x01)
        val iccDynamicData = byteArrayOf(dynamicNumber.size.toByte()) + dynamicNumber + cid + cryptogram + sha1(cdolData)
        val signed = byteArrayOf(0x05, 0x01, iccDynamicData.size.toByte()) + iccDynamicData +
                ByteArray(size - iccDynamicData.size - 25) { 0xBB.toByte() }
        val block = byteArrayOf(0x6A) + signed + sha1(signed + un) + byteArrayOf(0xBC.toByte())
        return rsa(block, key)
    }

    companion object {
        val PPSE = "2PAY.SYS.DDF01".toByteArray()

        fun sw(word: Int) = byteArrayOf((word shr 8).toByte(), word.toByte())

        fun sha1(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-1").digest(data)

        /** A BER-TLV data object: tag (hex), length, value. */
        fun tlv(tag: String, value: ByteArray): ByteArray {
            val tagBytes = tag.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val length = when {
                value.size < 0x80 -> byteArrayOf(value.size.toByte())
                value.size < 0x100 -> byteArrayOf(0x81.toByte(), value.size.toByte())
                else -> byteArrayOf(0x82.toByte(), (value.size shr 8).toByte(), value.size.toByte())
            }
            return tagBytes + length + value
        }

        /** The RSA private operation: block^d mod n, as many bytes as the modulus. */
        fun rsa(block: ByteArray, key: RSAPrivateKey): ByteArray {
            val size = (key.modulus.bitLength() + 7) / 8
            val value = BigInteger(1, block).modPow(key.privateExponent, key.modulus).toByteArray()
            val out = ByteArray(size)
            val copy = minOf(value.size, size)
            System.arraycopy(value, value.size - copy, out, size - copy, copy)
            return out
        }
    }
}

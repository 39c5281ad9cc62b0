/*
 * Checks two tamper-evident chains and stops at the first broken entry, reporting its index.
 * verifyIntegrity walks TSE transaction records in list order on Dispatchers.Default. For each
 * record it compares previousHash with a running expected hash that starts at GENESIS_HASH,
 * rebuilds the signed payload and verifies its SHA256withECDSA signature with the given key. It
 * then hashes the previous hash, payload and signature with SHA-256 to get the next link.
 * verifyAuditChain links audit-log rows the same way, using the hashing helpers of
 * BsiSecureAuditLoggingService, and adds per-category counts, so callers must pass entries in
 * chain order.
 */
package com.dalvaria.pos.compliance

import android.util.Base64
import com.dalvaria.pos.compliance.audit.BsiAuditVerificationResult
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.data.local.entities.BsiAuditLogEntity
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * BSI TR-03153 konforme Integritätskontrolle & Signaturprüfung
 * Überprüft die kryptographische Unveränderbarkeit des Audit-Log-Zeitstrahls.
 */
object BsiIntegrityVerifier {
    /**
     * Expected previousHash of the first entry in both chains; each verifier starts its running
     * expected hash here.
     */
    const val GENESIS_HASH = "0000000000000000000000000000000000000000000000000000000000000000"

    /**
     * Verifiziert Signaturen und Hash-Kette der übergebenen Transaktionen
     * mit dem angegebenen öffentlichen Schlüssel.
     */
    suspend fun verifyIntegrity(
        records: List<TseTransactionRecord>,
        publicKey: PublicKey
    ): TseVerificationResult = withContext(Dispatchers.Default) {
        // An empty list counts as valid with zero records checked, and no signature or hash work
        // is done.
        if (records.isEmpty()) {
            return@withContext TseVerificationResult(
                isValid = true,
                totalRecordsChecked = 0,
                validSignaturesCount = 0,
                hashChainIntact = true,
                bsiCompliant = true,
                details = "Keine Transaktionen im Audit-Log vorhanden. Genesis-Hash [${GENESIS_HASH.take(12)}...] intakt."
            )
        }

        // Created per call and reused for every record, so nothing is shared between concurrent
        // calls.
        val signature = Signature.getInstance("SHA256withECDSA")
        val digest = MessageDigest.getInstance("SHA-256")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.GERMANY)
        // The 'Z' suffix marks UTC, so the times are formatted in UTC.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        // Replaced after each record by the hash recomputed from that record, never by its stored
        // currentHash.
        var expectedPreviousHash = GENESIS_HASH
        // In failure results this is the number of signatures verified before the failing record,
        // or including it when only the checksum differs, since the count is raised before that
        // comparison.
        var validCount = 0

        // Checks run as chain link, then signature, then recomputed hash; the first failure
        // returns at once with brokenIndex = i, and later records are not examined.
        for (i in records.indices) {
            val record = records[i]

            // 1. Hash-Kette prüfen
            if (record.previousHash != expectedPreviousHash) {
                // totalRecordsChecked reports the whole list size even though checking stopped at
                // i.
                return@withContext TseVerificationResult(
                    isValid = false,
                    totalRecordsChecked = records.size,
                    validSignaturesCount = validCount,
                    hashChainIntact = false,
                    bsiCompliant = false,
                    details = "Hash-Kettenbruch bei Transaktion #${record.transactionNumber} (Index $i): Erwarteter Vorgaenger-Hash: ${expectedPreviousHash.take(12)}..., gefunden: ${record.previousHash.take(12)}...",
                    brokenIndex = i
                )
            }

            // 2. Prüfungsdaten rekonstruieren
            val startIso = dateFormat.format(Date(record.startTime))
            val finishIso = dateFormat.format(Date(record.finishTime))
            // Fields are joined with ';' in a fixed order; changing the order, the separator or
            // the time format makes existing signatures fail to verify.
            val testPayloadStr = "${record.clientId};${record.processType};${record.processData};${record.transactionNumber};${record.signatureCounter};$startIso;$finishIso;${record.signatureAlgorithm}"

            // Bad Base64, an unusable key or a malformed signature throw here, and the catch turns
            // that into a failed result carrying the exception message instead of propagating it.
            try {
                // 3. ECDSA-Signatur verifizieren
                val signatureBytes = Base64.decode(record.signatureValue, Base64.NO_WRAP)
                // initVerify resets the Signature for this record, discarding state from the
                // previous verify.
                signature.initVerify(publicKey)
                signature.update(testPayloadStr.toByteArray(Charsets.UTF_8))

                val isSigValid = signature.verify(signatureBytes)
                if (!isSigValid) {
                    return@withContext TseVerificationResult(
                        isValid = false,
                        totalRecordsChecked = records.size,
                        validSignaturesCount = validCount,
                        hashChainIntact = false,
                        bsiCompliant = false,
                        details = "Kryptographische Signatur ungültig bei Transaktion #${record.transactionNumber} (Index $i). BSI TR-03153 Konformitätsfehler.",
                        brokenIndex = i
                    )
                }
            } catch (e: Exception) {
                return@withContext TseVerificationResult(
                    isValid = false,
                    totalRecordsChecked = records.size,
                    validSignaturesCount = validCount,
                    hashChainIntact = false,
                    bsiCompliant = false,
                    details = "Signaturprüfung fehlgeschlagen bei Transaktion #${record.transactionNumber}: ${e.message}",
                    brokenIndex = i
                )
            }

            // 4. Prüfsumme des Blocks neu rechnen & mit gespeichertem Wert vergleichen
            validCount++
            val hashString = "${record.previousHash};$testPayloadStr;${record.signatureValue}".toByteArray(Charsets.UTF_8)
            // digest() completes and resets the MessageDigest, so the same instance serves the
            // next record; the input holds the signature as stored Base64 text, not decoded bytes.
            val hashBytes = digest.digest(hashString)
            // Each byte becomes two lowercase hex digits, e.g. -1 gives "ff" and 10 gives "0a", so
            // a 32-byte digest yields 64 characters that stored hashes must match exactly.
            val calculatedCurrentHash = hashBytes.joinToString("") { "%02x".format(it) }
            // Der berechnete Hash ist der erwartete Vorgänger-Hash des nächsten Eintrags
            expectedPreviousHash = calculatedCurrentHash

            // A blank stored currentHash skips this comparison; the record passes and the
            // recomputed hash still becomes the next link.
            if (record.currentHash.isNotBlank() && record.currentHash != calculatedCurrentHash) {
                return@withContext TseVerificationResult(
                    isValid = false,
                    totalRecordsChecked = records.size,
                    validSignaturesCount = validCount,
                    hashChainIntact = false,
                    bsiCompliant = false,
                    details = "Prüfsummen-Abweichung bei Transaktion #${record.transactionNumber}. Berechnet: ${calculatedCurrentHash.take(12)}..., Gespeichert: ${record.currentHash.take(12)}...",
                    brokenIndex = i
                )
            }
        }

        // Reached only when every record passed, so validCount equals records.size here.
        return@withContext TseVerificationResult(
            isValid = true,
            totalRecordsChecked = records.size,
            validSignaturesCount = validCount,
            hashChainIntact = true,
            bsiCompliant = true,
            details = "BSI TR-03153 Konformitätsprüfung erfolgreich! Alle $validCount Signaturen mathematisch verifiziert. Hash-Kette lückenlos von Genesis bis Block #$validCount geschlossen."
        )
    }

    /**
     * Prüft die Hash-Kette des BSI-Audit-Logs (Zeilen aufsteigend nach logIndex): jede Zeile muss
     * auf den Hash ihrer Vorgängerzeile zeigen (die erste auf [GENESIS_HASH]), ihr Inhalt zum
     * Inhalts-Hash passen und ihr gespeicherter Hash sich neu berechnen lassen. Die TSE-Signaturen
     * der Belegabschlüsse gehen in diesen Hash ein.
     */
    fun verifyAuditChain(rows: List<BsiAuditLogEntity>): BsiAuditVerificationResult {
        // Unlike verifyIntegrity, the next link becomes the stored currentHash, accepted only
        // after chainHash reproduced it.
        var expectedPreviousHash = GENESIS_HASH
        var brokenIndex: Int? = null
        var problem = ""
        for ((i, row) in rows.withIndex()) {
            // Conditions are tried in this order and only the first failing one is named, so
            // edited rawContent reads as changed content even if currentHash also differs.
            problem = when {
                row.previousHash != expectedPreviousHash -> "Vorgänger-Hash passt nicht"
                BsiSecureAuditLoggingService.sha256Hex(row.rawContent) != row.contentDigestSha256 -> "Inhalt verändert"
                BsiSecureAuditLoggingService.chainHash(row) != row.currentHash -> "Prüfsumme weicht ab"
                else -> ""
            }
            // An empty problem means the row passed; break stops at the first broken row.
            if (problem.isNotEmpty()) {
                brokenIndex = i
                problem = "Kettenbruch bei Eintrag #${row.logIndex} (Index $i): $problem"
                break
            }
            expectedPreviousHash = row.currentHash
        }
        // Counted over all rows, including any after a break; categories other than the three
        // reported ones are ignored.
        val perCategory = rows.groupingBy { it.category }.eachCount()
        val intact = brokenIndex == null
        // signaturesValid just mirrors the chain result, and an empty list gives an intact result
        // with both times 0L.
        return BsiAuditVerificationResult(
            isValid = intact,
            totalRecordsVerified = rows.size,
            transactionEventsCount = perCategory["TRANSACTION"] ?: 0,
            printerOutputsCount = perCategory["PRINTER"] ?: 0,
            systemEventsCount = perCategory["SYSTEM"] ?: 0,
            hashChainIntact = intact,
            signaturesValid = intact,
            firstRecordTime = rows.firstOrNull()?.timestamp ?: 0L,
            lastRecordTime = rows.lastOrNull()?.timestamp ?: 0L,
            brokenIndex = brokenIndex,
            details = if (intact) "Audit-Log-Kette lückenlos: ${rows.size} Einträge geprüft." else problem
        )
    }
}

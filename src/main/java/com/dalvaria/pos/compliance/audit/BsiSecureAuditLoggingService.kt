/*
 * Each public record method maps its arguments to an event type, an operator, a readable text and
 * optional fields, then hands them to append, the single writer. append runs under one mutex in a
 * supervised IO scope: it reads the last stored row, builds the next record, flattens it with
 * toEntity and stores it with the hash from chainHash. The rows therefore form one chain in call
 * order. chainHash is public and takes a stored entity, so stored rows can be hashed again and
 * compared with their currentHash.
 */
package com.dalvaria.pos.compliance.audit

import android.util.Log
import com.dalvaria.pos.compliance.TseTransactionRecord
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.entities.BsiAuditLogEntity
import com.dalvaria.pos.data.model.PrintSlipJob
import com.dalvaria.pos.data.model.PrinterDevice
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manipulationssicheres BSI-Audit-Log: jedes Ereignis (Transaktionen, Kartenzahlungen,
 * Bondruck, Systemereignisse) wird als Zeile in `bsi_audit_logs` abgelegt und per SHA-256
 * an den Hash der Vorgängerzeile gekettet (erste Zeile: Genesis-Hash).
 *
 * Die Aufrufe kehren sofort zurück; geschrieben wird nacheinander im Hintergrund. Der
 * zurückgegebene [Job] ist fertig, sobald die Zeile gespeichert ist.
 */
class BsiSecureAuditLoggingService(private val databaseProvider: () -> AppDatabase) {

    /**
     * Lets only one append at a time read the last row and insert the next; without it, two calls
     * could read the same predecessor and store the same logIndex and previousHash.
     */
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later appends still run;
     * the failed row is never stored, and the next append chains to the last row that was.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            // Ein Audit-Fehler darf den Kassenvorgang nicht abbrechen.
            Log.w(TAG, "Audit-Eintrag nicht gespeichert: ${e.message}")
        }
    )

    /**
     * employeeId is stored as text, e.g. 7 → "7"; the transaction number and order number go both
     * into the text and into their own fields.
     */
    fun recordTransactionStart(
        transactionNumber: Long,
        clientId: String,
        orderNumber: String,
        employeeId: Int,
        terminalName: String
    ): Job = append(
        BsiAuditEventType.TRANSACTION_START, clientId, employeeId.toString(),
        "Vorgangsbeginn TSE-Nr. $transactionNumber, Vorgang $orderNumber, Kasse $terminalName",
        transactionNumber = transactionNumber, orderId = orderNumber
    )

    /**
     * This is a TRANSACTION_FINISH event without TSE signature fields, which keep their defaults.
     * Without partnerName the operator is POS-SYSTEM. amountTotal is stored in euros, e.g. 1999
     * cents → 19.99, while the text shows "19,99".
     */
    fun recordTransactionEnd(
        transactionId: Long,
        grossTotalCents: Long,
        currency: String,
        partnerId: String,
        orderNumber: String?,
        terminalName: String,
        partnerName: String? = null
    ): Job = append(
        BsiAuditEventType.TRANSACTION_FINISH, partnerId, partnerName ?: DEFAULT_OPERATOR,
        "Belegabschluss TSE-Nr. $transactionId: ${centsText(grossTotalCents)} $currency, Kasse $terminalName",
        transactionNumber = transactionId, orderId = orderNumber, amountTotal = grossTotalCents / 100.0
    )

    /** Belegabschluss mit der signierten TSE-Transaktion; die TSE-Signatur geht in die Kette ein. */
    fun recordTransactionFinish(
        transactionNumber: Long,
        clientId: String,
        record: TseTransactionRecord,
        orderNumber: String,
        employeeId: Int,
        amountTotal: Double,
        vat19: Double,
        vat7: Double,
        paymentMethod: String,
        terminalName: String
    ): Job = append(
        BsiAuditEventType.TRANSACTION_FINISH, clientId, employeeId.toString(),
        "Belegabschluss TSE-Nr. $transactionNumber (Signaturzähler ${record.signatureCounter}, " +
            "${record.processType}): ${"%.2f".format(Locale.ROOT, amountTotal)} EUR $paymentMethod, Kasse $terminalName",
        transactionNumber = transactionNumber, orderId = orderNumber, amountTotal = amountTotal,
        vat19 = vat19, vat7 = vat7, paymentMethod = paymentMethod,
        tseSerialNumber = record.tseSerialNumber, bsiCertId = record.bsiCertId,
        signatureAlgorithm = record.signatureAlgorithm, signatureValue = record.signatureValue,
        isOfflineBuffered = record.isOfflineBuffered
    )

    /**
     * The reason appears only in the text, and the operator here is always POS-SYSTEM.
     */
    fun recordTransactionCancel(
        transactionId: Long,
        clientId: String,
        reason: String,
        orderNumber: String,
        terminalName: String
    ): Job = append(
        BsiAuditEventType.TRANSACTION_CANCEL, clientId, DEFAULT_OPERATOR,
        "Belegabbruch TSE-Nr. $transactionId, Vorgang $orderNumber, Kasse $terminalName: $reason",
        transactionNumber = transactionId, orderId = orderNumber
    )

    /**
     * Card events store no client id. The caller's eventType supplies the heading through
     * displayName, and cardNetCode appears only as the reference in the text.
     */
    fun recordCardPaymentEvent(
        eventType: BsiAuditEventType,
        paymentMethod: String,
        cardNetCode: String,
        totalCents: Long,
        orderId: String,
        tableNumber: Int,
        waiterName: String
    ): Job = append(
        eventType, "", waiterName,
        "${eventType.displayName}: ${centsText(totalCents)} EUR über $paymentMethod, Referenz $cardNetCode",
        orderId = orderId, tableNumber = tableNumber, amountTotal = totalCents / 100.0,
        paymentMethod = paymentMethod
    )

    /**
     * Stores only type, operator and description; all optional fields keep their defaults.
     */
    fun recordSystemEvent(
        eventType: BsiAuditEventType,
        description: String,
        operatorName: String = DEFAULT_OPERATOR
    ): Job = append(eventType, "", operatorName, description)

    fun recordPrinterOutput(
        job: PrintSlipJob,
        slipType: BsiPrinterSlipType,
        printer: PrinterDevice,
        isReprint: Boolean,
        waiterName: String
    ): Job {
        // A job counts as rerouted when it prints on a printer other than the one it was assigned
        // to.
        val rerouted = printer.id != job.printerId
        // Only the slip's SHA-256 and its length are kept, not the slip text itself.
        val meta = PrinterAuditMetadata(
            printerId = printer.id,
            printerName = printer.name,
            station = job.station.name,
            connectionType = printer.connectionType.name,
            slipType = slipType,
            slipContentSha256 = sha256Hex(job.formattedSlipContent),
            slipLengthChars = job.formattedSlipContent.length,
            isReprint = isReprint,
            reprintCount = if (isReprint) 1 else 0,
            isRerouted = rerouted,
            intendedPrinterId = if (rerouted) job.printerId else null,
            autoCutTriggered = printer.autoCutEnabled
        )
        // A reprint takes precedence over a reroute: a reprint on another printer is logged as
        // PRINTER_OUTPUT_REPRINT, while the metadata still has isRerouted = true.
        val type = when {
            isReprint -> BsiAuditEventType.PRINTER_OUTPUT_REPRINT
            rerouted -> BsiAuditEventType.PRINTER_OUTPUT_REROUTED
            else -> BsiAuditEventType.PRINTER_OUTPUT_DISPATCH
        }
        return append(
            type, "", waiterName,
            "${slipType.label} an ${printer.name} (Tisch ${job.tableNumber}, Vorgang ${job.orderId})",
            orderId = job.orderId, tableNumber = job.tableNumber, printer = meta
        )
    }

    /** Hängt eine Zeile an die Kette an: Vorgänger lesen, Index und Hash fortschreiben, speichern. */
    private fun append(
        eventType: BsiAuditEventType,
        clientId: String,
        operatorId: String,
        rawContent: String,
        transactionNumber: Long? = null,
        orderId: String? = null,
        tableNumber: Int? = null,
        amountTotal: Double? = null,
        vat19: Double? = null,
        vat7: Double? = null,
        paymentMethod: String? = null,
        printer: PrinterAuditMetadata? = null,
        tseSerialNumber: String = "",
        bsiCertId: String = "",
        signatureAlgorithm: String = "",
        signatureValue: String = "",
        isOfflineBuffered: Boolean = false
    ): Job = scope.launch(start = CoroutineStart.UNDISPATCHED) {
        // Undispatched, the call queues at the (fair) mutex before it returns, so rows keep the
        // order of the calls.
        mutex.withLock {
            // The database is taken from the provider on every write, inside the lock.
            val dao = databaseProvider().bsiAuditLogDao()
            // Supplies the predecessor for index and hash; with an empty table logIndex starts at
            // 1 and previousHash is GENESIS_HASH.
            val last = dao.getLastAuditLog()
            val now = System.currentTimeMillis()
            // ISO-8601 with milliseconds and UTC offset in Berlin time, stored next to the raw
            // epoch milliseconds; a new formatter is built for each write.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.GERMANY)
            format.timeZone = TimeZone.getTimeZone("Europe/Berlin")
            val record = BsiAuditRecord(
                logIndex = (last?.logIndex ?: 0L) + 1,
                timestamp = now,
                timestampIso = format.format(Date(now)),
                eventType = eventType,
                clientId = clientId,
                operatorId = operatorId,
                tseSerialNumber = tseSerialNumber,
                bsiCertId = bsiCertId,
                transactionNumber = transactionNumber,
                orderId = orderId,
                tableNumber = tableNumber,
                amountTotal = amountTotal,
                vat19 = vat19,
                vat7 = vat7,
                paymentMethod = paymentMethod,
                printerMetadata = printer,
                rawContent = rawContent,
                contentDigestSha256 = sha256Hex(rawContent),
                previousHash = last?.currentHash ?: GENESIS_HASH,
                currentHash = "",
                signatureAlgorithm = signatureAlgorithm,
                signatureValue = signatureValue,
                isOfflineBuffered = isOfflineBuffered
            )
            // The hash is taken over the entity, so it covers exactly the stored column values.
            // currentHash is not part of chainHash's input, so setting it in the copy leaves the
            // hash valid.
            val entity = toEntity(record)
            dao.insertAuditLog(entity.copy(currentHash = chainHash(entity)))
        }
    }

    /**
     * Flattens the record. Printer metadata become separate nullable columns, and for events
     * without a printer the reprint and reroute flags are false and reprintCount is 0. The event
     * type is stored as its code and category.
     */
    private fun toEntity(r: BsiAuditRecord) = BsiAuditLogEntity(
        id = r.logId,
        logIndex = r.logIndex,
        timestamp = r.timestamp,
        timestampIso = r.timestampIso,
        eventType = r.eventType.code,
        category = r.eventType.category,
        clientId = r.clientId,
        operatorId = r.operatorId,
        tseSerialNumber = r.tseSerialNumber,
        bsiCertId = r.bsiCertId,
        transactionNumber = r.transactionNumber,
        orderId = r.orderId,
        tableNumber = r.tableNumber,
        amountTotal = r.amountTotal,
        vat19 = r.vat19,
        vat7 = r.vat7,
        paymentMethod = r.paymentMethod,
        printerId = r.printerMetadata?.printerId,
        printerName = r.printerMetadata?.printerName,
        printerStation = r.printerMetadata?.station,
        printerConnectionType = r.printerMetadata?.connectionType,
        slipType = r.printerMetadata?.slipType?.code,
        slipContentSha256 = r.printerMetadata?.slipContentSha256,
        slipLengthChars = r.printerMetadata?.slipLengthChars,
        isReprint = r.printerMetadata?.isReprint ?: false,
        reprintCount = r.printerMetadata?.reprintCount ?: 0,
        isRerouted = r.printerMetadata?.isRerouted ?: false,
        intendedPrinterId = r.printerMetadata?.intendedPrinterId,
        rawContent = r.rawContent,
        contentDigestSha256 = r.contentDigestSha256,
        previousHash = r.previousHash,
        currentHash = r.currentHash,
        signatureAlgorithm = r.signatureAlgorithm,
        signatureValue = r.signatureValue,
        isOfflineBuffered = r.isOfflineBuffered
    )

    companion object {
        private const val TAG = "BsiAuditLog"
        private const val DEFAULT_OPERATOR = "POS-SYSTEM"
        // previousHash of the first row; it has the 64-character length of a SHA-256 hex digest.
        const val GENESIS_HASH = "0000000000000000000000000000000000000000000000000000000000000000"

        /**
         * Hash einer Zeile: SHA-256 über Vorgänger-Hash, alle Inhaltsfelder und die Signatur,
         * durch ';' getrennt. Jede Änderung an einer gespeicherten Zeile bricht die Kette.
         */
        fun chainHash(e: BsiAuditLogEntity): String {
            // Nulls join as "null" and Booleans as "true"/"false", so an absent field and a
            // changed one still hash differently. rawContent enters only through
            // contentDigestSha256, and currentHash is left out.
            val payload = listOf(
                e.id, e.logIndex, e.timestamp, e.timestampIso, e.eventType, e.category, e.clientId,
                e.operatorId, e.tseSerialNumber, e.bsiCertId, e.transactionNumber, e.orderId,
                e.tableNumber, e.amountTotal, e.vat19, e.vat7, e.paymentMethod, e.printerId,
                e.printerName, e.printerStation, e.printerConnectionType, e.slipType,
                e.slipContentSha256, e.slipLengthChars, e.isReprint, e.reprintCount, e.isRerouted,
                e.intendedPrinterId, e.contentDigestSha256, e.signatureAlgorithm, e.isOfflineBuffered
            ).joinToString(";")
            // previousHash comes first, so each row's hash depends on the row before it; the TSE
            // signature value comes last, after the payload.
            return sha256Hex("${e.previousHash};$payload;${e.signatureValue}")
        }

        // Lowercase hex with two digits per byte, 64 characters for SHA-256; a negative byte still
        // gives two digits, e.g. -1 → "ff".
        fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

        // German decimal comma with two places and no grouping: 123456 cents → "1234,56".
        private fun centsText(cents: Long) = "%.2f".format(Locale.GERMANY, cents / 100.0)
    }
}

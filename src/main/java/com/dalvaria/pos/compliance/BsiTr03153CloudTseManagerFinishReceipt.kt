package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.fiskaly.FiscalReceipt
import com.dalvaria.pos.compliance.fiskaly.FiskalySignDeClient
import kotlinx.coroutines.sync.withLock

internal suspend fun BsiTr03153CloudTseManager.finishReceipt(
    receipt: FiscalReceipt,
    localHandle: Long,
    orderId: String?
): TseTransactionRecord {
    // Checked before locking, so an invalid receipt changes no transaction.
    receipt.validate()
    mutex.withLock {
        ensureLoaded()
        var entity = loadEntity(localHandle)
            ?: throw IllegalArgumentException("Unbekannte Transaktion $localHandle")
        // A transaction that is already finished, or has a finish pending, cannot be finished
        // again.
        check(entity.state == "ACTIVE" && entity.pendingState != "FINISHED") {
            "Transaktion $localHandle ist bereits abgeschlossen (${entity.state})"
        }

        // Noch unbestätigte Transaktion zuerst zum Server übertragen.
        if (entity.confirmedRevision == 0) {
            entity = pushPending(entity)
        }

        val body = FiskalySignDeClient.receiptSchema(receipt)
        entity = entity.copy(
            schemaType = receipt.receiptType.apiValue,
            schemaData = body.toString(),
            pendingState = "FINISHED",
            revision = entity.confirmedRevision.coerceAtLeast(1) + 1,
            grossTotalCents = receipt.grossTotal,
            orderId = orderId,
            updatedAt = System.currentTimeMillis()
        )
        updateEntity(entity)

        // Abschluss sofort zum Server übertragen.
        if (entity.confirmedRevision != 0) {
            entity = pushPending(entity)
        }

        val record = entity.toRecord()
        synchronized(records) { records.add(record) }
        // Totals are in cents and the log takes euros, so 1250 becomes 12.5.
        auditLoggingService?.recordTransactionFinish(
            record.transactionNumber,
            entity.clientId,
            record,
            orderId ?: "HANDLE-$localHandle",
            0,
            receipt.grossTotal / 100.0,
            0.0,
            0.0,
            receipt.amountsPerPaymentType.joinToString("+") { it.paymentType.apiValue },
            "Kasse"
        )
        return record
    }
}

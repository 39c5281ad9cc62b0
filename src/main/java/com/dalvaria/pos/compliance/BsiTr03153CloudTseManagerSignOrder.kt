package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.fiskaly.FiskalySignDeClient
import com.dalvaria.pos.compliance.fiskaly.OrderLineItem
import kotlinx.coroutines.sync.withLock

/**
 * Signiert eine komplette Bestellung im Fiskaly-`order`-Schema und
 * legt die Transaktion lokal als [TseTransactionRecord] ab.
 */
internal suspend fun BsiTr03153CloudTseManager.signOrder(
    lineItems: List<OrderLineItem>,
    orderId: String,
): TseTransactionRecord {
    // Checked before a transaction is started, so an empty order leaves no record.
    require(lineItems.isNotEmpty()) { "Bestellung ohne Positionen" }

    val transactionId = startTransaction("")

    mutex.withLock {
        // Throws if the started transaction has no stored entity.
        val afterStartState = loadEntity(transactionId)!!
        // Noch nicht bestätigte Transaktionen zuerst übertragen.
        val preFlight = if (afterStartState.confirmedRevision == 0) {
            pushPending(afterStartState)
        } else afterStartState

        val payloadJson = FiskalySignDeClient.orderSchema(lineItems)
        val canonical = payloadJson.toString()
        // Revision is at least 2: confirmed revision 0 or 1 gives 2, confirmed revision 3 gives 4.
        val expectedRevision = preFlight.confirmedRevision.coerceAtLeast(1) + 1
        // Quantity is truncated to a whole number, and unparsable quantities count as 1. Example:
        // price 250 with quantity "2.5" gives 500.
        val amountCents = lineItems.sumOf { it.pricePerUnit * (it.quantity.toBigDecimalOrNull()?.toLong() ?: 1L) }

        val updated = preFlight.copy(
            state = "FINISHED",
            revision = expectedRevision,
            businessData = canonical,
            schemaType = "ORDER",
            totalAmountCents = amountCents,
            receiptNumber = orderId,
            updatedAt = System.currentTimeMillis(),
        )
        updateEntity(updated)
        // Nur bereits bestätigte Transaktionen werden erneut übertragen.
        val pushed = if (updated.confirmedRevision != 0) pushPending(updated) else updated
        val record = pushed.toRecord()
        synchronized(records) { records.add(record) }
        return record
    }
}

package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.compliance.fiskaly.FiscalReceipt
import com.dalvaria.pos.compliance.fiskaly.FiskalyPaymentType
import com.dalvaria.pos.compliance.fiskaly.FiskalyVatRate
import com.dalvaria.pos.compliance.fiskaly.OrderLineItem
import com.dalvaria.pos.compliance.fiskaly.PaymentLine
import com.dalvaria.pos.compliance.fiskaly.ReceiptLine

/**
 * Contract for signing receipts with a TSE. Default bodies return success or no result without
 * contacting a TSE.
 */
interface TseSecurityService {
    suspend fun initializeTse(
        type: TseType = TseType.CLOUD_TSE,
        apiKey: String? = null,
        apiSecret: String? = null,
        tseId: String? = null,
        hardwarePort: String? = null,
        printerIp: String? = null
    ): Boolean

    suspend fun startTransaction(clientId: String): Long

    /**
     * The default reports success without sending processData anywhere.
     */
    suspend fun updateTransaction(transactionNumber: Long, clientId: String, processData: String): Boolean = true

    /**
     * The default returns null, meaning no cancellation record.
     */
    suspend fun cancelTransaction(
        transactionNumber: Long,
        clientId: String,
        reason: String
    ): TseTransactionRecord? = null

    /**
     * Signiert eine Bestellung aus einzelnen Positionen.
     */
    suspend fun signOrder(
        lineItems: List<OrderLineItem>,
        orderId: String? = null
    ): TseTransactionRecord

    /**
     * Baut aus Gesamtbetrag und Steueranteilen einen Beleg und schließt ihn über finishReceipt() ab.
     */
    suspend fun signAndFinishTransaction(
        transactionNumber: Long,
        clientId: String,
        amountTotal: Double,
        vat19: Double,
        vat7: Double,
        paymentType: String
    ): TseTransactionRecord {
        // Euro-Beträge exakt in Cent umrechnen; der Rest ohne 19 %/7 % läuft über den Nullsatz
        val totalCents = Cents.of(amountTotal)
        val vat19Cents = Cents.of(vat19)
        val vat7Cents = Cents.of(vat7)
        // vat19 and vat7 are used as the amounts booked at those rates, not as tax; the remainder
        // goes to the zero rate. Example: total 20.00, vat19 11.90, vat7 5.35 gives 2.75 at NULL.
        val vat0Cents = totalCents.minus(vat19Cents).minus(vat7Cents)

        val receipt = FiscalReceipt(
            amountsPerVatRate = buildList {
                // Rates with a zero amount get no line.
                if (!vat19Cents.isZero) {
                    add(ReceiptLine(
                        vatRate = FiskalyVatRate.NORMAL,
                        amount = vat19Cents
                    ))
                }
                if (!vat7Cents.isZero) {
                    add(ReceiptLine(
                        vatRate = FiskalyVatRate.REDUCED_1,
                        amount = vat7Cents
                    ))
                }
                // isEmpty() makes a zero total still produce one NULL line, so the receipt always
                // has at least one line.
                if (!vat0Cents.isZero || isEmpty()) {
                    add(ReceiptLine(
                        vatRate = FiskalyVatRate.NULL,
                        amount = vat0Cents
                    ))
                }
            },
            // Nur "CASH" bzw. "BAR" (ohne Beachtung der Groß-/Kleinschreibung) gilt als Barzahlung,
            // alles andere wird als unbar gemeldet
            amountsPerPaymentType = listOf(
                PaymentLine(
                    paymentType = if (paymentType.equals("CASH", ignoreCase = true) || paymentType.equals("BAR", ignoreCase = true)) {
                        FiskalyPaymentType.CASH
                    } else {
                        FiskalyPaymentType.NON_CASH
                    },
                    amount = totalCents
                )
            )
        )
        // transactionNumber is passed as the local handle, and orderId keeps its default of null.
        return finishReceipt(transactionNumber, receipt)
    }

    suspend fun verifyAuditLogIntegrity(): TseVerificationResult

    fun getTseStatus(): TseStatusInfo

    fun exportTseAuditLog(): List<TseTransactionRecord>

    suspend fun exportBsiTarArchive(): BsiTarExportResult

    /** Holt offline gebuchte Transaktionen nach; liefert die Anzahl. Standard: keine. */
    suspend fun syncOfflineTransactions(): Int = 0

    /** Schließt einen Beleg ab und liefert die signierte Transaktion. */
    suspend fun finishReceipt(
        localHandle: Long,
        receipt: FiscalReceipt,
        orderId: String? = null
    ): TseTransactionRecord

    /** Schaltet die Offline-Simulation ein oder aus. */
    fun setOfflineSimulation(active: Boolean)
}

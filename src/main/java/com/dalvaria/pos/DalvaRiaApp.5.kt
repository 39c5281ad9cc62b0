package com.dalvaria.pos

import android.app.Application
import android.util.Log
import com.dalvaria.pos.compliance.FiscalReceiptBuilder
import com.dalvaria.pos.compliance.FormattedReceiptData
import com.dalvaria.pos.compliance.HospitalityReceipt
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.compliance.ReceiptFormatter
import com.dalvaria.pos.compliance.TseTransactionRecord
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.compliance.fiskaly.EReceiptResult
import com.dalvaria.pos.compliance.fiskaly.EReceiptSeller
import com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.payment.PaymentExecutionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DalvaRiaApp : Application() {
    companion object {
        private const val TAG = "DalvaRiaApp"
        lateinit var instance: DalvaRiaApp
            private set
    }

    // =========================================================================
    // BSI TR-03153: Sichere Protokollierungseinheit (Audit-Log)
    // =========================================================================
    private lateinit var bsiAuditLoggingService: BsiSecureAuditLoggingService

    // fiskaly e-Receipt
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var fiskalyEReceiptClient: FiskalyEReceiptClient
    private val _eReceipts = MutableStateFlow<Map<String, EReceiptResult>>(emptyMap())
    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())

    /**
     * Callback aus der Zahlungserfassung: protokolliert Kartenzahlungen im
     * BSI-Audit-Log und erzeugt im Hintergrund den fiskaly-eReceipt.
     * Scheitern blockiert niemals die Zahlung.
     */
    fun onPaymentCompleted(result: PaymentExecutionResult) {
        if (!result.isSuccess) return
        val tx = result.transaction
        // The order is looked up before the coroutine starts, so a journal change after this
        // callback does not affect the e-receipt. A null order skips the e-receipt but not the
        // audit entry.
        val order = _journalOrders.value[tx.id]

        // Kartenzahlung in die BSI-Audit-Log-Kette schreiben. Fail-safe:
        // Audit-Fehler dürfen den abgeschlossenen Zahlungsvorgang nicht abbrechen.
        if (tx.method != PaymentMethod.CASH) {
            try {
                getBsiAuditLoggingService().recordCardPaymentEvent(
                    eventType = BsiAuditEventType.CARD_PAYMENT_CAPTURED,
                    paymentMethod = if (tx.method == PaymentMethod.TAP_TO_PAY) "Stripe Tap to Pay" else "ZVT-Terminal",
                    cardNetCode = result.cardResult?.authCode ?: tx.id,
                    totalCents = Math.round(tx.totalCharged * 100.0),
                    orderId = tx.orderId,
                    tableNumber = tx.tableNumber,
                    waiterName = tx.waiterName
                )
            } catch (_: Throwable) {
                // Fehler bewusst ignoriert
            }
        }
        // The SupervisorJob keeps one failed launch from cancelling appScope for later payments.
        // The e-receipt work runs off the caller's thread.
        appScope.launch(Dispatchers.IO) {
            val profile = MerchantProfile
            if (!getEReceiptEnabled()) return@launch   // Einstellung
            if (!getFiskalyEReceiptClient().isConfigured) return@launch
            // The seller needs a business name and at least one tax identifier. If the VAT ID is
            // present, it is used ahead of the tax number.
            if (order == null || profile.businessName.isBlank() ||
                (profile.taxNumber.isBlank() && profile.vatId.isBlank())) return@launch
            try {
                val (street, postalCode, city) =
                    FiskalyEReceiptClient.parseAddress(profile.businessAddress)
                val seller = EReceiptSeller(
                    name = profile.businessName,
                    taxId = profile.vatId.ifBlank { profile.taxNumber },
                    street = street, postalCode = postalCode, city = city
                )
                val receipt = FiscalReceiptBuilder.build(
                    order = order, grossCharged = tx.amount,
                    tipAmount = tx.tipAmount, method = tx.method
                )
                val schema = getFiskalyEReceiptClient().buildSchema(
                    seller = seller, tx = tx, order = order, receipt = receipt,
                    tseRecord = result.tseRecord,
                    cashRegisterSerial = profile.cashRegisterSerial,
                    cardLast4 = result.cardResult?.last4,
                    cardBrand = result.cardResult?.cardBrand
                )
                val eReceiptResult = getFiskalyEReceiptClient().createReceipt(schema, tx.id)
                // Results are keyed by transaction id, so a repeated callback for the same id
                // replaces the earlier result.
                _eReceipts.value = _eReceipts.value + (tx.id to eReceiptResult)
            } catch (e: Exception) {
                Log.e(TAG, "fiskaly eReceipt fehlgeschlagen", e)
            }
        }
    }

    /**
     * Baut den TSE-signierten Bon für eine bereits abgeschlossene Zahlung.
     * QR-Code-String kommt direkt aus dem TseTransactionRecord.
     */
    fun buildReceipt(tx: PaymentTransaction, lineWidth: Int = 40): Pair<FormattedReceiptData, String?> {
        val order = _journalOrders.value[tx.id]

        // Passenden TSE-Audit-Eintrag über die Signatur zuordnen
        val tseRecord: TseTransactionRecord? = getCloudTseManager().exportTseAuditLog()
            .firstOrNull {
                // The blank check stops a transaction without a signature from matching any record
                // whose signature is also blank. If nothing matches, the receipt is formatted
                // without TSE data and the QR string is null.
                tx.tseSignature.isNotBlank() && it.signatureValue == tx.tseSignature
            }

        val receiptData = ReceiptFormatter.formatCompliantReceipt(
            transaction = tx,
            order = order,
            tseRecord = tseRecord,
            lineWidth = lineWidth
        )
        return Pair(receiptData, tseRecord?.qrCodeString)
    }

    /** Druckt einen Beleg über den konfigurierten Kassendrucker. */
    fun printReceiptForTransaction(tx: PaymentTransaction): String {
        // This build only supplies the QR string. The lambda rebuilds the text for whatever line
        // width the chosen printer asks for.
        val (_, qrString) = buildReceipt(tx)
        return if (getPrinterRoutingManager().printReceipt(
                { w -> buildReceipt(tx, w).first.plainTextReceipt }, qrString, tx.id
            )
        ) "Beleg wird am Zahlgerät gedruckt."
        else "Kein Belegdrucker am Zahlgerät (Mehr > Drucker, Station \u201eKasse\u201c)."
    }

    /** Druckt den Bewirtungsbeleg über den konfigurierten Kassendrucker. */
    fun printHospitalityReceipt(
        tx: PaymentTransaction, host: String, guests: String,
        occasion: String, tip: String
    ): String {
        val (_, qrString) = buildReceipt(tx)
        return if (getPrinterRoutingManager().printReceipt(
                { w -> hospitalityText(tx, w, host, guests, occasion, tip) },
                qrString, tx.id)
        ) "Bewirtungsbeleg wird am Zahlgerät gedruckt."
        else "Kein Belegdrucker am Zahlgerät (Mehr > Drucker, Station \u201eKasse\u201c)."
    }

    fun hospitalityText(
        tx: PaymentTransaction, w: Int, host: String, guests: String,
        occasion: String, tip: String
    ): String = HospitalityReceipt.format(
            receipt = buildReceipt(tx, w).first.plainTextReceipt,
            timestamp = tx.timestamp, gross = tx.amount, width = w, host = host,
            guests = guests, occasion = occasion,
            tipIncluded = if (tip.isNotBlank()) tip
                else if (tx.tipAmount > 0.004) tx.tipAmount.toString() else ""
        )

}

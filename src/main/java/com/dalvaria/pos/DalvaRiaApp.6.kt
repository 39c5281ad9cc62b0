package com.dalvaria.pos

import android.app.Application
import android.os.Build
import com.dalvaria.pos.compliance.FiscalReceiptBuilder
import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.compliance.fiskaly.DsfinvkLine
import com.dalvaria.pos.compliance.fiskaly.DsfinvkTransaction
import com.dalvaria.pos.compliance.fiskaly.FiskalyDsfinvkClient
import com.dalvaria.pos.compliance.fiskaly.PaymentLine
import com.dalvaria.pos.compliance.fiskaly.TseNotConfiguredException
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TableStatus
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class DalvaRiaApp : Application() {

    companion object {
        lateinit var instance: DalvaRiaApp
            private set
    }

    // --- Fiskaly ---
    private var fiskalyDsfinvkClient: FiskalyDsfinvkClient? = null
    private val _ordersState = MutableStateFlow<Map<Int, Order>>(emptyMap())

    // Zahlungshistorie im Speicher
    private val _transactionHistory = MutableStateFlow<List<PaymentTransaction>>(emptyList())

    // Journal-Aufträge je Transaktions-ID
    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())

    /**
     * DSFinV-K-Kassenabschluss (Kassenabschluss) für den Zeitraum [fromMs, toMs), Summen direkt
     * aus der Transaktionshistorie des Journals, verknüpft über die TSE-Signatur mit den Daten
     * aus der fiscalTransactionDao. Transaktionen ohne Signatur oder ohne Positionen werden
     * nicht übermittelt.
     */

    suspend fun sendCashPointClosing(fromMs: Long, toMs: Long): Result<String> =

        withContext(Dispatchers.IO) {
            // Every failure, including missing credentials, comes back as Result.failure rather
            // than being thrown.
            runCatching {
                val clientId = secretStore.get("fiskaly.client_id")
                    ?: throw TseNotConfiguredException("fiskaly-Client fehlt")
                val tssId = secretStore.get("fiskaly.tss_id")
                    ?: throw TseNotConfiguredException("fiskaly-TSS fehlt")

                // Only signed entries can be matched. If two entries share a signature,
                // associateBy keeps the last one.
                val geometry = database.fiscalTransactionDao().all()
                    .filter { !it.signatureValue.isNullOrBlank() }
                    .associateBy { it.signatureValue!! }

                // The range is half-open and in milliseconds, so a payment at exactly toMs falls
                // into the next closing. Payments whose signature has no fiscal entry are dropped.
                val txs = _transactionHistory.value
                    .filter { it.timestamp in fromMs until toMs }
                    .sortedBy { it.timestamp }
                    .mapNotNull { pt ->
                        val geo = geometry[pt.tseSignature] ?: return@mapNotNull null
                        // A payment with no journal order gets no lines, and the filter below then
                        // drops it.
                        val lines = _journalOrders.value[pt.id]?.activeItems?.mapIndexed { i, it ->
                            DsfinvkLine(
                                itemId = "${pt.id.take(8)}-$i",
                                name = it.name,
                                menuItemId = it.menuItemId,
                                quantity = it.quantity,
                                unitPriceCents = Cents.of(it.effectiveUnitPrice),
                                totalCents = Cents.of(it.totalPrice),
                                vatRate = FiscalReceiptBuilder.vatRateOf(it.taxRate)
                            )
                        } ?: emptyList()
                        // Times fall back to the payment timestamp in seconds, e.g.
                        // 1_700_000_123_456 ms becomes 1_700_000_123.
                        DsfinvkTransaction(
                            txId = geo.txId,
                            cashRegisterNumber = geo.tseTransactionNumber?.toString()
                                ?: geo.localHandle.toString(),
                            transactionNumber = geo.tseTransactionNumber ?: geo.localHandle,
                            startedAt = geo.timeStart ?: (pt.timestamp / 1_000L),
                            finishedAt = geo.timeEnd ?: (pt.timestamp / 1_000L),
                            waiterId = pt.waiterId,
                            waiterName = pt.waiterName,
                            servedBy = if (pt.tableNumber > 0) "Tisch ${pt.tableNumber}" else "Theke",
                            payments = listOf(
                                PaymentLine(
                                    FiscalReceiptBuilder.paymentTypeOf(pt.method),
                                    Cents.of(pt.totalCharged)
                                )
                            ),
                            lines = lines,
                            tipCents = Cents.of(pt.tipAmount)
                        )
                    }
                    .filter { it.lines.isNotEmpty() }

                // The register is upserted before every closing.
                getFiskalyDsfinvkClient().upsertCashRegister(
                    clientId = clientId,
                    tssId = tssId,
                    registerSerial = "DalvaRia",
                    brand = Build.MODEL ?: "Android",
                    clientSoftwareVersion = "1.11.0"
                )
                // A missing or unparsable counter starts the closing at 1. The counter is stored
                // only after the send succeeds, so a failed run reuses the same number next time.
                val closingNo = (secretStore.get("fiskaly.dsfinvk.closing_no")?.toLongOrNull() ?: 0L) + 1L
                val closing = getFiskalyDsfinvkClient().buildCashPointClosing(
                    clientId = clientId,
                    closingNo = closingNo,
                    transactions = txs,
                    closedAt = System.currentTimeMillis() / 1_000L
                )
                // A new file id is drawn on each call, so a retry is sent under a different id.
                val fileId = UUID.randomUUID().toString()
                getFiskalyDsfinvkClient().sendCashPointClosing(closing, fileId)
                secretStore.put("fiskaly.dsfinvk.closing_no", closingNo.toString())
                fileId
            }
        }

    private fun seedInitialOrders() {
        setOrders(emptyMap())
    }

    /**
     * Liefert den aktuellen Auftrag eines Tisches oder null.
     */
    fun getOrderForTable(tableNumber: Int): Order? {
        return _ordersState.value[tableNumber]
    }

    /**
     * Liefert den offenen Auftrag eines Tisches oder legt einen neuen offenen Auftrag an,
     * belegt den Tisch im Layout-Plan und startet die QR-Sitzung.
     */
    fun initiateOrderSession(
        tableNumber: Int,
        guestCount: Int = 2,
        seatNumber: Int? = null,
        waiterId: String = sessionManager.currentWaiter.value.id,
        waiterName: String = sessionManager.currentWaiter.value.name
    ): Order {
        var order = _ordersState.value[tableNumber]
        // Only an OPEN order is reused. Any other order for the table is replaced by a fresh one.
        if (order == null || order.status != OrderStatus.OPEN) {
            order = Order(
                tableNumber = tableNumber,
                waiterId = waiterId,
                waiterName = waiterName,
                status = OrderStatus.OPEN
            )
            saveOrder(order)
        }
        // Statuszustand des Layout-Plans synchronisieren
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED, guestCount = guestCount)
        // QR-Gast-Tunnel initialisieren
        tableQrSelfOrderManager.scanTableForWaiter(tableNumber, seatNumber)
        return order
    }

    /**
     * Persistiert den aktualisierten Auftrag in der Live-Sitzungs-Map
     */
    fun saveOrder(order: Order) {
        // The map is copied and replaced so the flow emits a new map. This overwrites any order
        // already held for the same table.
        val updatedMap = _ordersState.value.toMutableMap()
        updatedMap[order.tableNumber] = order
        setOrders(updatedMap)
        // Notify backend
        serverDataSyncManager.pushOrderUpdate(order)
    }

}

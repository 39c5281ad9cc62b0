package com.dalvaria.pos

import android.app.ActivityManager
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import com.dalvaria.pos.compliance.FiscalReceiptBuilder
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.compliance.fiskaly.FiskalyVatRate
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.license.DeviceIdentity
import com.dalvaria.pos.support.SupportActions
import com.dalvaria.pos.support.SupportLog
import com.dalvaria.pos.support.SupportScrubber
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject

class DalvaRiaApp : Application() {

    companion object {
        /**
         * getInstance() throws UninitializedPropertyAccessException if it is called before this is
         * assigned.
         */
        private lateinit var instance: DalvaRiaApp
        fun getInstance(): DalvaRiaApp = instance
    }

    // --- Zentrale Geschäftslogik-Manager ---
    lateinit var tableLayoutManager: TableLayoutManager
        private set
    private val startedAt: Long = System.currentTimeMillis()

    private val _ordersState = MutableStateFlow<Map<Int, Order>>(emptyMap())
    private val _transactionHistory = MutableStateFlow<List<PaymentTransaction>>(emptyList())

    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())

    /**
     * Umsatz-Erfassung für reine Direktverkäufe (kein Tisch). Erzeugt den
     * Transaktions-Eintrag und den Journal-Snapshot, hält aber `_ordersState`
     * UNVERÄNDERT (anders als `recordCompletedPayment`, das den Order nach
     * Settle aus dem Tisch-State entfernt).
     */
    fun recordDirectSale(order: Order, transaction: PaymentTransaction) {
        // The newest transaction goes first. Open table orders are not touched.
        _transactionHistory.value = listOf(transaction) + _transactionHistory.value
        persistJournal(transaction, order)
    }

    /**
     * Tisch-Operation "Umsetzen" (Bestellung komplett auf einen anderen Tisch
     * ohne offene Positionen verschieben) bzw. "Zusammenlegen" (an eine offene
     * Bestellung eines belegten Tisches anhängen). Verschiebt die offene Bestellung
     * samt Status-/Gästezahl-Daten in `_ordersState` + `TableLayoutManager`,
     * protokolliert den Vorgang im Audit-Log und meldet die Änderung an den Server-Sync.
     */
    fun moveOrMergeTable(from: Int, to: Int): String {
        // Same-table moves are refused because the steps below would otherwise release the table
        // they had just marked occupied.
        if (from == to) {
            return "Bitte einen anderen Tisch w\u00e4hlen."
        }
        val source = _ordersState.value[from]
            ?.takeIf { it.status == OrderStatus.OPEN && it.items.isNotEmpty() }
            ?: return "Tisch $from hat keine offene Bestellung."
        // A target that is not OPEN counts as free, so a plain move writes the source order over
        // it.
        val target = _ordersState.value[to]?.takeIf { it.status == OrderStatus.OPEN }
        // An OPEN target with no items is not merged. It is overwritten by the moved source order.
        val isMerge = target != null && target.items.isNotEmpty()
        val moved = if (isMerge) {
            // The merged order keeps the target's identity and table number, and the source items
            // are appended after its own.
            target!!.copy(items = target.items + source.items)
        } else {
            source.copy(tableNumber = to)
        }
        // The source table is read before it is released, so its guest count still counts toward
        // the combined total.
        val fromTable = tableLayoutManager.tables.value.firstOrNull { it.number == from }
        // One map update removes the source entry and puts the result under the target number.
        setOrders(_ordersState.value - from + (to to moved))
        serverDataSyncManager.pushOrderUpdate(moved)
        val toTable = tableLayoutManager.tables.value.firstOrNull { it.number == to }
        tableLayoutManager.updateTableStatus(
            to,
            TableStatus.OCCUPIED,
            (fromTable?.guestCount ?: 0) + (toTable?.guestCount ?: 0)
        )
        // The source is released only after the target is marked occupied.
        tableLayoutManager.releaseTable(from)
        bsiAuditLoggingService.recordSystemEvent(
            BsiAuditEventType.TRANSACTION_UPDATE,
            (if (isMerge) "Tische zusammengelegt: " else "Tischwechsel: ") +
                "Tisch $from -> Tisch $to (${source.activeItems.size} Positionen)",
            sessionManager.currentWaiter.value.name
        )
        return if (isMerge) {
            "Tisch $from mit Tisch $to zusammengelegt."
        } else {
            "Bestellung von Tisch $from an Tisch $to umgesetzt."
        }
    }

    /**
     * Meistverkaufte verkaufbare Artikel (IDs, absteigend nach Stückzahl) über
     * Journal (letzte 30 Tage) + live.
     */
    fun topSellerIds(limit: Int = 8): List<String> {
        // 30 Tage in Millisekunden
        val since = System.currentTimeMillis() - 2_592_000_000L
        val counts = HashMap<String, Int>()
        for (order in _journalOrders.value.values) {
            if (order.createdAt >= since) {
                for (item in order.activeItems) {
                    counts[item.menuItemId] = (counts[item.menuItemId] ?: 0) + item.quantity
                }
            }
        }
        // Open orders are counted with no date limit.
        for (order in _ordersState.value.values) {
            for (item in order.activeItems) {
                counts[item.menuItemId] = (counts[item.menuItemId] ?: 0) + item.quantity
            }
        }
        val sellableIds = inventoryManager.items.value.filter { it.inStock }.map { it.id }.toSet()
        // Out-of-stock IDs, and IDs unknown to the inventory, are dropped after counting, so the
        // limit only applies to sellable items. The order of tied counts depends on HashMap
        // iteration and is not defined.
        return counts.filter { it.key in sellableIds }
            .entries
            .sortedByDescending { it.value }
            .take(limit)
            .map { it.key }
    }

    /**
     * Speichert nach einer Zahlung die Transaktion und einen Journal-Snapshot der
     * Bestellung, entfernt sie aus dem aktiven Tischbereich und gibt den Tisch frei.
     */
    fun recordCompletedPayment(order: Order, transaction: PaymentTransaction) {
        _transactionHistory.value = listOf(transaction) + _transactionHistory.value
        persistJournal(transaction, order)
        setOrders(_ordersState.value - order.tableNumber)
        tableLayoutManager.releaseTable(order.tableNumber)
    }

    /**
     * Bezahlt EINEN Splitt-Anteil, der als Geldbetrag (nicht positions-genau) vom
     * Gesamtbetrag abgespalten wird.
     *
     * Im Unterschied zu [settlePartialSplitPayment] (spaltet konkrete Positionen
     * ab) wird der volle Tisch-Order weitergeführt — `isFinalPart=true` (der letzte
     * Anteil) entfernt ihn dann wie [recordCompletedPayment]; sonst bleibt der Tisch
     * offen. Erzeugt einen Journal-Snapshot je Anteil, dessen Positionen nach
     * MwSt.-Satz verteilt sind.
     */
    fun settleAmountSplitPart(order: Order, transaction: PaymentTransaction, isFinalPart: Boolean) {
        // Betrag des Anteils nach MwSt.-Sätzen aufteilen (wie bei einem normalen Beleg).
        val built = FiscalReceiptBuilder.build(order, transaction.amount, 0.0, transaction.method)
        // Rates with a zero share produce no portion line.
        val portionItems = built.amountsPerVatRate.filter { !it.amount.isZero }.map { l ->
            val tax = when (l.vatRate) {
                // Every rate other than NORMAL and REDUCED_1 is booked as TaxRate.ZERO.
                FiskalyVatRate.NORMAL -> TaxRate.REGULAR_19
                FiskalyVatRate.REDUCED_1 -> TaxRate.REDUCED_7
                else -> TaxRate.ZERO
            }
            OrderItem(
                menuItemId = "split-${tax.name}",
                name = "Anteil Tisch ${order.tableNumber} (${tax.label})",
                price = l.amount.value / 100.0,
                quantity = 1,
                taxRate = tax
            )
        }
        _transactionHistory.value = listOf(transaction) + _transactionHistory.value
        persistJournal(transaction, order, portionItems)
        // Non-final parts leave the table order unchanged, so each later part is built against the
        // full order.
        if (isFinalPart) {
            setOrders(_ordersState.value - order.tableNumber)
            tableLayoutManager.releaseTable(order.tableNumber)
        }
    }

    /**
     * Bezahlt NUR die in [paidItems] enthaltenen Positionen (Split-Zahlung):
     * Journal-Snapshot mit genau diesen Positionen, übrige Positionen bleiben
     * am Tisch; der Tisch wird erst frei, wenn keine unbezahlten Artikel mehr
     * übrig sind.
     */
    fun settlePartialSplitPayment(
        tableNumber: Int,
        transaction: PaymentTransaction,
        paidItems: List<OrderItem>
    ) {
        _transactionHistory.value = listOf(transaction) + _transactionHistory.value
        // The journal is written before the order lookup, so it is written even when the table has
        // no order (null is passed).
        persistJournal(transaction, _ordersState.value[tableNumber], paidItems)

        val order = _ordersState.value[tableNumber] ?: return
        val paidIds = paidItems.map { it.id }.toSet()
        // Paid positions are matched by item id, not by value.
        val remainingItems = order.items.filter { it.id !in paidIds }
        // Storno lines do not keep the table open. If only storno lines remain, the table is
        // released.
        val hasUnpaidItems = remainingItems.any { !it.isStorno }

        if (hasUnpaidItems) {
            // Remaining storno lines stay on the saved order.
            saveOrder(order.copy(items = remainingItems))
        } else {
            setOrders(_ordersState.value - tableNumber)
            tableLayoutManager.releaseTable(tableNumber)
        }
    }

    inner class SupportActionsImpl : SupportActions {
        override fun diagnostics(): JSONObject {
            val app = this@DalvaRiaApp
            val j = JSONObject()
                .put("app_version", "1.11.0")
                .put("app_code", 15)
                .put("android", Build.VERSION.RELEASE)
                .put("model", DeviceIdentity.model())
                .put("uptime_min", ((System.currentTimeMillis() - startedAt) / 60000L).toInt())
                .put("license_state", licenseManager.info.value.state.label)
                .put("device_time", System.currentTimeMillis())
            // Each probe runs in runCatching, so a failing service only leaves out its own keys.
            runCatching {
                val bm = app.getSystemService(BATTERY_SERVICE) as BatteryManager
                j.put("battery", bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
                j.put("charging", bm.isCharging)
            }
            runCatching {
                // Bytes are converted to whole MiB by truncation, e.g. 5,368,709,120 becomes 5120.
                j.put("storage_free_mb", (app.filesDir.usableSpace / (1024 * 1024)).toInt())
            }
            runCatching {
                val am = app.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val mi = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                j.put("ram_free_mb", (mi.availMem / (1024 * 1024)).toInt())
            }
            runCatching {
                val cm = app.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                j.put(
                    "network", when {
                        caps == null -> "keine Verbindung"
                        // Ethernet is checked before Wi-Fi and cellular, so a network with several
                        // transports is reported as LAN.
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "LAN"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WLAN"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobilfunk"
                        else -> "andere"
                    }
                )
            }
            // The key is left out when no auto backup time is available. 3,600,000 ms is one hour
            // and the result truncates, e.g. 5.9 h becomes 5.
            backupManager.lastAutoBackupAt()?.let {
                j.put("backup_age_h", ((System.currentTimeMillis() - it) / 3_600_000L).toInt())
            }
            runCatching {
                val s = app.cloudTseManager.tseStatus
                j.put("tse", JSONObject()
                    .put("initialized", s.isInitialized)
                    .put("cloud", s.isCloudConnected)
                    .put("pending", s.pendingOfflineCount)
                    .put("error", SupportScrubber.scrub(s.lastError, 120)))
            }
            runCatching {
                val sync = app.serverDataSyncManager
                j.put("sync", JSONObject()
                    .put("enabled", sync.isEnabled)
                    .put("status", sync.syncStatus.value.label)
                    .put("pending", sync.pendingChanges.value))
            }
            runCatching {
                val arr = JSONArray()
                // Only the first 12 printers are reported, which keeps the payload bounded.
                app.printerRoutingManager.printers.value.take(12).forEach { p ->
                    arr.put(
                        JSONObject().put("name", SupportScrubber.scrub(p.name, 40))
                            .put("station", p.station.name)
                            .put("online", p.isOnline)
                            .put("type", p.connectionType.name)
                            .put("status", SupportScrubber.scrub(p.statusDetails, 80))
                    )
                }
                j.put("printers", arr)
            }
            j.put("errors", org.json.JSONArray(SupportLog.recentErrors()))
            return j
        }
    }
}

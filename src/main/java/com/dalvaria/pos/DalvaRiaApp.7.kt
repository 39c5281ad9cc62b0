package com.dalvaria.pos

import android.app.Application
import android.util.Log
import com.dalvaria.pos.data.local.PaymentJournalCodec
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.PrintSlipJob
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.data.model.TaxRate
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DalvaRiaApp : Application() {
    /** Active table orders keyed by table number. */
    private val _ordersState = MutableStateFlow<Map<Int, Order>>(emptyMap())

    /** Completed payments; merged with the stored payment journal when it is loaded. */
    private val _transactionHistory = MutableStateFlow<List<PaymentTransaction>>(emptyList())
    /** Bestell-Snapshots je Zahlungs-Transaktion aus dem Zahlungsjournal. */
    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())
    val journalOrders: StateFlow<Map<String, Order>> = _journalOrders.asStateFlow()

    /** Manuelle Tischbestellung: Artikel + seatNumber zuweisen; gleiche Positionen werden zusammengefasst. */
    fun addItemToTableOrder(
        tableNumber: Int,
        menuItem: MenuItem,
        seatNumber: Int,
        seatLabel: String? = null,
        selectedSize: ItemSize? = null,
        selectedOptions: List<ItemOption> = emptyList(),
        notes: String = "",
        diningMode: DiningMode = DiningMode.DINE_IN
    ) {
        // A new order takes the waiter logged in at the time of the first item. It exists only
        // once saveOrder stores it.
        val currentOrder = _ordersState.value[tableNumber] ?: run {
            val waiter = sessionManager.currentWaiter.value
            Order(tableNumber = tableNumber, waiterId = waiter.id, waiterName = waiter.name)
        }
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        // Label order is explicit label, then the table's seat name, then a generic guest label.
        val finalSeatLabel = seatLabel ?: table?.getSeatName(seatNumber) ?: "Gast $seatNumber"
        // The tax rate is fixed on the line when it is first added. Merged quantities keep the
        // rate of the existing line.
        val rate = taxSettingsManager.resolveEffectiveTaxRate(
            isBeverage = menuItem.isBeverage,
            fallback = menuItem.taxRate
        )

        // Lines merge only when menu item, seat, size id, notes and the full options list (order
        // included) all match. Storno lines never absorb new quantity, so a cancelled line stays
        // separate.
        val existingItemIndex = currentOrder.items.indexOfFirst {
            it.menuItemId == menuItem.id &&
            it.seatNumber == seatNumber &&
            it.selectedSize?.id == selectedSize?.id &&
            it.selectedOptions == selectedOptions &&
            it.notes == notes &&
            !it.isStorno
        }

        val updatedItems = if (existingItemIndex >= 0) {
            currentOrder.items.mapIndexed { idx, item ->
                if (idx == existingItemIndex) item.copy(quantity = item.quantity + 1) else item
            }
        } else {
            currentOrder.items + OrderItem(
                menuItemId = menuItem.id,
                name = menuItem.name,
                basePrice = menuItem.price,
                quantity = 1,
                taxRate = rate,
                notes = notes,
                seatNumber = seatNumber,
                seatLabel = finalSeatLabel,
                selectedSize = selectedSize,
                selectedOptions = selectedOptions,
                diningMode = diningMode,
                station = menuItem.station
            )
        }

        saveOrder(currentOrder.copy(items = updatedItems))
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED)
    }

    /**
     * Sendet noch nicht gedruckte Küchen-/Bar-Positionen der Tischbestellung an die Drucker.
     * Markiert Items als gedruckt — kein Doppeldruck.
     */
    fun sendTableOrderToPrinters(
        tableNumber: Int,
        diningMode: DiningMode = DiningMode.DINE_IN
    ): List<PrintSlipJob> {
        val order = _ordersState.value[tableNumber] ?: return emptyList()
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        // Tables not found in the layout fall back to default floor and room names on the slips.
        val floorName = table?.floorName ?: "Erdgeschoss"
        val roomName = table?.roomName ?: "Hauptgastraum"
        val pending = order.activeItems.filter { item ->
            when (item.station) {
                Station.KITCHEN, Station.GRILL -> !item.isPrintedKitchen
                Station.BAR -> !item.isPrintedBar
                else -> false
            }
        }
        if (pending.isEmpty()) return emptyList()

        val jobs = printerRoutingManager.routeAndPrintOrder(
            order = order,
            items = pending,
            diningMode = diningMode,
            floor = floorName,
            room = roomName
        )
        // With no jobs the order is left untouched, so every pending item stays pending.
        if (jobs.isEmpty()) return jobs

        // Only items that came back inside a job are marked. Pending items that no job carried
        // stay unmarked and are offered again on the next send.
        val printedIds = jobs.flatMap { it.items }.map { it.id }.toSet()
        val updatedItems = order.items.map { item ->
            if (item.id !in printedIds) return@map item
            when (item.station) {
                // Kitchen and grill share the isPrintedKitchen flag, matching the pending filter
                // above.
                Station.KITCHEN, Station.GRILL -> item.copy(isPrintedKitchen = true)
                Station.BAR -> item.copy(isPrintedBar = true)
                else -> item
            }
        }
        saveOrder(order.copy(items = updatedItems))
        return jobs
    }

    /** Bespoke/custom entry for items not on the menu.  */
    fun addCustomItemToTableOrder(tableNumber: Int, name: String, price: Double, taxRate: TaxRate, seatNumber: Int = 1, seatLabel: String? = null) {
        val currentOrder = _ordersState.value[tableNumber] ?: run {
            val waiter = sessionManager.currentWaiter.value
            Order(tableNumber = tableNumber, waiterId = waiter.id, waiterName = waiter.name)
        }
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        val finalSeatLabel = seatLabel ?: table?.getSeatName(seatNumber) ?: "Gast $seatNumber"

        // Custom items get a fresh id on every call ("custom-" plus the first six UUID
        // characters), so they never merge with earlier lines.
        val customId = "custom-${UUID.randomUUID().toString().take(6)}"
        val updatedItems = currentOrder.items + OrderItem(
            menuItemId = customId,
            name = name,
            basePrice = price,
            quantity = 1,
            taxRate = taxRate,
            seatNumber = seatNumber,
            seatLabel = finalSeatLabel
        )

        saveOrder(currentOrder.copy(items = updatedItems))
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED)
    }

    /** Reassigns an item to another seat.  */
    fun reassignItemSeat(tableNumber: Int, itemId: String, newSeatNumber: Int, newSeatLabel: String) {
        val currentOrder = _ordersState.value[tableNumber] ?: return
        // An unknown itemId leaves the items unchanged, but the order is still saved.
        val updatedItems = currentOrder.items.map { item ->
            if (item.id == itemId) {
                item.copy(seatNumber = newSeatNumber, seatLabel = newSeatLabel)
            } else {
                item
            }
        }
        saveOrder(currentOrder.copy(items = updatedItems))
    }

    /** Decrements item quantity by one or removes it altogether when at 1.  */
    fun removeOrDecrementItem(tableNumber: Int, itemId: String) {
        val currentOrder = _ordersState.value[tableNumber] ?: return
        val targetItem = currentOrder.items.find { it.id == itemId } ?: return
        
        // A quantity of 1 or less removes the whole line instead of dropping to 0.
        val updatedItems = if (targetItem.quantity > 1) {
            currentOrder.items.map { item ->
                if (item.id == itemId) {
                    item.copy(quantity = item.quantity - 1)
                } else {
                    item
                }
            }
        } else {
            currentOrder.items.filter { it.id != itemId }
        }
        
        saveOrder(currentOrder.copy(items = updatedItems))
    }

    /** Schreibt Transaktion + Bestell-Snapshot ins persistente Zahlungsjournal. */
    private fun persistJournal(transaction: PaymentTransaction, snapshot: Order, checkoutItems: List<OrderItem>? = null) {
        val entity = PaymentJournalCodec.encode(transaction, snapshot, checkoutItems)
        // The in-memory snapshot comes from decoding the encoded entity, so it matches what
        // loadJournal reads back later.
        PaymentJournalCodec.decodeOrder(entity)?.let { decoded ->
            _journalOrders.value = _journalOrders.value + (transaction.id to decoded)
        }
        try {
            // runBlocking holds the calling thread until the insert finishes. The server push
            // below runs whether or not the insert succeeded.
            kotlinx.coroutines.runBlocking(Dispatchers.IO) {
                database.paymentJournalDao().insert(entity)
            }
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Zahlungsjournal konnte nicht gespeichert werden", e)
        }

        // Push payment record to the server
        serverDataSyncManager.pushPaymentTransaction(transaction, entity)
    }

    private suspend fun loadJournal() {
        try {
            val stored = database.paymentJournalDao().getAll()
            val transactions = stored.map { PaymentJournalCodec.decodeTransaction(it) }
            val transactionIds = transactions.map { it.id }.toSet()
            
            // A stored transaction replaces any in-memory one with the same id. Others are kept,
            // and the loaded ones are appended at the end.
            _transactionHistory.value = _transactionHistory.value
                .filterNot { it.id in transactionIds }
                .plus(transactions)

            // On key clashes the stored snapshot wins, because the right-hand map of the plus
            // takes precedence.
            _journalOrders.value = _journalOrders.value + stored
                .mapNotNull { entity -> PaymentJournalCodec.decodeOrder(entity)?.let { entity.id to it } }
                .toMap()
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Zahlungsjournal konnte nicht geladen werden", e)
        }
    }
}

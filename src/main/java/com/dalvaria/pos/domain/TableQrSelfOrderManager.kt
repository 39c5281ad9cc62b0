package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.TableStatus

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Verwaltet Tisch-bezogene QR-Code Self-Order Funktionen für Gäste
 * sowie die Verknüpfung von QR-Scans mit dem Kellner.
 */
class TableQrSelfOrderManager(
    private val tableLayoutManager: TableLayoutManager,
    private val saveOrderCallback: (com.dalvaria.pos.data.model.Order) -> Unit,
    private val getOrderCallback: (Int) -> com.dalvaria.pos.data.model.Order?,
    private val recordPaymentCallback: (com.dalvaria.pos.data.model.Order, com.dalvaria.pos.data.model.PaymentTransaction) -> Unit
) {

    // 1. Self-Ordering Enabled StateFlow (Global Toggle)
    private val _isSelfOrderingEnabled = MutableStateFlow(true)
    val isSelfOrderingEnabled: StateFlow<Boolean> = _isSelfOrderingEnabled.asStateFlow()

    // 2. Historie der eingegangenen Gast-Bestellungen (neueste zuerst)
    private val _selfOrderEvents = MutableStateFlow<List<SelfOrderEvent>>(emptyList())
    val selfOrderEvents: StateFlow<List<SelfOrderEvent>> = _selfOrderEvents.asStateFlow()

    // 3. Zuletzt vom Kellner aktiv gescannter Tisch & Sitzplatz
    private val _lastScannedTable = MutableStateFlow<Int?>(null)
    val lastScannedTable: StateFlow<Int?> = _lastScannedTable.asStateFlow()

    private val _lastScannedSeat = MutableStateFlow<Int?>(null)
    val lastScannedSeat: StateFlow<Int?> = _lastScannedSeat.asStateFlow()

    // 4. UI-Alert Botschaft
    private val _latestAlert = MutableStateFlow<String?>(null)
    val latestAlert: StateFlow<String?> = _latestAlert.asStateFlow()

    /**
     * Schaltet die Gast-QR-Bestellungen für Tische global an oder aus.
     */
    fun setSelfOrderingEnabled(enabled: Boolean) {
        _isSelfOrderingEnabled.value = enabled
        // Each toggle also replaces the current alert text.
        _latestAlert.value = if (enabled) {
            "Systemgastronomie: Gast Self-Ordering via QR-Code AKTIVIERT"
        } else {
            "Systemgastronomie: Gast Self-Ordering DEAKTIVIERT (Nur Kellner-Scan)"
        }
    }

    fun clearAlert() {
        _latestAlert.value = null
    }

    /**
     * Setzt den aktuell gescannten Tisch und Sitzplatz des Kellners zurück.
     */
    fun clearScannedTable() {
        _lastScannedTable.value = null
        _lastScannedSeat.value = null
        _latestAlert.value = "Tisch-Verknüpfung aufgehoben"
    }

    /**
     * Setzt den vom Kellner gewählten Sitzplatz am Tisch.
     */
    fun setScannedSeat(seatNumber: Int?) {
        _lastScannedSeat.value = seatNumber
    }

    /**
     * Generiert die URL für den Gast-QR-Code eines bestimmten Tisches
     * (und optional eines bestimmten Sitzplatzes).
     * Die URL enthält alle Metadaten des Tisches als Parameter.
     */
    fun getTableQrUrl(tableNumber: Int, seatNumber: Int? = null): String {
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        // These fallbacks apply when no table has this number, so the URL is still built, e.g.
        // table 9 gives qrid "QR-EG-T9".
        val floorCode = table?.floorCode ?: "EG"
        val roomName = table?.roomName ?: "Hauptgastraum"
        val seatsCount = table?.seats ?: 4
        val qrId = table?.qrCodeId ?: "QR-${floorCode}-T$tableNumber"

        // URL-safe encoding of room name
        val encodedRoom = try {
            // Form encoding turns spaces into "+", e.g. "Bar Lounge" becomes "Bar+Lounge". If
            // encoding throws, the raw name is used.
            URLEncoder.encode(roomName, StandardCharsets.UTF_8.toString())
        } catch (e: Exception) {
            roomName
        }

        // The seat parameter is only added when a seat is given.
        val seatParam = if (seatNumber != null) "&seat=$seatNumber" else ""
        return "https://pos.example/order?floor=$floorCode&room=$encodedRoom&table=$tableNumber&seats=$seatsCount&qrid=$qrId$seatParam&venue=demo_gastro"
    }

    /**
     * Generiert die interne Kellner-Payload (pos://table), die vom Kellner-Scanner gelesen wird.
     */
    fun getTableWaiterPayload(tableNumber: Int, seatNumber: Int? = null): String {
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        val floorCode = table?.floorCode ?: "EG"
        val roomName = table?.roomName ?: "Hauptgastraum"
        val seatsCount = table?.seats ?: 4
        val qrId = table?.qrCodeId ?: "QR-${floorCode}-T$tableNumber"
        val seatParam = if (seatNumber != null) "&seat=$seatNumber" else ""
        return "pos://table?floor=$floorCode&room=$roomName&table=$tableNumber&seats=$seatsCount&qrid=$qrId$seatParam"
    }

    /**
     * Parst gescannte QR-Payloads (internes Waiter-Format, Web-URL,
     * reine Tischnummern oder JSON), erkennt QR-Identifikatoren (qrid)
     * und führt den Waiter-Scan direkt aus.
     */
    fun parseAndScanQrPayload(rawPayload: String): RestaurantTable? {
        val payload = rawPayload.trim()
        if (payload.isEmpty()) return null

        // 0. Lokalisieren über die komplette Payload als qrCodeId
        val tableByQrId = tableLayoutManager.findTableByQrId(payload)
            ?: tableLayoutManager.tables.value.find { it.qrCodeId.equals(payload, ignoreCase = true) }
        // The whole trimmed payload is tried as a qrCodeId before any parameter parsing, so a
        // stored ID wins over any table= or seat= inside it. This seat lookup is case-sensitive,
        // unlike the later ones.
        if (tableByQrId != null) {
            var seat: Int? = null
            if (payload.contains("seat=")) {
                val seatRegex = Regex("seat=([0-9]+)")
                seat = seatRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
            }
            return scanTableForWaiter(tableByQrId.number, seat)
        }

        // 0.1 URL Parameter Parsing: qrid=...
        if (payload.contains("qrid=", ignoreCase = true)) {
            // The ID stops at the first character outside letters, digits, underscore and hyphen,
            // so "&seat=2" after it is not captured. If no table has this ID, parsing falls
            // through to the table number branches.
            val qridRegex = Regex("(?i)qrid=([A-Za-z0-9_\\-]+)")
            val qridMatch = qridRegex.find(payload)
            val qrid = qridMatch?.groupValues?.get(1)
            if (!qrid.isNullOrBlank()) {
                val tableByQridParam = tableLayoutManager.findTableByQrId(qrid)
                    ?: tableLayoutManager.tables.value.find { it.qrCodeId.equals(qrid, ignoreCase = true) }
                if (tableByQridParam != null) {
                    var seat: Int? = null
                    if (payload.contains("seat=", ignoreCase = true)) {
                        val seatRegexQrid = Regex("(?i)seat=([0-9]+)")
                        seat = seatRegexQrid.find(payload)?.groupValues?.get(1)?.toIntOrNull()
                    }
                    return scanTableForWaiter(tableByQridParam.number, seat)
                }
            }
        }

        var tableNum: Int? = null

        // 1. URL Parameter Parsing: table=...
        if (payload.contains("table=", ignoreCase = true)) {
            // Only one branch runs, in this order: table=, tisch=, JSON "table", prefix form, bare
            // number. The first match wins, so in a URL "...&table=7&seats=4" the result is 7.
            val tableRegex = Regex("(?i)table=([0-9]+)")
            tableNum = tableRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
        } else if (payload.contains("tisch=", ignoreCase = true)) {
            val tischRegex = Regex("(?i)tisch=([0-9]+)")
            tableNum = tischRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
        } else if (payload.contains("\"table\"", ignoreCase = true)) {
            // 2. JSON Parameter Parsing: "table": 4
            val jsonRegex = Regex("(?i)\"table\"\\s*:\\s*([0-9]+)")
            tableNum = jsonRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
        } else if (payload.matches(Regex("(?i)^(?:tisch|table|t)?\\s*[-_#]?\\s*([0-9]+)$"))) {
            // 3. Prefix-Pfad: tisch11, T-4, tisch_5, etc.
            val prefixRegex = Regex("(?i)^(?:tisch|table|t)?\\s*[-_#]?\\s*([0-9]+)$")
            tableNum = prefixRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
        } else {
            // 4. Reine Zahl
            tableNum = payload.toIntOrNull()
        }

        // Sitzplatz (seat=... oder platz=...) Parsing
        var seatNum: Int? = null
        // When both are present, seat= takes precedence over platz=.
        if (payload.contains("seat=", ignoreCase = true)) {
            val seatRegex = Regex("(?i)seat=([0-9]+)")
            seatNum = seatRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
        } else if (payload.contains("platz=", ignoreCase = true)) {
            val platzRegex = Regex("(?i)platz=([0-9]+)")
            seatNum = platzRegex.find(payload)?.groupValues?.get(1)?.toIntOrNull()
        }

        // The number is not checked here; scanTableForWaiter returns null for a number with no
        // table.
        if (tableNum != null) {
            return scanTableForWaiter(tableNum, seatNum)
        }

        return null
    }

    /**
     * Scannt einen Tisch für den Kellner: schaltet das Kellner-POS auf diesen Tisch um,
     * setzt ihn auf "OCCUPIED", falls er frei war, und verknüpft den Kellner mit
     * diesem Tisch samt Sitzplatznummer.
     */
    fun scanTableForWaiter(tableNumber: Int, seatNumber: Int? = null): RestaurantTable? {
        // An unknown table returns null before any scan state or alert is changed.
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber } ?: return null

        // 1. Setze den Tisch als aktiven Scan des Kellners
        _lastScannedTable.value = tableNumber
        // A null seat clears any seat chosen earlier.
        _lastScannedSeat.value = seatNumber

        // 2. Wechsle die Area im Kellner-POS (TableLayoutManager) auf diese Etage & Raum
        tableLayoutManager.selectFloor(table.floorId)
        tableLayoutManager.selectRoom(table.roomId)

        // 3. Markiere Tisch als belegt, wenn er frei war
        if (table.status == TableStatus.FREE) {
            tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED, 2)
        }

        val seatLabel = if (seatNumber != null) " (Sitz $seatNumber)" else ""
        _latestAlert.value = "Tisch ${table.number}$seatLabel (${table.floorCode} • ${table.roomName}) aktiv verknüpft"

        return table
    }

    /**
     * Nimmt eine neue Bestellung vom Gast (Self-Order gescannt) auf.
     */
    fun submitGuestOrder(
        tableNumber: Int,
        guestName: String,
        items: List<OrderItem>,
        paidOnline: Boolean,
        paymentMethod: PaymentMethod? = null,
        tipAmount: Double = 0.0,
        specialNotes: String = "",
        seatNumber: Int = 1
    ): com.dalvaria.pos.data.model.Order {
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        val floorName = table?.floorName ?: "Erdgeschoss"
        val roomName = table?.roomName ?: "Hauptgastraum"

        // 1. Rufe existierende offene Bestellung für den Tisch ab oder erzeuge eine neue
        var existingOrder = getOrderCallback(tableNumber)
        val guestNameWithSeat = "Gast Self-Order ($guestName • Platz $seatNumber)"
        // A new OPEN order is created only when the callback has none for the table. Guest name
        // and seat go into waiterName.
        if (existingOrder == null) {
            existingOrder = com.dalvaria.pos.data.model.Order(
                tableNumber = tableNumber,
                waiterId = "SYSTEM-GUEST",
                waiterName = guestNameWithSeat,
                status = com.dalvaria.pos.data.model.OrderStatus.OPEN
            )
        }

        // 2. Füge Artikel zur Bestellung hinzu und ordne sie dem Sitzplatz zu
        val pricedItems = items.map { item ->
            item.copy(seatNumber = seatNumber)
        }
        
        // New items are appended to the existing ones, and the tip adds to the order's earlier
        // tip.
        val updatedItems = existingOrder.items + pricedItems
        val finalOrder = existingOrder.copy(
            items = updatedItems,
            tipAmount = existingOrder.tipAmount + tipAmount
        )

        // 3. Order speichern
        saveOrderCallback(finalOrder)

        // 4. Setze Tisch in "Occupied"-Status
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED, 2)

        // This total covers only this submission, not the whole order. For example, items of 4.50
        // and 3.00 with a 1.00 tip give 8.50.
        val totalOrderValue = items.sumOf { it.totalPrice } + tipAmount

        // 5. Event für das Kellner-POS speichern (Gast-Bestellhistorie)
        val event = SelfOrderEvent(
            tableNumber = tableNumber,
            floorName = floorName,
            roomName = roomName,
            seatNumber = seatNumber,
            guestName = guestName,
            items = pricedItems,
            totalAmount = totalOrderValue,
            isPaidOnline = false,
            paidMethod = paymentMethod,
            tipAmount = tipAmount,
            notes = specialNotes,
            status = SelfOrderStatus.SUBMITTED
        )
        // The new event is put first, so the list stays newest first.
        _selfOrderEvents.value = listOf(event) + _selfOrderEvents.value

        // Locale.US forces a dot as the decimal separator, e.g. "8.50 €", whatever the device
        // locale.
        _latestAlert.value = "Neue Gast-Bestellung an Tisch $tableNumber (${table?.floorCode ?: "EG"} • $roomName • Platz $seatNumber): ${items.size} Artikel, ${String.format(Locale.US, "%.2f", totalOrderValue)} €"

        // 6. Online-Zahlung nicht unterstützt → Warnung statt Zahlungsverbuchung (after the order
        // alert, so the warning is the one shown)
        if (paidOnline && paymentMethod != null) {
            _latestAlert.value = "Hinweis: Online-Zahlung für Tisch $tableNumber ist nicht verfügbar – Bestellung bitte an der Kasse abrechnen."
        }

        return finalOrder
    }

    /**
     * Aktualisiert den Status einer eingegangenen Gast-Bestellung.
     */
    fun updateEventStatus(eventId: String, newStatus: SelfOrderStatus) {
        // An unknown id leaves the list unchanged. Every event with a matching id is updated.
        _selfOrderEvents.value = _selfOrderEvents.value.map { event ->
            if (event.id == eventId) event.copy(status = newStatus) else event
        }
    }
}

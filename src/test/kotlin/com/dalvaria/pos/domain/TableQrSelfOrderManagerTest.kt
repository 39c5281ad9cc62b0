package com.dalvaria.pos.domain

import android.app.Application
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TableStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TableQrSelfOrderManagerTest {
    @Test
    fun waiterScanAndGuestOrderQrAreHandedOnThroughTheCallbacks() {
        val layout = TableLayoutManager(scope = CoroutineScope(Dispatchers.Unconfined))
        layout.addTable(3, floorId = "floor-eg", roomId = "room-eg-main")
        val orders = mutableMapOf(3 to Order(tableNumber = 3, items = listOf(OrderItem(menuItemId = "m0", name = "Wasser", unitPrice = 2.5))))
        val payments = mutableListOf<Pair<Order, PaymentTransaction>>()
        val qr = TableQrSelfOrderManager(layout, { orders[it.tableNumber] = it }, { orders[it] }, { o, t -> payments += o to t })

        // The waiter scans the table sticker for seat 2.
        val payload = qr.getTableWaiterPayload(3, seatNumber = 2)
        // The payload carries the floor short name, room name, table number, seat count, QR id and
        // the chosen seat as query parameters.
        assertEquals("pos://table?floor=EG&room=Hauptgastraum&table=3&seats=4&qrid=QR-EG-T3&seat=2", payload)
        assertEquals(3, qr.parseAndScanQrPayload(payload)?.number)
        assertEquals(3 to 2, qr.lastScannedTable.value to qr.lastScannedSeat.value)
        assertEquals(TableStatus.OCCUPIED, layout.tables.value.single().status)
        // A payload naming a table that is not in the layout returns null.
        assertNull(qr.parseAndScanQrPayload("pos://table?table=99"))

        // A guest self-order reaches the till.
        val guestItems = listOf(OrderItem(menuItemId = "m1", name = "Spätzle „Haus“", unitPrice = 9.9, quantity = 2))
        qr.submitGuestOrder(3, "Mia", guestItems, paidOnline = true, paymentMethod = PaymentMethod.TAP_TO_PAY, tipAmount = 1.0, seatNumber = 2)
        val saved = orders.getValue(3)
        // The guest's line is appended after the existing one and keeps the given seat 2.
        assertEquals(listOf("Wasser" to 1, "Spätzle „Haus“" to 2), saved.items.map { it.name to it.seatNumber })
        assertEquals(1.0, saved.tipAmount, 0.0)
        // The event counts only the guest's part: 2 × 9.90 = 19.80, plus the 1.00 tip, gives
        // 20.80.
        assertEquals(20.8, qr.selfOrderEvents.value.single().totalAmount, 0.001)
        // A payment the guest claims to have made online is not booked; the till is told to collect it.
        assertEquals(emptyList<Any>(), payments)
        assertTrue(qr.latestAlert.value!!.startsWith("Hinweis: Online-Zahlung für Tisch 3"))
    }
}

/*
 * Drives the checkout screen and the direct club sale screen with payments signed by the local
 * signing service, card payments run on a local card terminal and receipts printed to a local
 * network printer. The app is started in the constructor, before the compose rule's activity
 * exists, with settings pointing at these servers. Each test waits for the TSE to be initialized,
 * pays through tags and keypad keys, then checks the transaction history, the journal orders, the
 * open orders and the table status. stop shuts the app first and the servers after it.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.PrinterConnectionType
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.printing.eventually
import com.dalvaria.pos.startApp
import com.dalvaria.pos.stop
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.FiskalySignDeStandIn
import com.dalvaria.stubs.NetworkPrinterStandIn
import com.dalvaria.stubs.ZvtTerminalStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Kasse and Theke with the started app, the cloud TSE, the ZVT terminal and a receipt printer as stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h1000dp")
@LazyApplication(LazyLoad.ON)
class CheckoutScreensTest {
    /**
     * New servers are created for each test instance and closed in stop.
     */
    private val signDe = FiskalySignDeStandIn()
    private val terminal = ZvtTerminalStandIn()
    private val printer = NetworkPrinterStandIn()
    // Started before the compose rule launches its activity, so the app starts with these settings.
    private val app: DalvaRiaApp = startApp(
        "fiskaly.base_url" to signDe.url, "fiskaly.api_key" to "test_key", "fiskaly.api_secret" to "test_secret",
        "fiskaly.tss_id" to "tss-1", "zvt.host" to "127.0.0.1", "zvt.port" to terminal.port.toString(), "zvt.password" to "123456",
    )

    @get:Rule val compose = createComposeRule()

    @After fun stop() {
        app.stop()
        listOf(signDe, terminal, printer).forEach { it.close() }
    }

    /** Table 5 with an open order; the checkout screen shown once the TSE is ready. */
    private fun checkoutTable(vararg items: OrderItem): Order {
        // Payments are signed, so the checkout is shown only once the TSE reports initialized.
        eventually({ app.cloudTseManager.getTseStatus().isInitialized }) { it }
        app.tableLayoutManager.addTable(5, floorId = "floor-eg", roomId = "room-eg-main")
        // The session order for table 5 gets the given items and is saved before the screen is
        // composed, so the screen opens on it.
        val order = app.initiateOrderSession(5).copy(items = items.toList()).also(app::saveOrder)
        compose.setContent { DalvaRiaPOSTheme { QuickCheckoutScreen() } }
        return order
    }

    /**
     * The menu item id is the item name, so items need no separate catalogue entries.
     */
    private fun item(name: String, price: Double, seat: Int = 1, qty: Int = 1) =
        OrderItem(menuItemId = name, name = name, unitPrice = price, seatNumber = seat, quantity = qty)

    /**
     * useUnmergedTree reaches tags that sit inside merged nodes such as buttons.
     */
    private fun tag(t: String): SemanticsNodeInteraction = compose.onNodeWithTag(t, useUnmergedTree = true)

    private fun text(t: String) = compose.onNodeWithText(t, substring = true, useUnmergedTree = true)

    /**
     * Allows 15 s because payment goes through TSE signing and, for cards, the terminal.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(15_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /** The payments once the screen shows the last one as paid (it does so after settling it). */
    private fun paid(): List<PaymentTransaction> {
        waitFor(hasText("Bezahlt:", substring = true))
        // Returns the app's transaction history in reverse order, read only after the screen shows
        // it as paid.
        return app.transactionHistory.value.reversed()
    }

    @Test
    fun tableIsPaidInCashWithChangeFromTheKeypad() {
        checkoutTable(item("Pils", 3.8, qty = 2), item("Schnitzel", 14.9))
        // Keys 5 and 0 enter 50 as the cash given. The bill is 2 × 3.8 + 14.9 = 22.5, so the
        // change is 50 − 22.5 = 27.5.
        listOf("5", "0").forEach { tag("btn_numpad_key_$it").performClick() }
        tag("btn_checkout_pay").performClick()

        val tx = paid().single()
        assertEquals(PaymentMethod.CASH, tx.method)
        assertEquals(22.5, tx.totalCharged, 0.001)
        assertEquals(27.5, tx.cashChange, 0.001)
        assertTrue(tx.tseSignature.isNotEmpty())
        // The screen shows amounts with a decimal comma and the euro sign.
        text("Rückgeld: 27,50 €").assertExists()
        // The table is settled: its order is closed and the table is free again.
        assertEquals(null, app.ordersState.value[5])
        assertEquals(TableStatus.FREE, app.tableLayoutManager.tables.value.single().status)
        assertEquals(listOf("Pils", "Schnitzel"), app.journalOrders.value.getValue(tx.id).items.map { it.name })
    }

    @Test
    fun cashBelowTheTotalIsRefusedAndTheTableStaysOpen() {
        // Kasse opens on the session's table 5, not on the lower table 2.
        app.tableLayoutManager.addTable(2, floorId = "floor-eg", roomId = "room-eg-main")
        app.saveOrder(Order(tableNumber = 2, items = listOf(item("Cola", 3.0))))
        val order = checkoutTable(item("Schnitzel", 14.9))
        // 10 is less than the 14.9 due, so the payment is refused.
        listOf("1", "0").forEach { tag("btn_numpad_key_$it").performClick() }
        tag("btn_checkout_pay").performClick()

        waitFor(hasText("ist kleiner als der fällige Betrag", substring = true))
        assertTrue(app.transactionHistory.value.isEmpty())
        // The open order of table 5 is left exactly as it was.
        assertEquals(order, app.ordersState.value[5])
    }

    @Test
    fun oneSeatIsPaidAndTheOtherSeatsStayAtTheTable() {
        checkoutTable(item("Pils", 3.8, seat = 1), item("Schnitzel", 14.9, seat = 2), item("Wasser", 2.5, seat = 2))
        tag("checkout_mode_BY_SEAT").performClick()
        // Seat 2 holds Schnitzel and Wasser: 14.9 + 2.5 = 17.4 is charged.
        text("2.").performClick()
        tag("btn_checkout_pay").performClick()

        val tx = paid().single()
        assertEquals(17.4, tx.totalCharged, 0.001)
        assertEquals(listOf("Schnitzel", "Wasser"), app.journalOrders.value.getValue(tx.id).items.map { it.name })
        // The Pils on seat 1 stays on the table's open order.
        assertEquals(listOf("Pils"), app.ordersState.value.getValue(5).items.map { it.name })
    }

    @Test
    fun tableIsSplitInThreeAndThePartsArePaidOneByOne() {
        // Three menus at 10.0 make 30.0 in all.
        checkoutTable(item("Menü", 10.0, qty = 3))
        tag("checkout_mode_SPLIT_EQUAL").performClick()
        tag("btn_checkout_split").performClick()
        compose.onNodeWithContentDescription("Plus").performClick()
        // After the plus click the split is for three people, so each part is 10.0.
        text("3 Personen").assertExists()
        text("Bargeld").performClick()
        for (n in 1..2) {
            tag("btn_execute_split_pay").performClick()
            // The next part is offered once this one is settled.
            compose.waitUntil(15_000) { app.transactionHistory.value.size == n }
            waitFor(hasTestTag("btn_execute_split_pay") and isEnabled())
        }
        // The third part settles the rest of the bill.
        tag("btn_execute_split_pay").performClick()

        val txs = paid()
        assertEquals(listOf(10.0, 10.0, 10.0), txs.map { it.totalCharged })
        assertTrue(txs.all { it.method == PaymentMethod.CASH })
        // After the last part the table is closed and the dialog gone.
        assertEquals(null, app.ordersState.value[5])
        assertEquals(TableStatus.FREE, app.tableLayoutManager.tables.value.single().status)
        tag("btn_execute_split_pay").assertDoesNotExist()
    }

    @Test
    fun freeSplitAmountAboveTheBillChargesTheBillOnly() {
        checkoutTable(item("Menü", 10.0, qty = 3))
        tag("checkout_mode_SPLIT_EQUAL").performClick()
        tag("btn_checkout_split").performClick()
        text("Freier Teilbetrag").performClick()
        // 50 is entered for a bill of 30; only the 30 due is charged.
        compose.onNodeWithTag("split_custom_amount").performTextInput("50")
        text("Bargeld").performClick()
        tag("btn_execute_split_pay").performClick()

        compose.waitUntil(15_000) { app.transactionHistory.value.isNotEmpty() }
        assertEquals(30.0, app.transactionHistory.value.single().totalCharged, 0.001)
    }

    @Test
    fun clubSaleOfTwoItemsIsPaidByCardAtTheTerminal() {
        eventually({ app.cloudTseManager.getTseStatus().isInitialized }) { it }
        compose.setContent { DalvaRiaPOSTheme { ClubSaleScreen() } }
        // Keys 4, 5, 0 enter 4,50, added as the first line at the preselected rate, which shows as
        // Getränke at 19 %.
        listOf("4", "5", "0").forEach { tag("direct_key_$it").performClick() }
        tag("btn_direct_add").performClick()
        tag("direct_rate_REDUCED_7").performClick()
        // After switching to the 7 % rate, 3 and 00 enter 3,00, which shows as Speisen; the total
        // is 4.5 + 3.0 = 7.5.
        listOf("3", "00").forEach { tag("direct_key_$it").performClick() }
        tag("btn_direct_add").performClick()
        tag("direct_total").assertExists()
        text("Karte").performClick()
        tag("btn_direct_pay").performClick()

        val tx = paid().single()
        assertEquals(PaymentMethod.CARD_TERMINAL, tx.method)
        assertEquals(7.5, tx.totalCharged, 0.001)
        // The last four card digits are those the terminal reports.
        assertEquals("1234", tx.cardLast4)
        val lines = app.journalOrders.value.getValue(tx.id).items
        assertEquals(listOf("Getränke" to TaxRate.REGULAR_19, "Speisen" to TaxRate.REDUCED_7), lines.map { it.name to it.taxRate })
        assertEquals(listOf(4.5, 3.0), lines.map { it.unitPrice })
        text("Bezahlt: 7,50 €").assertExists()
        // The sale is done: the cart is empty again.
        waitFor(hasTestTag("btn_direct_pay") and isNotEnabled())
    }

    @Test
    fun clubItemAddedWhileTheCardIsPaidStaysInTheCart() {
        eventually({ app.cloudTseManager.getTseStatus().isInitialized }) { it }
        compose.setContent { DalvaRiaPOSTheme { ClubSaleScreen() } }
        listOf("4", "5", "0").forEach { tag("direct_key_$it").performClick() }
        tag("btn_direct_add").performClick()
        text("Karte").performClick()
        // While the test holds the terminal stand-in's lock, the card payment cannot complete.
        synchronized(terminal) {
            tag("btn_direct_pay").performClick()
            listOf("3", "00").forEach { tag("direct_key_$it").performClick() }
            tag("btn_direct_add").performClick()
        }

        // Only the 4.5 item in the cart when paying was charged.
        assertEquals(4.5, paid().single().totalCharged, 0.001)
        // The item added during the card payment stays in the cart, so the pay button is enabled.
        tag("btn_direct_pay").assertIsEnabled()
    }

    @Test
    fun receiptAndHospitalityReceiptArePrinted() {
        // The receipt station is routed to the local printer, so receipts are sent to its address.
        app.printerRoutingManager.addCustomPrinter("Kasse", Station.RECEIPT, PrinterConnectionType.NETWORK_LAN, printer.address)
        checkoutTable(item("Schnitzel", 14.9))
        tag("btn_checkout_pay").performClick()
        paid()

        text("Beleg drucken").performClick()
        val receipt = printer.awaitPrinted(1).single()
        // The receipt text must contain the item and its price with a decimal comma.
        assertTrue(receipt, receipt.contains("Schnitzel") && receipt.contains("14,90"))

        tag("btn_bewirtung").performClick()
        // Each form field is found by its label together with a set-text action, so a label shown
        // elsewhere does not match.
        compose.onNode(hasSetTextAction() and hasText("Firma / Auftraggeber")).performTextInput("Muster GmbH")
        compose.onNode(hasSetTextAction() and hasText("Anlass")).performTextInput("Projektbesprechung")
        compose.onNode(hasSetTextAction() and hasText("Personen")).performTextInput("A. Kunde")
        tag("btn_bewirtung_drucken").performClick()
        val hospitality = printer.awaitPrinted(2)[1]
        assertTrue(hospitality, hospitality.contains("BEWIRTUNGSBELEG"))
        // Each label is followed by a line break and then the entered value.
        assertTrue(hospitality, hospitality.contains("Bewirtende Person:\nMuster GmbH"))
        assertTrue(hospitality, hospitality.contains("Bewirtete Personen:\nA. Kunde"))
        assertTrue(hospitality, hospitality.contains("Anlass der Bewirtung:\nProjektbesprechung"))
        text("Bewirtungsbeleg wird am Zahlgerät gedruckt.").assertExists()
    }
}

/*
 * Drives the tables screen against a freshly started app and checks the app's order state after
 * each click. The tests book, print, void and move orders through the UI. Every test first calls
 * show, which starts the app, places the given tables and sets the screen content. The navigation
 * callbacks only append a name to calls, so the tests can assert which screens were asked for and
 * in what order. The app is stopped after every test.
 */
package com.dalvaria.pos.ui.screens.tables

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.startApp
import com.dalvaria.pos.stop
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.NetworkPrinterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h900dp")
@LazyApplication(LazyLoad.ON)
class TablesScreenTest {
    // The compose rule starts the app with its host activity, so no settings of an earlier test are left.
    init { PresetSecrets.presets.clear() }

    @get:Rule val compose = createComposeRule()
    /**
     * Set by show; stop reads it after each test, so every test has to call show first.
     */
    private lateinit var app: DalvaRiaApp
    /**
     * Names of the navigation callbacks, in the order they fired.
     */
    private val calls = mutableListOf<String>()

    @After fun stop() = app.stop()

    /**
     * roomId maps each table number to its room. It is called once per table, in argument order,
     * so a lambda that creates a room runs only for the table it returns that room for.
     */
    private fun show(vararg tables: Int, roomId: (Int) -> String = { "room-eg-main" }) {
        app = startApp()
        tables.forEach { app.tableLayoutManager.addTable(it, floorId = "floor-eg", roomId = roomId(it)) }
        compose.setContent {
            DalvaRiaPOSTheme {
                // Each callback only records its name, so navigation is checked through calls
                // rather than by switching screens.
                TablesScreen(onCheckout = { calls += "kasse" }, onOpenRoomPlan = { calls += "raumplan" }, onTakeOrder = { calls += "bestellung" })
            }
        }
    }

    @Test
    fun bookedItemGoesToTheKitchenAndALineIsVoidedWithAReason() = NetworkPrinterStandIn().use { kitchen ->
        show(1)
        // With a single printer the till prints no kitchen slips, so the till has one of its own.
        app.printerRoutingManager.addCustomPrinter("Kasse", Station.RECEIPT, NETWORK_LAN, kitchen.address)
        // Both printers use the same address, so kitchen receives the slips of either station.
        app.printerRoutingManager.addCustomPrinter("Küche", Station.KITCHEN, NETWORK_LAN, kitchen.address)
        app.inventoryManager.saveOrUpdateItem(MenuItem(name = "Schnitzel", price = 14.5, categoryId = "speisen"))
        // Pils goes into the order directly, not through the screen, so it is the first line and
        // the Schnitzel booked below is the second.
        app.addItemToTableOrder(1, MenuItem(name = "Pils", price = 3.8, categoryId = "getraenke"), seatNumber = 1)

        compose.onNodeWithTag("table_card_1").performClick()
        compose.onNodeWithText("Artikel buchen").performClick()
        compose.onNodeWithTag("input_item_search").performTextInput("schni")
        compose.onNodeWithText("Schnitzel").performClick()
        compose.onNodeWithText("Abbrechen").performClick()
        // Cancel only closes the booking dialog; the tapped Schnitzel is already in the order by
        // then.
        assertEquals(listOf("Pils", "Schnitzel"), app.getOrderForTable(1)!!.items.map { it.name })

        compose.onNodeWithText("Bon senden").performClick()
        // single() fails unless exactly one slip is returned.
        assertTrue(kitchen.awaitPrinted(1).single().contains("1 x Schnitzel"))
        compose.onNodeWithText("Bestellbon gedruckt").assertExists()
        compose.onNodeWithText("OK").performClick()

        // The storno needs a reason; then the line stays in the order, voided with that reason.
        compose.onAllNodesWithContentDescription("Storno")[0].performClick()
        compose.onNodeWithText("Storno bestätigen").assertIsNotEnabled()
        compose.onNodeWithTag("input_storno_reason").performTextInput("Falsch boniert")
        compose.onNodeWithText("Storno bestätigen").performClick()
        // Index 0 of the Storno buttons belongs to the Pils line, the order's first item.
        val pils = app.getOrderForTable(1)!!.items.first()
        assertEquals(true to "Falsch boniert", pils.isStorno to pils.stornoReason)
        // The voided line no longer counts: 3.80 + 14.50 would be 18.30, and only the Schnitzel's
        // 14.50 remains.
        assertEquals(14.5, app.getOrderForTable(1)!!.totalAmount, 0.001)
    }

    @Test
    fun orderIsMovedToATableInAnotherRoomThenTakenAndPaidThere() {
        // Table 2 stands on the terrace, which is selected as it is made.
        show(1, 2) { if (it == 1) "room-eg-main" else app.tableLayoutManager.addRoom("floor-eg", "Terrasse").id }
        // Only table 1 holds an order; table 2 starts empty.
        app.addItemToTableOrder(1, MenuItem(name = "Pils", price = 3.8, categoryId = "getraenke"), seatNumber = 1)

        // The main room tab is clicked first, because the terrace became the selected room when it
        // was created.
        compose.onNodeWithTag("tab_room_Hauptgastraum").performClick()
        compose.onNodeWithText("2D Plan").performClick()
        compose.onNodeWithTag("plan_table_1").performClick()
        compose.onNodeWithText("Umsetzen").performClick()
        compose.onNodeWithText("Tisch 2").performClick()
        // Moving clears the source table, so table 1 has no order left and table 2 holds the Pils.
        assertNull(app.getOrderForTable(1))
        assertEquals(listOf("Pils"), app.getOrderForTable(2)!!.items.map { it.name })
        compose.onNodeWithText("Bestellung von Tisch 1 an Tisch 2 umgesetzt.").assertExists()

        // The panel now shows table 2.
        compose.onNodeWithText("Bestellaufnahme").performClick()
        // Opening order taking from the panel leaves the moved-to table as the last scanned table.
        assertEquals(2, app.tableQrSelfOrderManager.lastScannedTable.value)
        compose.onNodeWithText("Zum Bezahlmodus (Kasse) →").performClick()
        // Each navigation callback fired once, order taking before checkout.
        assertEquals(listOf("bestellung", "kasse"), calls)
    }

    @Test
    fun roomWithoutTablesLinksToTheRoomEditor() {
        // No tables are placed, so the room shows the link to the room editor instead of table
        // cards.
        show()
        compose.onNodeWithText("Tische im Raum-Konfigurator anlegen").performClick()
        assertEquals(listOf("raumplan"), calls)
    }
}

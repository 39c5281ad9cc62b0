/*
 * Exercises OrderTakingScreen against a started app whose menu is built in menu(). The menu holds
 * table 5, a food category, a drinks category with the bar as its station, a Schnitzel with sizes
 * and a required side-dish group, and a plain Cola. Each test first sets up the session or the
 * table's lines, then show() composes the screen with a narrow or wide ScreenInfo. Assertions read
 * app.ordersState, the inventory or the printers' received jobs, and the onCheckout callback only
 * counts calls in checkouts.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.ui.screens.StartedApp
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemOptionGroup
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.printing.eventually
import com.dalvaria.pos.ui.adaptive.LocalScreenInfo
import com.dalvaria.pos.ui.adaptive.ScreenInfo
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.NetworkPrinterStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The order taking screen with the started app: a table's order, a new category, the kitchen and bar ticket, the QR scan. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w900dp-h1400dp")
@LazyApplication(LazyLoad.ON)
class OrderTakingScreenTest {
    @get:Rule(order = 0) val started = StartedApp()
    /**
     * A getter rather than a stored value: field initializers run before the rules, so started.app
     * is read only once a test is running.
     */
    private val app get() = started.app
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Incremented by the screen's onCheckout; the ticket test expects exactly one call.
     */
    private var checkouts = 0

    /**
     * Must run inside a test, after the StartedApp rule has run. It returns the items as built,
     * and later lookups use their ids through the menu_item_card_ tag and menuItemId.
     */
    private fun menu(): Pair<MenuItem, MenuItem> {
        app.tableLayoutManager.addTable(5, floorId = "floor-eg", roomId = "room-eg-main")
        val inv = app.inventoryManager
        val food = inv.addCategory("Hauptgerichte")
        // defaultStation BAR sends the Cola to the bar printer in the ticket test. The food
        // category is created without a station, and its Schnitzel prints in the kitchen.
        val drinks = inv.addCategory("Getränke", defaultStation = Station.BAR)
        // Sizes plus a required option group are what make a tap on this item open the option
        // dialog. Normal and Pommes are preselected, so confirming the dialog untouched is
        // accepted, as the QR test does.
        val schnitzel = MenuItem(
            name = "Schnitzel", price = 14.9, categoryId = food.id,
            sizes = listOf(ItemSize(name = "Normal", isDefault = true), ItemSize(name = "Groß", priceModifier = 3.0)),
            optionGroups = listOf(ItemOptionGroup(title = "Beilage", isRequired = true,
                options = listOf(ItemOption(name = "Pommes", isDefault = true), ItemOption(name = "Salat", priceModifier = 1.0))))
        )
        // No sizes and no options, so a tap puts it straight onto the order.
        val cola = MenuItem(name = "Cola", price = 3.5, categoryId = drinks.id, isBeverage = true)
        inv.saveOrUpdateItem(schnitzel)
        inv.saveOrUpdateItem(cola)
        return schnitzel to cola
    }

    private fun show(wide: Boolean = false) = compose.setContent {
        DalvaRiaPOSTheme {
            // The wide ScreenInfo shows the category sidebar that the category test uses; the
            // other tests run narrow unless they ask for wide.
            CompositionLocalProvider(LocalScreenInfo provides if (wide) ScreenInfo(1400, 900) else ScreenInfo(400, 900)) {
                OrderTakingScreen(onCheckout = { checkouts++ })
            }
        }
    }

    @Test
    fun waiterTakesTheOrderOfATableWithOptionsCustomItemRemovalAndSeatChange() {
        val (schnitzel, cola) = menu()
        // The session fixes table 5 and seat 3 before the screen opens, so the first lines land
        // there.
        app.initiateOrderSession(5, seatNumber = 3)
        show()
        // Browse: the drinks category shows the cola only; a plain item goes straight on the order,
        // at first on the session's table and seat.
        compose.onNodeWithText("Getränke (1)").performClick()
        compose.onNodeWithText("Schnitzel").assertDoesNotExist()
        compose.onNodeWithText("Cola").performClick()
        // A second tap on the same plain item raises the existing line's quantity to 2 instead of
        // adding a new line.
        compose.onNodeWithText("Cola").performClick()
        // Switches the screen's seat to 2 for later items; the cola line already on seat 3 keeps
        // its seat.
        compose.onNodeWithText("Sitz 2").performClick()
        // Search finds across categories; an item with options opens the dialog.
        compose.onNodeWithTag("input_menu_search").performTextInput("schnitz")
        // The search finds Schnitzel for "schnitz" even though the drinks tab is selected.
        compose.onNodeWithTag("menu_item_card_${schnitzel.id}").performClick()
        compose.onNodeWithText("Groß (+3,00 €)").performClick()
        compose.onNodeWithText("Salat (+1,00 €)").performClick()
        // The dialog has its own seat row, and choosing Sitz 3 there overrides the screen's seat 2
        // for this line only. Limiting the match to nodes under the dialog avoids the screen's own
        // "Sitz 3".
        compose.onNode(hasText("Sitz 3") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Außer Haus").performClick()
        compose.onNodeWithTag("input_item_notes").performTextInput("ohne Zwiebeln")
        compose.onNodeWithTag("btn_confirm_add_item").performClick()
        // A custom item on the screen's seat.
        compose.onNodeWithTag("btn_custom_item").performClick()
        compose.onNodeWithTag("input_custom_name").performTextInput("Kuchen")
        compose.onNodeWithTag("input_custom_price").performTextInput("4,50")
        compose.onNodeWithText("Hinzufügen").performClick()
        compose.waitForIdle()

        // getValue throws if table 5 has no order. The destructuring relies on the lines being in
        // exactly this order: cola, schnitzel, cake.
        val lines = app.ordersState.value.getValue(5).items
        val (colaLine, schnitzelLine, cake) = lines
        assertEquals(listOf("Cola", "Schnitzel", "Kuchen"), lines.map { it.name })
        assertEquals(cola.id to 2, colaLine.menuItemId to colaLine.quantity)
        // The cola took the session seat, the schnitzel the dialog seat, and the cake the screen
        // seat.
        assertEquals(listOf(3, 3, 2), lines.map { it.seatNumber })
        assertEquals("Groß" to listOf("Salat"), schnitzelLine.selectedSize?.name to schnitzelLine.selectedOptions.map { it.name })
        assertEquals("ohne Zwiebeln" to DiningMode.TAKEAWAY, schnitzelLine.notes to schnitzelLine.diningMode)
        // 14.9 base + 3.0 for Groß + 1.0 for Salat = 18.9.
        assertEquals(18.9, schnitzelLine.effectiveUnitPrice, 1e-9)
        assertEquals(4.5, cake.unitPrice, 1e-9)

        // One cola off; the cake moves to seat 4.
        compose.onAllNodesWithContentDescription("Entfernen")[0].performClick()
        // Brings the cake line's seat control into view before clicking it.
        compose.onNodeWithTag("line_seat_${cake.id}").performScrollTo().performClick()
        compose.onNodeWithText("Gast 4").performClick()
        compose.onNodeWithText("Fertig").performClick()
        compose.waitForIdle()
        val after = app.ordersState.value.getValue(5)
        assertEquals(listOf(1, 1, 1), after.items.map { it.quantity })
        // Moving to seat 4 also sets seatLabel to "Gast 4".
        assertEquals(4 to "Gast 4", after.items[2].seatNumber to after.items[2].seatLabel)
        // 3.50 cola + 18.90 schnitzel + 4.50 cake = 26.90, shown with a decimal comma and the euro
        // sign.
        compose.onNodeWithTag("order_total").assertTextEquals("26,90 €")
    }

    @Test
    fun categoryIsCreatedFromTheSidebarButNotWithABlankName() {
        show(wide = true)
        // Needs the wide layout, since "+ Neue Kategorie" sits in the sidebar.
        compose.onNodeWithText("+ Neue Kategorie").performClick()
        compose.onNodeWithTag("input_category_name").performTextInput("   ")
        // A name made only of spaces leaves Save disabled, and clicking it then does nothing.
        compose.onNodeWithText("Speichern").assertIsNotEnabled().performClick()
        assertTrue(app.inventoryManager.categories.value.isEmpty())
        // This is appended to the three spaces, giving "   Vorspeisen". The stored name is
        // "Vorspeisen", so the name is trimmed before saving.
        compose.onNodeWithTag("input_category_name").performTextInput("Vorspeisen")
        compose.onNodeWithText("Speichern").performClick()
        compose.waitForIdle()
        assertEquals(listOf("Vorspeisen"), app.inventoryManager.categories.value.map { it.name })
        // The sidebar tag is built from the stored, trimmed name.
        compose.onNodeWithTag("category_sidebar_item_Vorspeisen").assertExists()
    }

    @Test
    fun ticketGoesToKitchenAndBarOnceThenToCheckout() {
        val (schnitzel, cola) = menu()
        // use closes both printers when the block ends, including when an assertion fails.
        NetworkPrinterStandIn().use { kitchen ->
            NetworkPrinterStandIn().use { bar ->
                app.printerRoutingManager.addCustomPrinter("Küche", Station.KITCHEN, NETWORK_LAN, kitchen.address)
                app.printerRoutingManager.addCustomPrinter("Theke", Station.BAR, NETWORK_LAN, bar.address)
                // The lines are added through the app rather than the screen and are not yet
                // printed, so the screen still has to select Tisch 5 itself.
                app.addItemToTableOrder(5, schnitzel, 1, selectedSize = schnitzel.sizes[0])
                app.addItemToTableOrder(5, cola, 2)
                show(wide = true)
                compose.onNodeWithText("Tisch 5").performClick()
                // One press splits the lines by station: the kitchen job holds the Schnitzel, the
                // bar job the Cola, and each line gets its kitchen or bar flag.
                compose.onNodeWithText("An Küche (Bon)").performClick()
                assertTrue(kitchen.awaitPrinted(1).single().contains("Schnitzel"))
                assertTrue(bar.awaitPrinted(1).single().contains("Cola"))
                assertTrue(app.ordersState.value.getValue(5).items.all { it.isPrintedKitchen || it.isPrintedBar })
                // Both tickets are in the fiscal audit log.
                val logged = eventually({ runBlocking { app.database.bsiAuditLogDao().getAllAuditLogsOrderedAsc() }.map { it.eventType } }) { it.size >= 2 }
                assertEquals(listOf("PRINT_DISPATCH", "PRINT_DISPATCH"), logged)
                // Nothing new: a second send prints nothing.
                compose.onNodeWithText("An Küche (Bon)").performClick()
                compose.onNodeWithText("Keine neuen Positionen für Küche oder Theke").assertExists()
                compose.onNodeWithText("Zur Kasse →").performClick()
                assertEquals(1, checkouts)
                // Still two jobs in total, one per printer, which proves the second press printed
                // nothing.
                assertEquals(2, kitchen.jobs.size + bar.jobs.size)
            }
        }
    }

    @Test
    fun tableIsPickedByItsQrCodeThroughTheScanner() {
        val (schnitzel, _) = menu()
        // Table 7 is added beside table 5 from menu(), so the scan has to pick the right one.
        app.tableLayoutManager.addTable(7, floorId = "floor-eg", roomId = "room-eg-main")
        show()
        compose.onNodeWithContentDescription("Scan").performClick()
        compose.onNodeWithText("Tastatur / Manuell").performClick()
        // The payload for table 7, seat 3 is typed into the manual field.
        compose.onNodeWithTag("input_manual_table_qr").performTextInput(app.tableQrSelfOrderManager.getTableWaiterPayload(7, 3))
        compose.onNodeWithText("Prüfen").performClick()
        compose.onNodeWithTag("btn_confirm_scanned_table").performClick()
        // The scanned table and seat are the screen's: the next item goes there, through the option dialog too.
        compose.onNodeWithText("Schnitzel").performClick()
        // Confirming with the defaults is enough, because the required side-dish group already has
        // Pommes preselected.
        compose.onNodeWithTag("btn_confirm_add_item").performClick()
        compose.waitForIdle()
        val line = app.ordersState.value.getValue(7).items.single()
        assertEquals(schnitzel.id to 3, line.menuItemId to line.seatNumber)
        // Nothing was added to table 5 from menu().
        assertEquals(null, app.ordersState.value[5])
    }
}

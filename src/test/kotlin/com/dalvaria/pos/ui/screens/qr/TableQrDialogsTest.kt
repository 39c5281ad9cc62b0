/*
 * Tests the waiter's table QR scanner dialog and the sticker dialog against an app started inside
 * each test by startApp() and stopped in stop(). showScanner() starts the app, adds table 4,
 * composes the scanner with callbacks that append to calls, and switches to manual entry. Each
 * scanner test then types a code, checks it, and confirms or is refused, reading the table, order
 * and last-scan state from the app. The sticker test instead sends the sticker to a receipt
 * printer and reads back the printed text.
 */
package com.dalvaria.pos.ui.screens.qr

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.startApp
import com.dalvaria.pos.stop
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.NetworkPrinterStandIn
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

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h900dp")
@LazyApplication(LazyLoad.ON)
class TableQrDialogsTest {
    // The compose rule starts the app with its host activity, so no settings of an earlier test are left.
    init { PresetSecrets.presets.clear() }

    @get:Rule val compose = createComposeRule()
    /**
     * Assigned by showScanner() or by the sticker test before use; stop() reads it.
     */
    private lateinit var app: DalvaRiaApp
    /**
     * Records the dialog callbacks in the order they fire: "Tisch N" for a scanned table and "zu"
     * for dismissal.
     */
    private val calls = mutableListOf<String>()

    @After fun stop() = app.stop()

    private fun showScanner() {
        app = startApp()
        app.tableLayoutManager.addTable(4, floorId = "floor-eg", roomId = "room-eg-main")
        compose.setContent {
            DalvaRiaPOSTheme {
                WaiterTableQrScannerDialog(onDismiss = { calls += "zu" }, onTableScanned = { calls += "Tisch ${it.number}" })
            }
        }
        // Without a camera (Robolectric has none) the code is typed.
        compose.onNodeWithText("Kamera aktivieren").assertExists()
        compose.onNodeWithText("Tastatur / Manuell").performClick()
    }

    @Test
    fun typedTableCodeStartsAnOrderSessionWithGuestsAndSeat() {
        showScanner()
        // The code is typed in lowercase and still resolves to table 4.
        compose.onNodeWithTag("input_manual_table_qr").performTextInput("qr-eg-t4")
        compose.onNodeWithText("Prüfen").performClick()
        // Each "Mehr" adds a guest to the starting count of one, so two presses give 3. P2 then
        // picks seat 2.
        repeat(2) { compose.onNodeWithContentDescription("Mehr").performClick() }
        compose.onNodeWithText("P2").performClick()
        compose.onNodeWithText("Bestellsession starten (Tisch 4)").performClick()

        // The scanned table is reported before the dialog dismisses itself.
        assertEquals(listOf("Tisch 4", "zu"), calls)
        // Starting the session creates an order for table 4 and marks the table occupied with the
        // chosen guest count.
        assertTrue(app.getOrderForTable(4) != null)
        val table = app.tableLayoutManager.tables.value.single()
        assertEquals(TableStatus.OCCUPIED to 3, table.status to table.guestCount)
        // The manager keeps both the table and the seat of the last scan.
        assertEquals(4 to 2, app.tableQrSelfOrderManager.lastScannedTable.value to app.tableQrSelfOrderManager.lastScannedSeat.value)
    }

    @Test
    fun tableChosenByChipAfterARescanStartsWithItsOwnGuestsAndNoSeat() {
        showScanner()
        // This table is added after the dialog is composed, and its chip is still offered below.
        app.tableLayoutManager.addTable(2, floorId = "floor-eg", roomId = "room-eg-main", seats = 2)
        compose.onNodeWithTag("input_manual_table_qr").performTextInput("qr-eg-t4")
        compose.onNodeWithText("Prüfen").performClick()
        repeat(2) { compose.onNodeWithContentDescription("Mehr").performClick() }
        compose.onNodeWithText("P4").performClick()
        // Rescanning discards table 4's result together with its guest count and seat P4.
        compose.onNodeWithText("Neu scannen").performClick()
        // Matched as a substring, because the chip's text continues after "Tisch 2 (".
        compose.onNodeWithText("Tisch 2 (", substring = true).performClick()
        compose.onNodeWithText("Bestellsession starten (Tisch 2)").performClick()

        val table = app.tableLayoutManager.tables.value.single { it.number == 2 }
        // Table 2 starts with one guest and no seat, so nothing from the discarded scan carries
        // over.
        assertEquals(1 to null, table.guestCount to app.tableQrSelfOrderManager.lastScannedSeat.value)
    }

    @Test
    fun unknownCodeIsRefused() {
        showScanner()
        // Recognised as a QR code but matched to no table, so confirming stays disabled and
        // neither callback runs.
        compose.onNodeWithTag("input_manual_table_qr").performTextInput("QR-OG-T99")
        compose.onNodeWithText("Prüfen").performClick()
        compose.onNodeWithText("QR-Code erkannt, aber keinem Tisch zugeordnet").assertExists()
        compose.onNodeWithTag("btn_confirm_scanned_table").assertIsNotEnabled()
        assertTrue(app.ordersState.value.isEmpty() && calls.isEmpty())
    }

    @Test
    fun stickerOfATableSeatIsPrintedOnTheReceiptPrinter(): Unit = NetworkPrinterStandIn().use { printer ->
        app = startApp()
        app.printerRoutingManager.addCustomPrinter("Kasse", Station.RECEIPT, NETWORK_LAN, printer.address)
        app.tableLayoutManager.addTable(3, floorId = "floor-eg", roomId = "room-eg-main")
        compose.setContent { DalvaRiaPOSTheme { TableQrStickerDialog(onDismiss = {}) } }

        // Printing is disabled until a table is chosen.
        compose.onNodeWithTag("btn_print_qr_sticker").assertIsNotEnabled()
        // The chip names the table followed by its floor and room.
        compose.onNodeWithText("Tisch 3 (EG • Haupt", substring = true).performClick()
        compose.onNodeWithText("Sitz 2").performClick()
        compose.onNodeWithText("Aufkleber drucken").performClick()

        val label = printer.awaitPrinted(1).single()
        // The printout opens with the table, floor and room, seat with guest label, and QR id, one
        // per line, and it contains the QR payload including the seat. The label is passed as the
        // assertion message, so a failure shows what was printed.
        assertTrue(label, label.startsWith("Tisch 3\nEG - Hauptgastraum\nSitz 2 (Gast 2)\nQR-EG-T3\n"))
        assertTrue(label, "[QR pos://table?floor=EG&room=Hauptgastraum&table=3&seats=4&qrid=QR-EG-T3&seat=2]" in label)
        compose.onNodeWithText("Aufkleber für Tisch 3 gedruckt").assertExists()
        Unit
    }
}

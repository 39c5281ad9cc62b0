/*
 * Checks the receipt journal screen. Two direct sales are recorded through the app, and the screen
 * lists them, opens one and prints it to a receipt printer. It also saves a DSFinV-K ZIP and a
 * booking CSV into a temporary folder, through the activity result registry that picker provides.
 * The printer and the folder are fields created per test instance, and both are closed or deleted
 * after each test.
 */
package com.dalvaria.pos.ui.screens.receipts

import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.ui.screens.DocumentPicker
import com.dalvaria.pos.ui.screens.StartedApp
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.NetworkPrinterStandIn
import java.nio.file.Files
import java.util.zip.ZipFile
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
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class TseJournalScreenTest {
    @get:Rule(order = 0) val started = StartedApp()
    @get:Rule(order = 1) val compose = createComposeRule()
    /**
     * Receives the receipt printer's jobs at till.address.
     */
    private val till = NetworkPrinterStandIn()
    private val dir = Files.createTempDirectory("exports").toFile()

    @After fun close() { till.close(); dir.deleteRecursively() }

    /**
     * Builds a one-line order on table 0 and pays it in full. The payment is backdated by daysAgo
     * days of 86,400,000 ms each, so 3 days is 259,200,000 ms. The transaction is returned, and
     * its id is the text the journal shows.
     */
    private fun sale(name: String, price: Double, method: PaymentMethod, daysAgo: Int) =
        Order(tableNumber = 0, items = listOf(OrderItem(menuItemId = name, name = name, unitPrice = price))).let { order ->
            PaymentTransaction(orderId = order.id, tableNumber = 0, amount = price, method = method,
                timestamp = System.currentTimeMillis() - daysAgo * 86_400_000L).also { started.app.recordDirectSale(order, it) }
        }

    /**
     * Polls for up to 10 seconds until any node contains the text, since the export's confirmation
     * is not guaranteed right after the click.
     */
    private fun awaitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun receiptsAreListedOpenedPrintedAndExportedAsDsfinvkZipAndDatevCsv() {
        val app = started.app
        app.printerRoutingManager.addCustomPrinter("Kasse", Station.RECEIPT, NETWORK_LAN, till.address)
        // Recorded newest first, listed by time: the older sale stays below.
        val today = sale("Pils", 4.0, PaymentMethod.CASH, 0)
        val older = sale("Cola", 3.5, PaymentMethod.CARD_TERMINAL, 3)
        // The screen's document requests are answered through picker, and the exported files are
        // then read from dir.
        val picker = DocumentPicker(dir)
        compose.setContent {
            DalvaRiaPOSTheme { CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) { TseJournalScreen() } }
        }

        compose.onNodeWithText("2 Belege").assertExists()
        val listed = compose.onAllNodes(hasText(today.id) or hasText(older.id)).fetchSemanticsNodes()
        // Semantics nodes come back in layout order, so today's receipt must come before the older
        // one.
        assertEquals(listOf(today.id, older.id), listed.map { it.config[SemanticsProperties.Text].first().text })
        compose.onNodeWithText(today.id).performClick()
        compose.onNodeWithText("Pils", substring = true).assertExists()
        // Prints the opened receipt on the receipt printer; WEITER then closes it.
        compose.onNodeWithText("DRUCKEN").performClick()
        assertTrue(till.awaitPrinted(1).single().contains("Pils"))
        compose.onNodeWithText("WEITER").performClick()

        compose.onNodeWithText("DSFinV-K").performClick()
        // The range is switched from today to the last 7 days; only the wider range covers the
        // three-day-old Cola.
        compose.onNodeWithText("Heute (Kassen-Nachschau)").performClick()
        compose.onNodeWithText("Letzte 7 Tage").performClick()
        compose.onNodeWithText("DSFinV-K speichern").performClick()
        awaitText("Export gespeichert")
        // Exactly one ZIP is expected in dir, and its lines.csv must mention both sold items.
        val zip = ZipFile(dir.listFiles { f -> f.name.endsWith(".zip") }!!.single())
        val lines = zip.getInputStream(zip.getEntry("lines.csv")).reader().readText()
        assertTrue(lines, lines.contains("Pils") && lines.contains("Cola"))

        compose.onNodeWithText("Beraternr.").performTextInput("1234567")
        compose.onNodeWithText("Mandantennr.").performTextInput("12345")
        compose.onNodeWithText("DATEV-CSV speichern").performClick()
        awaitText("DATEV-Buchungsstapel gespeichert")
        // The file is read as ISO-8859-1 and split into rows at CRLF.
        val csv = dir.listFiles { f -> f.name.endsWith(".csv") }!!.single().readText(Charsets.ISO_8859_1).split("\r\n")
        // In the header row, field 0 is the quoted format marker, and fields 10 and 11 are the two
        // numbers typed above.
        assertEquals(listOf("\"EXTF\"", "1234567", "12345"), csv[0].split(";").let { listOf(it[0], it[10], it[11]) })
        // Amounts are written with a decimal comma and two decimals at the start of a booking row:
        // 4.0 as "4,00" and 3.5 as "3,50".
        assertTrue(csv.any { it.startsWith("4,00;") } && csv.any { it.startsWith("3,50;") })
        // Both typed numbers are also stored in secretStore under these keys.
        assertEquals("1234567" to "12345", app.secretStore.get("datev.berater") to app.secretStore.get("datev.mandant"))
    }
}

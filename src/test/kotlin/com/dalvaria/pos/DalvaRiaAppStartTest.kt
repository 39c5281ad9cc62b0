/*
 * Checks what DalvaRiaApp.onCreate sets up once Robolectric builds the app from the manifest: open
 * orders and the payment journal reloaded on the next start, the daily backup, binding a built-in
 * receipt printer, setting up the cloud TSE and watching the licence. Each test starts the app
 * through startApp with preset settings and keeps it in app so the @After step stops it; results
 * made in the background are read through waitFor.
 */
package com.dalvaria.pos

import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.PrinterConnectionType.SUNMI_INTERNAL
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.diagnostics.DiagnosticsManager
import com.dalvaria.stubs.FiskalySignDeStandIn
import com.dalvaria.stubs.LicenseServerStandIn
import com.sunmi.peripheral.printer.SunmiPrinterStandIn
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowBuild

/** What DalvaRiaApp.onCreate starts, with the application built by Robolectric from the manifest. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"])
@LazyApplication(LazyLoad.ON)
class DalvaRiaAppStartTest {
    private var app: DalvaRiaApp? = null

    /**
     * Closes the database and loops so the next test starts afresh.
     */
    @After fun stop() { app?.stop() }

    @Test
    fun nextStartRestoresOpenOrdersWithTheirTablesOccupiedAndLoadsThePaymentJournal() {
        // Starts with no preset settings.
        val first = startApp().also { app = it }
        // Adding a table also creates its floor; both are written to the database in the
        // background.
        first.tableLayoutManager.addTable(5, floorId = "floor-eg", roomId = "room-eg-main")
        val db = first.database
        // Waits until there is one floor row and one table row, so the restart reads a stored
        // layout.
        waitFor({ runBlocking { db.floorDao().getAllFloors().size + db.tableDao().getAllTables().size } }) { it == 2 }
        // Only in the database: the open order of table 5, and a sale in the payment journal.
        val open = Order(tableNumber = 5, items = listOf(OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 3.8)))
        // persist writes only to the database, so the open order reaches ordersState only through
        // the next start.
        first.openOrderStore.persist(open)
        val sale = Order(tableNumber = 0, items = listOf(OrderItem(menuItemId = "m2", name = "Cola", unitPrice = 3.5)))
        val tx = PaymentTransaction(orderId = sale.id, tableNumber = 0, amount = 3.5, method = PaymentMethod.CASH)
        // The direct sale goes into the payment journal in the database.
        first.recordDirectSale(sale, tx)

        // Restart keeps the database, so this start reads what the first one wrote.
        val next = first.restart().also { app = it }
        // The open order is back in memory with its id and items.
        assertEquals(listOf(open.id to listOf("Pils")), next.ordersState.value.values.map { it.id to it.items.map { i -> i.name } })
        // The table is stored as occupied (the layout is loaded in the background, so the stored state is the one to read).
        assertEquals("OCCUPIED", waitFor({ runBlocking { db.tableDao().getAllTables() }.single().status }) { it == "OCCUPIED" })
        // History loads in the background, so waitFor polls until it is not empty.
        assertEquals(listOf(tx), waitFor({ next.transactionHistory.value }) { it.isNotEmpty() })
        // The journal entry keeps the sale's items.
        assertEquals(listOf("Cola"), next.journalOrders.value.getValue(tx.id).items.map { it.name })
    }

    /**
     * Checks that setting a backup password starts the daily backup at once.
     */
    @Test
    fun dailyBackupIsWrittenOnceABackupPasswordIsSet() {
        val app = startApp().also { app = it }
        // No backup exists before a password is set.
        assertNull(app.backupManager.lastAutoBackupAt())
        // Setting the password starts the first automatic backup in the background.
        app.setBackupPassword("korrekt-pferd-batterie")
        assertTrue(waitFor({ app.backupManager.lastAutoBackupAt() }) { it != null } != null)
        // Backups are written to the backups directory under filesDir.
        val files = File(app.filesDir, "backups").listFiles()!!.toList()
        // A single file: dalvaria, then eight digits, a dash, six digits and the .gtbk extension.
        assertTrue(files.single().name.matches(Regex("dalvaria-\\d{8}-\\d{6}\\.gtbk")))
        // The backup opens with the password, and the audit log records it.
        runBlocking { app.backupManager.restore(files.single().readBytes(), "korrekt-pferd-batterie".toCharArray()) }
        // Audit writes are in the background; waitFor returns as soon as the first entry appears.
        val events = waitFor({ runBlocking { app.database.bsiAuditLogDao().getAllAuditLogsOrderedAsc() } }) { it.isNotEmpty() }
        assertEquals(listOf(BsiAuditEventType.BACKUP_CREATED.code), events.map { it.eventType })
    }

    /**
     * Checks that a device with the SUNMI manufacturer gets its built-in printer as the receipt
     * printer.
     */
    @Test
    fun onASunmiTheBuiltInPrinterIsBoundAndBecomesTheReceiptPrinter() {
        // Set before the start, because onCreate checks the manufacturer.
        ShadowBuild.setManufacturer("SUNMI")
        // Paper code 2 is read as 80 mm paper; the device is registered before the start so
        // onCreate can bind it.
        val device = SunmiPrinterStandIn(paperCode = 2).also { SunmiPrinterStandIn.device = it }
        val app = startApp().also { app = it }
        // The built-in printer is the only printer after the start.
        val printer = app.printerRoutingManager.printers.value.single()
        // It connects as SUNMI_INTERNAL, serves the RECEIPT station and has 80 mm paper.
        assertEquals(listOf(SUNMI_INTERNAL, Station.RECEIPT, 80), listOf(printer.connectionType, printer.station, printer.paperWidthMm))
        val sale = Order(tableNumber = 0, items = listOf(OrderItem(menuItemId = "m2", name = "Cola", unitPrice = 3.5)))
        val tx = PaymentTransaction(orderId = sale.id, tableNumber = 0, amount = 3.5, method = PaymentMethod.CASH)
        app.recordDirectSale(sale, tx)
        // The receipt goes to the built-in printer, since it is the receipt printer.
        assertEquals("Beleg wird am Zahlgerät gedruckt.", app.printReceiptForTransaction(tx))
        // Printing is in the background; the single job must hold the sale's item.
        assertTrue(waitFor({ device.printed.toList() }) { it.isNotEmpty() }.single().contains("Cola"))
    }

    /**
     * The TSE server runs locally; use closes it at the end.
     */
    @Test
    fun cloudTseIsInitialisedFromStoredSettings() = FiskalySignDeStandIn().use { signDe ->
        val app = startApp(
            "fiskaly.base_url" to signDe.url, "fiskaly.api_key" to "test_key",
            "fiskaly.api_secret" to "test_secret", "fiskaly.tss_id" to "tss-1",
        ).also { app = it }
        // Initialisation runs in the background from the stored settings.
        assertTrue(waitFor({ app.cloudTseManager.getTseStatus().isInitialized }) { it })
        // The server has the stored TSS id in state INITIALIZED.
        assertEquals("INITIALIZED", signDe.tss.getValue("tss-1").state)
        // The app registered its client on the server under defaultClientId with its own serial
        // number.
        assertEquals(app.cloudTseManager.clientSerialNumber(), signDe.tss.getValue("tss-1").clients[app.cloudTseManager.defaultClientId])
    }

    /**
     * The licence server runs locally; use closes it at the end.
     */
    @Test
    fun licenceStatusIsWatchedAndWithoutALicenceNoTseIsFetched() = LicenseServerStandIn().use { licence ->
        val app = startApp("license.server" to licence.url, "license.key" to "GT-AAAAA-BBBBB-CCCCC-DDDDD").also { app = it }
        // Three seconds after the start the licence state goes into the diagnostics.
        val snapshot = waitFor({ app.secretStore.get(DiagnosticsManager.K_LICENSE) }) { it != null }
        // A key that was never activated is reported as NOT_ACTIVATED.
        assertEquals("NOT_ACTIVATED", JSONObject(snapshot!!).getString("state"))
        // A licence that does not allow work sets up no TSE and asks the licence server for nothing.
        assertNull(app.autoTseMessage)
        // No request at all reached the licence server.
        assertTrue(licence.requests.isEmpty())
    }
}

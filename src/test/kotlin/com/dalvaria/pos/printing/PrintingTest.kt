/*
 * Tests PrinterRoutingManager with DefaultPrinterTransport. LAN printers listening locally receive
 * kitchen, bar and receipt slips and give back what they printed as text; the built-in printer
 * path goes through SunmiInnerPrinter. The first test also covers the job history, the audit log,
 * online checks and keeping printers and category routing in the secret store. The second covers
 * paper-out, and the third checks the bytes of a Code 128 barcode. eventually polls for state that
 * the router updates asynchronously.
 */
package com.dalvaria.pos.printing

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PrintJobStatus
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.PrinterConnectionType.SUNMI_INTERNAL
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.domain.DefaultPrinterTransport
import com.dalvaria.pos.domain.PrinterRoutingManager
import com.dalvaria.pos.hardware.sunmi.SunmiInnerPrinter
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.NetworkPrinterStandIn
import com.sunmi.peripheral.printer.SunmiPrinterStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/** Waits up to 5 s for [get] to give a value that [ok] accepts. */
fun <T> eventually(get: () -> T, ok: (T) -> Boolean): T {
    // The deadline is fixed on entry and checked only after each get. So get always runs at least
    // once, and the last value is returned even if ok never accepted it, leaving the caller's
    // assertion to fail on it.
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        val v = get()
        if (ok(v) || System.currentTimeMillis() > end) return v
        // At 20 ms per round this is about 250 tries within the 5 s.
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrintingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Three listeners, taken apart in the first test as the kitchen, bar and till printers.
     */
    private val printers = List(3) { NetworkPrinterStandIn() }
    /**
     * In-memory Room database, here used only for the audit log rows.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()

    @After fun close() { printers.forEach { it.close() }; db.close() }

    @Test
    fun slipsRouteByCategoryAndGoAsEscPosToTheLanPrinters() {
        val (kitchenPr, barPr, tillPr) = printers
        val store = InMemorySecretStore()
        val category = mapOf("m-pils" to "cat-drinks", "m-schnitzel" to "cat-food")
        // The lambda maps a menuItemId to its category id and gives null for unknown items.
        val router = PrinterRoutingManager(store, DefaultPrinterTransport(), { category[it] })
        router.auditLoggingService = BsiSecureAuditLoggingService { db }
        val kitchen = router.addCustomPrinter("Küche", Station.KITCHEN, NETWORK_LAN, kitchenPr.address)
        val bar = router.addCustomPrinter("Theke", Station.BAR, NETWORK_LAN, barPr.address)
        router.addCustomPrinter("Kasse", Station.RECEIPT, NETWORK_LAN, tillPr.address)
        // Only the drinks category is bound to a printer.
        router.setCategoryPrinter("cat-drinks", bar.id)

        val order = Order(tableNumber = 7, waiterName = "Kim", items = listOf(
            OrderItem(menuItemId = "m-schnitzel", name = "Schnitzel", unitPrice = 14.5, quantity = 2, notes = "ohne Zwiebeln"),
            // The category sends the beer to the bar although its station says kitchen.
            OrderItem(menuItemId = "m-pils", name = "Pils", unitPrice = 3.8, station = Station.KITCHEN),
        ))
        val jobs = router.routeAndPrintOrder(order, floorName = "EG", roomName = "Saal")
        // One job per printer that got items, kitchen first and bar second.
        assertEquals(listOf(kitchen.id, bar.id), jobs.map { it.printerId })
        val kitchenSlip = kitchenPr.awaitPrinted(1).single()
        assertTrue(kitchenSlip, kitchenSlip.startsWith("*** KUECHENBON ***\n"))
        // The header joins table, floor and room. An item note is printed indented with "!" under
        // its item.
        assertTrue(kitchenSlip, "Tisch 7 (EG / Saal)\nBedienung: Kim\n" in kitchenSlip && "2 x Schnitzel\n    ! ohne Zwiebeln\n" in kitchenSlip)
        assertTrue(barPr.awaitPrinted(1).single().contains("*** THEKENBON ***\n") )

        // The receipt comes out as given, with the TSE code as a QR code, and is cut.
        val text = "Summe 12,50 €\nGrüße an „Gäste“ – danke"
        assertTrue(router.printReceipt(text, "V0;TSE-1;42", "R-1"))
        // The receipt text comes out unchanged, followed by a label line, the QR content and a
        // cut.
        assertEquals("$text\nTSE-Pruefcode\n[QR V0;TSE-1;42]\n[CUT]", tillPr.awaitPrinted(1).single())

        router.reprintSlip(jobs.first().id)
        // The reprint is the kitchen printer's second slip and is marked as a copy.
        assertTrue(kitchenPr.awaitPrinted(2)[1].contains("*** KOPIE ***"))
        router.testPrint(bar.id)
        assertTrue(barPr.awaitPrinted(2)[1].startsWith("DalvaRia POS - Testdruck\n"))

        // Waits until every job is COMPLETED. Five slips were printed (kitchen, bar, receipt, copy
        // and test), so five audit rows are expected too.
        val recent = eventually({ router.recentJobs.value }) { l -> l.all { it.status == PrintJobStatus.COMPLETED } }
        // The list is newest first: test print, reprint, receipt R-1, then the order's two
        // original slips.
        assertEquals(listOf("TEST", order.id, "R-1", order.id, order.id), recent.map { it.orderId })
        assertTrue(recent.all { it.status == PrintJobStatus.COMPLETED })
        // Every printed slip went into the audit log.
        assertEquals(5L, eventually({ runBlocking { db.bsiAuditLogDao().getAuditLogCount() } }) { it == 5L })

        // A printer that does not answer is reported offline; a reachable one with its latency. Nothing listens
        // on port 9 here, and a port below the ephemeral range cannot connect to itself.
        router.addCustomPrinter("Grill", Station.GRILL, NETWORK_LAN, "127.0.0.1:9")
        // No check is called explicitly; the test waits until every printer has left the
        // not-yet-checked status.
        val checked = eventually({ router.printers.value }) { l -> l.all { it.statusDetails != "Noch nicht geprüft" } }
        // The three listeners answer, and the printer on port 9 is offline.
        assertEquals(listOf(true, true, true, false), checked.map { it.isOnline })
        assertTrue(checked.last().statusDetails.startsWith("Nicht erreichbar"))

        // Printers and routing are kept in the store.
        val again = PrinterRoutingManager(store)
        // A new manager on the same store reloads the printers in the order they were added, along
        // with the category map.
        assertEquals(listOf("Küche", "Theke", "Kasse", "Grill"), again.printers.value.map { it.name })
        assertEquals(mapOf("cat-drinks" to bar.id), again.categoryPrinterMap.value)
    }

    @Test
    fun sunmiBuiltInPrinterPrintsThroughItsService() {
        ShadowBuild.setManufacturer("SUNMI")
        val device = SunmiPrinterStandIn(paperCode = 2).also { SunmiPrinterStandIn.device = it }
        val sunmi = SunmiInnerPrinter(app).apply { bind() }
        val router = PrinterRoutingManager(null, DefaultPrinterTransport({ sunmi }))
        router.syncSunmiInternalPrinter(80)
        assertEquals(listOf(SUNMI_INTERNAL), router.printers.value.map { it.connectionType })

        // The receipt is rendered for the printer's width. After syncing the internal printer with
        // 80, the expected output shows a width of 48.
        assertTrue(router.printReceipt({ width -> "Breite $width\nGrüße" }, "V0;TSE-2", "R-2"))
        val printed = eventually({ device.printed.toList() }) { it.isNotEmpty() }
        // Expected output is the rendered text, the TSE label and QR, six empty feeds and a cut
        // line. Here the label keeps its umlaut, unlike the LAN output.
        assertEquals(listOf("Breite 48\nGrüße\nTSE-Prüfcode\n[QR V0;TSE-2]\n\n\n\n\n\n[CUT]\n"), printed)

        // Out of paper: the probe fails with the printer's state, a print fails and is marked so.
        device.stateCode = 4
        // After the state code changes to 4, a new probe reports the device state, which reads as
        // Papier leer.
        router.checkAllPrinters()
        assertEquals("Nicht erreichbar: Papier leer", eventually({ router.printers.value.single().statusDetails }) { it.startsWith("Nicht") })
        router.printReceipt("Beleg", null, "R-3")
        // The newest job must leave QUEUED and end as FAILED.
        assertEquals(PrintJobStatus.FAILED, eventually({ router.recentJobs.value.first().status }) { it != PrintJobStatus.QUEUED })
        // Sending directly through a new DefaultPrinterTransport() to this printer returns a
        // failed Result.
        assertTrue(DefaultPrinterTransport().send(router.printers.value.single(), "x").isFailure)
    }

    @Test
    fun code128BarcodeSelectsItsCodeSetBeforeTheData() {
        val bytes = EscPosBuilder().printBarcode128("R-42").toBytes()
        val data = "{BR-42".toByteArray()
        // The test expects the bytes after GS k to be 73 (Code 128), the data length and then the
        // data.
        val at = bytes.toList().windowed(2).indexOf(listOf<Byte>(0x1D, 0x6B)) // GS k
        // For R-42 the data is {BR-42, six bytes, so the slice must be 73, 6 and then {BR-42; the
        // {B selects code set B.
        assertEquals(listOf<Byte>(73, data.size.toByte()) + data.toList(), bytes.slice(at + 2 until at + 4 + data.size))
    }
}

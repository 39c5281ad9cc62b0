/*
 * Drives a started DalvaRiaApp through the calls its screens make: opening, filling, moving and
 * merging table orders, settling payments in several ways, routing orders and receipts to
 * printers, e-receipts and audit entries, restoring a backup, the club template and the automatic
 * TSE setup. Each test starts the app through startApp with the settings it needs and keeps it in
 * app, so the @After step stops it whether the test passes or fails. Printers, the TSE cloud and
 * the licence server are local servers the test opens and closes itself. Work the app does in the
 * background, such as audit and database writes, is read through waitFor, and printed jobs through
 * awaitPrinted.
 */
package com.dalvaria.pos

import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.payment.PaymentExecutionResult
import com.dalvaria.stubs.FiskalyCloudStandIn
import com.dalvaria.stubs.FiskalySignDeStandIn
import com.dalvaria.stubs.LicenseServerStandIn
import com.dalvaria.stubs.LocalTls
import com.dalvaria.stubs.NetworkPrinterStandIn
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The calls screens make on the started DalvaRiaApp, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"])
@LazyApplication(LazyLoad.ON)
class DalvaRiaAppCallsTest {
    /**
     * Set by start (and by a restart) so that stop can close whichever app the test ended with; it
     * stays null if a test fails before starting one.
     */
    private var app: DalvaRiaApp? = null
    /**
     * A beverage whose menu entry carries the reduced rate; the first test shows the order line
     * still ends up at REGULAR_19, and the router sends it to the bar station.
     */
    private val pils = MenuItem(id = "m-pils", name = "Pils", price = 3.8, categoryId = "c-bier", isBeverage = true, taxRate = TaxRate.REDUCED_7)
    /**
     * No beverage flag and no explicit rate, so it goes to the kitchen station.
     */
    private val schnitzel = MenuItem(id = "m-schnitzel", name = "Schnitzel", price = 14.5, categoryId = "c-essen")

    /**
     * Without this the app's loops and its process-wide database would carry over into the next
     * test.
     */
    @After fun stop() { app?.stop() }

    private fun start(vararg settings: Pair<String, String>) = startApp(*settings).also { app = it }
    /** The fiskaly cloud stand-in speaks HTTPS with LocalTls's certificate; the app's clients are built at start. */
    private fun cloud() = FiskalyCloudStandIn("test_key", "test_secret").also { LocalTls.trustInThisJvm() }
    /**
     * Every table is placed on the same floor and room.
     */
    private fun DalvaRiaApp.tables(vararg numbers: Int) = numbers.forEach { tableLayoutManager.addTable(it, floorId = "floor-eg", roomId = "room-eg-main") }
    /**
     * Reads the status from the layout's in-memory list; single fails if the table number is
     * missing or appears twice.
     */
    private fun DalvaRiaApp.status(n: Int) = tableLayoutManager.tables.value.single { it.number == n }.status
    /**
     * Builds a transaction tied to the order's id and table, defaulting to cash.
     */
    private fun tx(order: Order, amount: Double, method: PaymentMethod = PaymentMethod.CASH) =
        PaymentTransaction(orderId = order.id, tableNumber = order.tableNumber, amount = amount, method = method)

    /**
     * Three tables are made first, because moveOrMergeTable and the status checks need them in the
     * layout.
     */
    @Test
    fun ordersAreOpenedFilledMovedAndMergedAtTheTables() {
        // Tables 1 to 3 start FREE; only tables with an order should turn OCCUPIED below.
        val app = start().apply { tables(1, 2, 3) }
        // Opening a session creates the order in ordersState under table 1, marks the table
        // occupied with the guest count, and records table 1 as the last scanned table.
        val opened = app.initiateOrderSession(1, guestCount = 3, seatNumber = 2)
        assertEquals(opened, app.ordersState.value[1])
        assertEquals(TableStatus.OCCUPIED to 3, app.tableLayoutManager.tables.value.single { it.number == 1 }.let { it.status to it.guestCount })
        // The QR self-order manager is updated by initiateOrderSession too, not only by a scan.
        assertEquals(1, app.tableQrSelfOrderManager.lastScannedTable.value)

        // The same item on the same seat adds up; a drink is taxed at the full rate.
        repeat(2) { app.addItemToTableOrder(1, pils, seatNumber = 1) }
        // Adding an item to a table with no open order opens one and occupies that table, as the
        // status check for table 2 then shows.
        app.addItemToTableOrder(2, schnitzel, seatNumber = 1)
        // Two adds of the same item on seat 1 end as one line, so single succeeds only if they
        // were merged.
        val line = app.ordersState.value.getValue(1).items.single()
        // Quantity 2, unit price 3.8 and seat 1 shown as "Gast 1"; the tax rate is REGULAR_19
        // although the menu item says REDUCED_7.
        assertEquals(listOf(2, TaxRate.REGULAR_19, 3.8, "Gast 1"), listOf(line.quantity, line.taxRate, line.unitPrice, line.seatLabel))
        assertEquals(TableStatus.OCCUPIED, app.status(2))

        // Table 3 has no order yet, so table 1's order is moved to it whole.
        assertEquals("Bestellung von Tisch 1 an Tisch 3 umgesetzt.", app.moveOrMergeTable(1, 3))
        // Table 3 now holds an order, so table 2's order is merged into it rather than moved.
        assertEquals("Tisch 2 mit Tisch 3 zusammengelegt.", app.moveOrMergeTable(2, 3))
        // Table 1 was emptied by the move, so the call only returns a message and changes nothing.
        assertEquals("Tisch 1 hat keine offene Bestellung.", app.moveOrMergeTable(1, 3))
        // After the move and the merge only table 3 still has an open order.
        assertEquals(setOf(3), app.ordersState.value.keys)
        // The merged order keeps table 1's Pils line and then adds table 2's Schnitzel line.
        assertEquals(listOf("Pils", "Schnitzel"), app.ordersState.value.getValue(3).items.map { it.name })
        // Both source tables are freed by the move and the merge, while the target stays occupied.
        assertEquals(listOf(TableStatus.FREE, TableStatus.FREE, TableStatus.OCCUPIED), listOf(1, 2, 3).map { app.status(it) })
        // Audit entries are written in the background; waitFor polls until two exist, one for the
        // move and one for the merge, and the refused third call must add none.
        val moves = waitFor({ runBlocking { app.database.bsiAuditLogDao().getAllAuditLogsOrderedAsc() } }) { it.size == 2 }
        // List(2) builds the expected pair of TRANSACTION_UPDATE codes.
        assertEquals(List(2) { BsiAuditEventType.TRANSACTION_UPDATE.code }, moves.map { it.eventType })
    }

    /**
     * Covers four ways to pay (by item, by amount, whole, direct counter sale) and checks the
     * table states, the history order and the journal they leave.
     */
    @Test
    fun paymentsSettleTablesWholeInPartsOrByAmountAndGoIntoTheJournal() {
        // Each table gets the same two items: 4.0 at the default rate and 6.0 at REDUCED_7, so
        // every order totals 10.0.
        val app = start().apply { tables(1, 2, 3) }
        val beer = OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.0)
        val soup = OrderItem(menuItemId = "m2", name = "Suppe", unitPrice = 6.0, taxRate = TaxRate.REDUCED_7)
        val (t1, t2, t3) = listOf(1, 2, 3).map { Order(tableNumber = it, items = listOf(beer, soup)) }
        // Orders made here bypass addItemToTableOrder, so they are saved and their tables are
        // marked occupied by hand.
        listOf(t1, t2, t3).forEach { app.saveOrder(it); app.tableLayoutManager.updateTableStatus(it.tableNumber, TableStatus.OCCUPIED) }

        // Table 1 pays item by item: the table stays open until nothing unpaid is left.
        val p1 = tx(t1, 4.0).also { app.settlePartialSplitPayment(1, it, listOf(beer)) }
        // Paying for the beer removes only that item from table 1's open order.
        assertEquals(listOf("Suppe"), app.ordersState.value.getValue(1).items.map { it.name })
        // Paying the last unpaid item closes table 1's order.
        val p2 = tx(t1, 6.0).also { app.settlePartialSplitPayment(1, it, listOf(soup)) }
        // Table 2 pays in two amounts: each part is booked per VAT rate, the last one frees the table.
        val p3 = tx(t2, 5.0).also { app.settleAmountSplitPart(t2, it, isFinalPart = false) }
        assertEquals(TableStatus.OCCUPIED, app.status(2))
        // With isFinalPart the order is closed and table 2 is freed.
        val p4 = tx(t2, 5.0).also { app.settleAmountSplitPart(t2, it, isFinalPart = true) }
        // recordCompletedPayment settles table 3's full order at once.
        val p5 = tx(t3, 10.0, PaymentMethod.CARD_TERMINAL).also { app.recordCompletedPayment(t3, it) }
        // Table number 0 marks a counter sale without a table; recordDirectSale books it directly.
        val counter = Order(tableNumber = 0, items = listOf(beer))
        // A direct sale needs no open order, so it leaves ordersState and the tables alone.
        val p6 = tx(counter, 4.0).also { app.recordDirectSale(counter, it) }

        // Every table payment was complete, so no open orders remain.
        assertTrue(app.ordersState.value.isEmpty())
        assertEquals(List(3) { TableStatus.FREE }, listOf(1, 2, 3).map { app.status(it) })
        // Transaction history is newest first, so the last payment made is the first in the list.
        assertEquals(listOf(p6, p5, p4, p3, p2, p1), app.transactionHistory.value)
        // The journal maps each transaction id to the order content it paid for.
        val journal = app.journalOrders.value
        // The second item payment records only the soup it paid for.
        assertEquals(listOf("Suppe"), journal.getValue(p2.id).items.map { it.name })
        // Amount parts are split by VAT share of the order: 5.0 is half of 10.0, so it books half
        // the beer (2.0 at 19 %) and half the soup (3.0 at 7 %); sorting by amount fixes the order
        // of the pair.
        assertEquals(listOf(2.0 to TaxRate.REGULAR_19, 3.0 to TaxRate.REDUCED_7),
            journal.getValue(p3.id).items.map { it.unitPrice to it.taxRate }.sortedBy { it.first })
        // A whole payment records both items of the order.
        assertEquals(listOf("Pils", "Suppe"), journal.getValue(p5.id).items.map { it.name })
        // One persisted journal row per transaction, six in all.
        assertEquals(6, runBlocking { app.database.paymentJournalDao().getAll() }.size)
        // Settled orders are also removed from the open-order table in the database, not only from
        // memory.
        assertTrue(runBlocking { app.database.openOrderDao().getAll() }.isEmpty())
    }

    /**
     * Three local printer servers take jobs over the LAN; they are closed in finally even when an
     * assertion fails.
     */
    @Test
    fun tableOrdersGoToTheStationPrintersOnceAndReceiptsToTheTill() {
        val (kitchen, bar, till) = List(3) { NetworkPrinterStandIn() }
        try {
            val app = start().apply { tables(7) }
            // Printers added through the router are used straight away by the send and print calls
            // below.
            val router = app.printerRoutingManager
            // The kitchen and bar printers are added first; a receipt printer is only added after
            // the no-printer case is checked.
            router.addCustomPrinter("Küche", Station.KITCHEN, NETWORK_LAN, kitchen.address)
            router.addCustomPrinter("Theke", Station.BAR, NETWORK_LAN, bar.address)
            // Schnitzel on seat 1 goes to the kitchen, Pils on seat 2 to the bar.
            app.addItemToTableOrder(7, schnitzel, seatNumber = 1)
            app.addItemToTableOrder(7, pils, seatNumber = 2)

            // One result per station printer that received items: kitchen and bar, so 2.
            assertEquals(2, app.sendTableOrderToPrinters(7).size)
            // awaitPrinted blocks until the given number of jobs arrives; each station gets only
            // its own item.
            assertTrue(kitchen.awaitPrinted(1).single().contains("1 x Schnitzel"))
            assertTrue(bar.awaitPrinted(1).single().contains("1 x Pils"))
            // Printed items are marked, so nothing goes out twice.
            assertEquals(emptyList<Any>(), app.sendTableOrderToPrinters(7))
            val order = app.ordersState.value.getValue(7)
            assertTrue(order.items.all { it.isPrintedKitchen || it.isPrintedBar })

            // 18.3 is the order total: 14.5 for the Schnitzel plus 3.8 for the Pils.
            val paid = tx(order, 18.3).also { app.recordCompletedPayment(order, it) }
            // buildReceipt returns the receipt and a QR value, which is null here because no
            // e-receipt was set up.
            val (receipt, qr) = app.buildReceipt(paid)
            assertNull(qr)
            assertTrue(receipt.plainTextReceipt.contains("Schnitzel"))
            // With no RECEIPT station printer yet, the call only returns a message starting with
            // "Kein Belegdrucker".
            assertTrue(app.printReceiptForTransaction(paid).startsWith("Kein Belegdrucker"))
            router.addCustomPrinter("Kasse", Station.RECEIPT, NETWORK_LAN, till.address)
            // Once a RECEIPT printer exists, the same call sends the receipt to it.
            assertEquals("Beleg wird am Zahlgerät gedruckt.", app.printReceiptForTransaction(paid))
            // The first job on the till printer is the normal receipt.
            val printed = till.awaitPrinted(1).single()
            assertEquals("Bewirtungsbeleg wird am Zahlgerät gedruckt.",
                app.printHospitalityReceipt(paid, "Kim", "Alex, Sam", "Planung", "2,00"))
            // The second job on the till printer is the hospitality receipt.
            val hospitality = till.awaitPrinted(2)[1]
            // Amounts are printed with a decimal comma: 18.3 comes out as 18,30.
            assertTrue(printed.contains("Schnitzel") && printed.contains("18,30"))
            assertTrue(hospitality.contains("BEWIRTUNGSBELEG") && hospitality.contains("Schnitzel"))
            // The tip is added to the total: 18,30 plus 2,00 gives 20,30 EUR.
            assertTrue(hospitality.contains("Bewirtende Person:\nKim") && hospitality.contains("20,30 EUR"))
        } finally {
            // Closes the printer servers even when an assertion above fails.
            listOf(kitchen, bar, till).forEach { it.close() }
        }
    }

    /**
     * Checks that adding more of an item already sent sends only the new quantity.
     */
    @Test
    fun moreOfAnItemAlreadySentToTheKitchenIsSentToo() {
        // A bar printer is set up too, although only the kitchen should receive a job.
        val (kitchen, bar) = List(2) { NetworkPrinterStandIn() }
        try {
            val app = start().apply { tables(8) }
            app.printerRoutingManager.addCustomPrinter("Küche", Station.KITCHEN, NETWORK_LAN, kitchen.address)
            app.printerRoutingManager.addCustomPrinter("Theke", Station.BAR, NETWORK_LAN, bar.address)
            app.addItemToTableOrder(8, schnitzel, seatNumber = 1)
            // The first Schnitzel goes out as one kitchen job.
            assertEquals(1, app.sendTableOrderToPrinters(8).size)
            // The same item on the same seat raises the line to quantity 2.
            app.addItemToTableOrder(8, schnitzel, seatNumber = 1)
            // The second send still goes to one printer, the kitchen.
            assertEquals(1, app.sendTableOrderToPrinters(8).size)
            // The second kitchen job lists only the one new unit, not the 2 on the line.
            assertTrue(kitchen.awaitPrinted(2)[1].contains("1 x Schnitzel"))
        } finally {
            listOf(kitchen, bar).forEach { it.close() }
        }
    }

    /**
     * The cloud's certificate must be trusted before start, since the app builds its HTTP clients
     * during start; use closes the server at the end.
     */
    @Test
    fun cardPaymentIsAuditedAndGetsAnEReceipt() = cloud().use { cloud ->
        val app = start("fiskaly.backend.url" to cloud.backendUrl, "fiskaly.api_key" to "test_key", "fiskaly.api_secret" to "test_secret",
            "merchant.name" to "Gasthaus Linde", "merchant.address" to "Lindenweg 3, 79100 Freiburg", "merchant.taxNumber" to "06/123/45678")
        // E-receipts are switched on before the payment, so onPaymentCompleted will request one.
        app.setEReceiptEnabled(true)
        val order = Order(tableNumber = 4, items = listOf(OrderItem(menuItemId = "m1", name = "Schnitzel", unitPrice = 14.5)))
        // Order and payment are recorded first, so the e-receipt and the audit refer to a known
        // transaction.
        val card = tx(order, 14.5, PaymentMethod.CARD_TERMINAL).also { app.recordCompletedPayment(order, it) }

        // A successful card result sends the transaction to the cloud for an e-receipt and writes
        // a card audit entry, both in the background.
        app.onPaymentCompleted(PaymentExecutionResult(isSuccess = true, transaction = card, tseRecord = null))
        // Polls until the e-receipt for this transaction id appears in eReceipts.
        val receipt = waitFor({ app.eReceipts.value[card.id] }) { it != null }!!
        // The cloud has stored exactly one receipt, keyed by the card transaction's id.
        assertEquals(setOf(card.id), cloud.receipts.keys)
        // The e-receipt points at the cloud's backend URL; it is also the failure message of the
        // assertion.
        assertTrue(receipt.toString(), receipt.toString().contains(cloud.backendUrl))
        // The audit write is in the background, so waitFor polls until the log has an entry.
        val audit = waitFor({ runBlocking { app.database.bsiAuditLogDao().getAllAuditLogsOrderedAsc() } }) { it.isNotEmpty() }
        // CARD_PAYMENT_CAPTURED is the only audit entry for the successful card payment.
        assertEquals(listOf(BsiAuditEventType.CARD_PAYMENT_CAPTURED.code), audit.map { it.eventType })
        // A failed payment is neither audited nor sent.
        app.onPaymentCompleted(PaymentExecutionResult(isSuccess = false, transaction = tx(order, 1.0, PaymentMethod.CARD_TERMINAL), tseRecord = null))
        // eReceipts still holds only the first receipt.
        assertEquals(1, app.eReceipts.value.size)
    }

    /**
     * A TSE cloud server for the signing service; use closes it at the end.
     */
    @Test
    fun restoredBackupIsLoadedIntoOpenTablesAndJournal() = FiskalySignDeStandIn().use { signDe ->
        val old = start("fiskaly.base_url" to signDe.url, "fiskaly.api_key" to "test_key", "fiskaly.api_secret" to "test_secret", "fiskaly.tss_id" to "tss-1")
        // A backup password must be set before createBackup is called.
        old.backupManager.setPassword("korrekt-pferd-batterie")
        val open = Order(tableNumber = 6, items = listOf(OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.0)))
        // The open order of table 6 is one of the things the backup must carry.
        old.saveOrder(open)
        val sale = Order(tableNumber = 0, items = listOf(OrderItem(menuItemId = "m2", name = "Cola", unitPrice = 3.5)))
        // The sale must wait until the TSE is ready, or it would not be signed.
        waitFor({ old.cloudTseManager.getTseStatus().isInitialized }) { it }
        // 3.5 due with 5.0 given; the transaction that executePayment returns is then booked as a
        // direct sale.
        val paid = runBlocking { old.paymentProcessor.executePayment(sale, PaymentMethod.CASH, 3.5, cashGiven = 5.0) }.transaction.also { old.recordDirectSale(sale, it) }
        // createBackup returns a pair; its first part is the backup data that restore reads later.
        val backup = runBlocking { old.backupManager.createBackup() }.first

        // A new till (empty database, the TSE's admin PIN and PUK entered) restores the backup and reloads what it holds.
        listOf("fiskaly.admin_pin", "fiskaly.admin_puk").forEach { PresetSecrets.presets[it] = old.secretStore.get(it)!! }
        // Stopping closes the database and clears its singleton, so the restarted app gets the
        // empty database the comment above describes.
        old.stop()
        // The restarted app is assigned to app so the @After step stops it instead of the old one.
        val app = old.restart().also { app = it }
        // Nothing is loaded before the restore.
        assertTrue(app.ordersState.value.isEmpty() && app.transactionHistory.value.isEmpty())
        // The TSE must be initialised again before restoring and paying.
        waitFor({ app.cloudTseManager.getTseStatus().isInitialized }) { it }
        // restore writes the backup's content using the same password it was made with.
        runBlocking { app.backupManager.restore(backup, "korrekt-pferd-batterie".toCharArray()) }
        // reloadAfterRestore loads the restored data into memory; without it the checks below
        // would still see the empty state.
        runBlocking { app.reloadAfterRestore() }
        assertEquals(listOf("Pils"), app.ordersState.value.getValue(6).items.map { it.name })
        // The restored history equals the old transaction, including its id.
        assertEquals(listOf(paid), app.transactionHistory.value)
        assertEquals(listOf("Cola"), app.journalOrders.value.getValue(paid.id).items.map { it.name })
        // The TSE goes on from the restored transactions: their receipts keep the signature, the next sale is signed.
        assertFalse(app.buildReceipt(paid).first.plainTextReceipt.contains("TSE AUSGEFALLEN"))
        // The same sale is paid again to check that the TSE goes on signing after the restore.
        val next = runBlocking { app.paymentProcessor.executePayment(sale, PaymentMethod.CASH, 3.5, cashGiven = 5.0) }
        // errorMessage is printed if the assertion fails.
        assertTrue(next.errorMessage, next.isSuccess && next.transaction.tseSignature.isNotBlank())
    }

    /**
     * Loads the club template twice and checks it adds nothing twice.
     */
    @Test
    fun clubTemplateAddsWhatIsMissingOnce() {
        val app = start()
        // The second load must not duplicate any category or item.
        repeat(2) { app.loadClubTemplate() }
        val inventory = app.inventoryManager
        val club = listOf("Bier", "Longdrinks & Cocktails", "Shots", "Softdrinks", "Snacks", "Eintritt & Garderobe")
        // The expected list is six 1s: each club category exists exactly once.
        assertEquals(club.map { n -> 1 }, club.map { n -> inventory.categories.value.count { it.name == n } })
        // Only items in the club categories are counted, so items in other categories do not
        // affect the numbers.
        val clubItems = inventory.items.value.filter { it.categoryId in inventory.categories.value.filter { c -> c.name in club }.map { c -> c.id } }
        // 18 items and 18 distinct names, so the second load added no items.
        assertEquals(18, clubItems.size)
        assertEquals(18, clubItems.map { it.name }.toSet().size)
        val chips = clubItems.single { it.name == "Chips" }
        // Chips are at the reduced rate and their stock is not tracked.
        assertEquals(TaxRate.REDUCED_7 to false, chips.taxRate to chips.trackStock)
    }

    /**
     * A licence server that refuses the request; use closes it at the end.
     */
    @Test
    fun autoTseSetupReportsTheLicenceServersRefusal() = LicenseServerStandIn().use { licence ->
        val app = start("license.server" to licence.url, "license.key" to "GT-AAAAA-BBBBB-CCCCC-DDDDD")
        // MerchantProfile is an object shared by the whole process; these values go into the
        // request body.
        MerchantProfile.apply {
            businessName = "Gasthaus Linde"; businessAddress = "Lindenweg 3, 79100 Freiburg"; taxNumber = "06/123/45678"
        }
        // autoSetupTse returns whether it worked and a message.
        val (ok, message) = runBlocking { app.autoSetupTse() }
        assertFalse(ok)
        // The server's refusal text is passed on unchanged and kept in autoTseMessage.
        assertEquals(LicenseServerStandIn.REFUSAL, message)
        assertEquals(message, app.autoTseMessage)
        // single also checks that exactly one request reached the server.
        val (path, body) = licence.requests.single()
        assertEquals("/api/v1/tse/zugang", path)
        // The business address is sent split into street, zip and town.
        assertEquals(listOf("Lindenweg 3", "79100", "Freiburg"), JSONObject(body).let { b -> listOf("street", "zip", "town").map { b.getString(it) } })
        // Without a licence key the server is not asked.
        app.secretStore.put("license.key", null)
        // Without a key the setup stops before any request and asks for the licence first.
        assertEquals("Zuerst die Lizenz aktivieren.", runBlocking { app.autoSetupTse() }.second)
        // The request count is still 1.
        assertEquals(1, licence.requests.size)
        // A refused setup stores no TSE configuration.
        assertFalse(app.cloudTseManager.hasStoredConfiguration())
    }
}

/*
 * Produces seven audit events through a set-up cloud TSE and through the card-payment, printer and
 * system recorders. It then checks the stored chain with the independent verifier and with the TSE
 * manager's own check. The TSE manager writes its transaction events to the same audit service,
 * which is assigned before the first transaction. After the chain passes, rows are changed with
 * raw SQL to show that each check reports where the data no longer matches.
 */
package com.dalvaria.pos.compliance

import android.app.Application
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.compliance.audit.BsiPrinterSlipType
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PrintSlipJob
import com.dalvaria.pos.data.model.PrinterDevice
import com.dalvaria.pos.data.model.Station
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tamper-evident audit log: events from the TSE, card payments, printers and the system as a SHA-256 chain. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuditLogTest {
    private val tse = CloudTse()

    @After
    fun close() = tse.close()

    @Test
    fun recordsEventsAsAChainAndTheVerifiersFindABrokenLink() = runBlocking {
        val audit = BsiSecureAuditLoggingService { tse.db }
        val manager = tse.setUp().apply { auditLoggingService = audit }
        val receipt = FiscalReceiptBuilder.build(CloudTse.order(), 25.0, 0.0, PaymentMethod.CASH)
        manager.finishReceipt(manager.startTransaction(manager.defaultClientId), receipt, "order-1")
        manager.cancelTransaction(manager.startTransaction(manager.defaultClientId), manager.defaultClientId, "Gast gegangen")
        audit.recordCardPaymentEvent(BsiAuditEventType.CARD_PAYMENT_CAPTURED, "ZVT-Terminal", "A1B2", 2500, "order-1", 4, "Sam")
        val printer = PrinterDevice(id = "p1", name = "Kasse", station = Station.RECEIPT, targetAddress = "127.0.0.1")
        audit.recordPrinterOutput(
            PrintSlipJob(printerId = "p1", printerName = "Kasse", station = Station.RECEIPT, orderId = "order-1",
                tableNumber = 4, waiterName = "Sam", diningMode = DiningMode.DINE_IN, items = emptyList(),
                formattedSlipContent = "Beleg\n*** KOPIE ***"),
            BsiPrinterSlipType.KASSENBELEG, printer, isReprint = true, waiterName = "Sam"
        )
        // Only the system event returns a job to join, and the other records may still be in the
        // middle of being written, so the test polls below until seven rows exist.
        audit.recordSystemEvent(BsiAuditEventType.BACKUP_CREATED, "Tagessicherung").join()

        val dao = tse.db.bsiAuditLogDao()
        withTimeout(5_000) { while (dao.getAuditLogCount() < 7) delay(20) }
        val rows = dao.getAllAuditLogsOrderedAsc()
        assertEquals(
            listOf("TX_START", "TX_FINISH", "TX_START", "TX_CANCEL", "CARD_CAPTURE", "PRINT_REPRINT", "BACKUP_CREATE"),
            rows.map { it.eventType }
        )
        // The first row links to the genesis hash. Rows 1 and 2 show the link from one row's
        // currentHash to the next row's previousHash.
        assertEquals(BsiSecureAuditLoggingService.GENESIS_HASH, rows[0].previousHash)
        assertEquals(rows[1].currentHash, rows[2].previousHash)
        // The TX_FINISH row carries the same signature as the TSE's own record of the finished
        // sale.
        assertEquals(manager.exportTseAuditLog().first().signatureValue, rows[1].signatureValue)
        val ok = BsiIntegrityVerifier.verifyAuditChain(rows)
        assertTrue(ok.details, ok.isValid)
        // Four of the seven rows are TSE transaction events (two starts, one finish, one cancel),
        // and one is printer output.
        assertEquals(4, ok.transactionEventsCount)
        assertEquals(1, ok.printerOutputsCount)

        // Changing an amount afterwards breaks the chain at that row.
        tse.db.openHelper.writableDatabase.execSQL("UPDATE bsi_audit_logs SET amountTotal = 1.0 WHERE logIndex = 5")
        val broken = BsiIntegrityVerifier.verifyAuditChain(dao.getAllAuditLogsOrderedAsc())
        assertFalse(broken.isValid)
        // The row stored with logIndex 5 is reported at position 4 of the ascending list.
        assertEquals(4, broken.brokenIndex)

        // The manager's own check finds a signed record whose signature was removed.
        assertTrue(manager.verifyAuditLogIntegrity().isValid)
        tse.db.openHelper.writableDatabase.execSQL("UPDATE fiscal_transactions SET signatureValue = NULL WHERE localHandle = 1")
        val tseCheck = manager.verifyAuditLogIntegrity()
        assertFalse(tseCheck.isValid)
        // Removing the signature of the fiscal record with localHandle 1 is reported at index 0.
        assertEquals(0, tseCheck.brokenIndex)
    }
}

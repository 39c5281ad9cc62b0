package com.dalvaria.pos.compliance

import android.app.Application
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.stubs.FiskalySignDeStandIn.Outage
import java.security.MessageDigest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.delay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Cloud TSE (fiskaly SIGN DE): set up, sign a sale, offline buffering, TAR export. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudTseManagerTest {
    private val tse = CloudTse()

    @After
    fun close() = tse.close()

    @Test
    fun setUpCreatesTssSetsAdminPinFromPukRegistersClientAndKeepsConfiguration() = runBlocking {
        assertFalse(tse.manager.initializeTse(TseType.CLOUD_TSE, "test_key", "wrong", "tss-1"))
        assertTrue(tse.manager.getTseStatus().lastError!!.contains("401"))

        val manager = tse.setUp()
        val tss = tse.standIn.tss.getValue("tss-1")
        assertEquals("INITIALIZED", tss.state)
        // Setup stores the TSS's PUK and the admin PIN set with it in the secret store, and
        // registers exactly one client.
        assertEquals(tss.puk, manager.storedAdminPuk())
        assertEquals(tss.adminPin, tse.secrets.get("fiskaly.admin_pin"))
        assertEquals(setOf(manager.defaultClientId), tss.clients.keys)
        assertEquals(manager.clientSerialNumber(), tss.clients[manager.defaultClientId])
        assertTrue(manager.hasStoredConfiguration())

        // A restart with the kept configuration reads the TSS again and registers nothing new.
        val again = BsiTr03153CloudTseManager(databaseProvider = { tse.db }, secretStore = tse.secrets)
        assertTrue(again.hasStoredConfiguration())
        assertTrue(again.initializeTse(TseType.CLOUD_TSE))
        assertEquals(tss.serial, again.getTseStatus().tseSerialNumber)
        assertEquals(1, tse.standIn.tss.size)
    }

    @Test
    fun signsASaleWithTheReceiptOfAnOrderAndStoresTheSignedRecord() = runBlocking {
        val manager = tse.setUp()
        val handle = manager.startTransaction(manager.defaultClientId)
        val receipt = FiscalReceiptBuilder.build(CloudTse.order(), 25.0, 2.5, PaymentMethod.CASH)
        val record = manager.finishReceipt(handle, receipt, "order-1")

        assertEquals(1L, record.transactionNumber)
        assertEquals(2L, record.signatureCounter)
        assertEquals("Kassenbeleg-V1", record.processType)
        // Gross per VAT rate (NORMAL, REDUCED_1, ..., NULL = tip) and the cash payment.
        assertEquals("Beleg^20.00_5.00_0.00_0.00_2.50^27.50:Bar", record.processData)
        assertFalse(record.isOfflineBuffered)
        val stored = tse.db.fiscalTransactionDao().byHandle(handle)!!
        assertEquals("FINISHED", stored.state)
        assertEquals(1L, stored.tseTransactionNumber)
        assertEquals(2L, stored.signatureCounter)
        assertEquals(record.signatureValue, stored.signatureValue)
        assertTrue(stored.signatureValue!!.isNotEmpty())
        assertNotNull(stored.timeStart)
        assertNotNull(stored.timeEnd)
        assertTrue(stored.qrCodeData!!.startsWith("V0;${manager.clientSerialNumber()};Kassenbeleg-V1;"))
        // 27.50 in cents: the sale plus the tip.
        assertEquals(2750L, stored.grossTotalCents)
        assertEquals(null, stored.pendingRevision)
        assertTrue(manager.verifyAuditLogIntegrity().isValid)
    }

    @Test
    fun saleDuringAnOutageIsMarkedOfflineAndSentByTheRetryLoop() = runBlocking {
        val manager = tse.setUp()
        // DROP is active while the transaction starts and HTTP_503 while it finishes, so neither
        // call reaches the TSS.
        tse.standIn.outage = Outage.DROP
        val handle = manager.startTransaction(manager.defaultClientId)
        tse.standIn.outage = Outage.HTTP_503
        val receipt = FiscalReceiptBuilder.build(CloudTse.order(), 25.0, 0.0, PaymentMethod.CARD_TERMINAL)
        val offline = manager.finishReceipt(handle, receipt, "order-2")
        assertTrue(offline.isOfflineBuffered)
        // An offline sale carries an empty signature until a retry succeeds.
        assertEquals("", offline.signatureValue)
        assertTrue(tse.db.fiscalTransactionDao().byHandle(handle)!!.tseFailure)
        assertEquals(1, manager.getTseStatus().pendingOfflineCount)
        assertTrue(tse.standIn.tss.getValue("tss-1").txs.isEmpty())

        tse.standIn.outage = Outage.NONE
        val loop = launch { manager.runRetryLoop(50) }
        // Between the two revisions the entity briefly has nothing pending (ACTIVE confirmed, FINISHED
        // not yet queued again), so the wait also asks for the final state.
        withTimeout(10_000) {
            while (tse.db.fiscalTransactionDao().pending().isNotEmpty() ||
                tse.db.fiscalTransactionDao().byHandle(handle)!!.state != "FINISHED") delay(50)
        }
        loop.cancel()
        val synced = tse.db.fiscalTransactionDao().byHandle(handle)!!
        assertEquals("FINISHED", synced.state)
        assertTrue(synced.signatureValue!!.isNotEmpty())
        val tx = tse.standIn.tss.getValue("tss-1").txs.getValue(synced.txId)
        assertEquals(2, tx.revision)
        // A card payment is written as Unbar. With a tip of 0.0, the tip slot is 0.00 and the
        // total is 25.00.
        assertEquals("Beleg^20.00_5.00_0.00_0.00_0.00^25.00:Unbar", tx.processData)
    }

    @Test
    fun aSaleQueuedInAnOutageIsStillSignedAfterARetryThatFailed() = runBlocking {
        val manager = tse.setUp()
        tse.standIn.outage = Outage.DROP
        val handle = manager.startTransaction(manager.defaultClientId)
        tse.standIn.outage = Outage.HTTP_503
        manager.finishReceipt(handle, FiscalReceiptBuilder.build(CloudTse.order(), 25.0, 0.0, PaymentMethod.CASH), "order-4")
        assertEquals(0, manager.syncOfflineTransactions())

        tse.standIn.outage = Outage.NONE
        assertEquals(1, manager.syncOfflineTransactions())
        assertEquals("FINISHED", tse.db.fiscalTransactionDao().byHandle(handle)!!.state)
    }

    @Test
    fun exportsTheTarArchiveWithItsSha256() = runBlocking {
        val manager = tse.setUp()
        manager.finishReceipt(
            manager.startTransaction(manager.defaultClientId),
            FiscalReceiptBuilder.build(CloudTse.order(), 25.0, 0.0, PaymentMethod.CASH), "order-3"
        )
        val export = manager.exportBsiTarArchive()
        assertTrue(export.message, export.isSuccess)
        assertEquals(1, export.totalTransactionsIncluded)
        val tar = export.archiveBytes
        // Offset 257 of a TAR header holds the ustar magic, so the archive starts with a POSIX
        // ustar header.
        assertEquals("ustar", String(tar, 257, 5))
        // A file name in the archive refers to the finish log of transaction number 1.
        assertTrue(String(tar, Charsets.ISO_8859_1).contains("_Log-Tra_No-1_Finish_"))
        // This is the lowercase hex SHA-256 of the whole archive, which the export must report as
        // its fingerprint.
        val sha = MessageDigest.getInstance("SHA-256").digest(tar).joinToString("") { "%02x".format(it) }
        assertEquals(sha, export.sha256Fingerprint)
    }
}

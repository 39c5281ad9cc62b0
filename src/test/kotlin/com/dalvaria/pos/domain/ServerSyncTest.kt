/*
 * Runs several simulated devices, each with its own in-memory Room database, OpenOrderStore and
 * ServerDataSyncManager, against a SyncServerStandIn over HTTP. Local changes are queued in the
 * sync outbox. triggerFullSync pushes them, pulls other devices' changes into the remoteOrders and
 * remoteJournal callbacks, and empties the outbox only on success. Further tests upload and
 * download a BackupManager export, and check that after a change of server URL a device pulls the
 * new server from its start.
 */
package com.dalvaria.pos.domain

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.OpenOrderStore
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.SyncStatus
import com.dalvaria.pos.printing.eventually
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.SyncServerStandIn
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerSyncTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = SyncServerStandIn("token-1")
    private val dbs = mutableListOf<AppDatabase>()

    @After fun close() { server.close(); dbs.forEach { it.close() } }

    /**
     * One simulated device. queue and now are read through lambdas at persist time: setting queue
     * to false stops new changes from entering the outbox, and now sets the time the store
     * records.
     */
    private inner class Device(id: String, token: String = "token-1") {
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build().also { dbs += it }
        var now = 0L
        var queue = true
        val orders = OpenOrderStore(db.openOrderDao(), id, { queue }, { now })
        val remoteOrders = mutableListOf<Pair<Int, Order?>>()
        val remoteJournal = mutableListOf<PaymentJournalEntity>()
        /**
         * The two trailing callbacks collect what a pull applies: a table number with its order,
         * and journal rows. autoSync is off, so syncing happens only when the test calls
         * triggerFullSync.
         */
        val sync = ServerDataSyncManager(InMemorySecretStore(), { db.syncOutboxDao() }, { orders }, id,
            { t, o -> remoteOrders += t to o }, { remoteJournal += it })
            .apply { updateServerConfig(server.url, token, autoSync = false) }
        /**
         * Number of rows still waiting to be pushed.
         */
        fun outbox() = runBlocking { db.syncOutboxDao().count() }
    }

    private fun order(table: Int, name: String) =
        Order(tableNumber = table, items = listOf(OrderItem(menuItemId = "m-$name", name = name, unitPrice = 4.5)))

    @Test
    fun openOrdersAndPaymentsSyncThroughTheServerNewestWins() = runBlocking {
        val till = Device("till-A")
        val handheld = Device("handheld-B")
        // pingServer gives a non-negative value when the server accepts the token, and -1 when it
        // refuses it, as the stranger device shows below.
        assertTrue(till.sync.pingServer() >= 0)
        assertTrue(till.sync.serverConfig.value.isConnected)

        till.now = 1_000
        till.orders.persist(order(5, "Pils"))
        till.orders.persist(order(6, "Cola"))
        val journal = PaymentJournalEntity("P-1", "O-9", 9, 1_500, 1250, 100, "CASH", "{}")
        till.sync.pushPaymentTransaction(PaymentTransaction(orderId = "O-9", tableNumber = 9, amount = 12.5, method = PaymentMethod.CASH), journal)
        // Polls until three rows are queued: two orders and the payment.
        eventually({ till.outbox() }) { it == 3 }
        assertTrue(till.sync.triggerFullSync())
        assertEquals(0, till.outbox())
        // Every item the server received carries till-A as its originDeviceId.
        assertEquals(listOf("till-A"), server.pushed.map { it.getString("originDeviceId") }.distinct())

        // The handheld changed table 6 later, before it synced (without queueing it).
        handheld.queue = false
        handheld.now = 5_000
        val newer = order(6, "Wasser")
        handheld.orders.persist(newer)
        assertTrue(handheld.sync.triggerFullSync())
        assertEquals(SyncStatus.SUCCESS, handheld.sync.syncStatus.value)
        // Only table 5 reaches the remote callback. The pulled table 6 carries time 1000, which is
        // older than the handheld's local edit at 5000, so it is not applied.
        assertEquals(listOf(5 to order(5, "Pils").items.map { it.name }), handheld.remoteOrders.map { (t, o) -> t to o!!.items.map { it.name } })
        assertEquals(listOf(journal), handheld.remoteJournal)
        // The handheld's store ends with the till's table 5 and its own newer table 6.
        assertEquals(mapOf(5 to listOf("Pils"), 6 to listOf("Wasser")), handheld.orders.restoreAll().mapValues { (_, o) -> o.items.map { it.name } })

        // A device with a wrong token is refused and keeps its changes queued.
        val stranger = Device("till-C", token = "wrong")
        stranger.orders.persist(order(7, "Tee"))
        assertEquals(-1L, stranger.sync.pingServer())
        assertFalse(stranger.sync.triggerFullSync())
        // The order persisted by the refused device stays as the one row in its outbox.
        assertEquals(1, stranger.outbox())
    }

    @Test
    fun backupGoesToTheServerAndComesBack() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build().also { dbs += it }
        db.paymentJournalDao().insert(PaymentJournalEntity("P-1", "O-1", 3, 1_000, 990, 0, "CARD", "{}"))
        val backup = BackupManager({ db.openHelper.writableDatabase }, InMemorySecretStore(), "till-A", "1.11.0")
        backup.setPassword("Sicherung-2024!")
        val out = ByteArrayOutputStream()
        val summary = backup.exportTo(out)
        val bytes = out.toByteArray()

        assertTrue(backup.uploadToServer(server.url, "token-1", bytes, summary))
        // The same export sent with a wrong token is refused, and the upload returns false.
        assertFalse(backup.uploadToServer(server.url, "wrong", bytes, summary))
        val back = backup.downloadFromServer(server.url, "token-1", summary.backupId)
        // The download returns the uploaded bytes unchanged; restoring them with the password
        // yields the same backupId.
        assertArrayEquals(bytes, back)
        assertEquals(summary.backupId, backup.restore(back, "Sicherung-2024!".toCharArray()).backupId)
    }

    @Test
    fun aNewServerIsPulledFromItsStart() = runBlocking {
        val till = Device("till-A")
        val handheld = Device("handheld-B")
        till.orders.persist(order(5, "Pils"))
        till.orders.persist(order(6, "Cola"))
        assertTrue(till.sync.triggerFullSync())
        assertTrue(handheld.sync.triggerFullSync())
        // A second server with the same token; use closes it when the block ends.
        SyncServerStandIn("token-1").use { other ->
            till.sync.updateServerConfig(other.url, "token-1", autoSync = false)
            handheld.sync.updateServerConfig(other.url, "token-1", autoSync = false)
            till.orders.persist(order(7, "Tee"))
            assertTrue(till.sync.triggerFullSync())
            // Cleared so that the assertion sees only what the pull from the new server delivers.
            handheld.remoteOrders.clear()
            assertTrue(handheld.sync.triggerFullSync())
            // Only table 7 arrives, which is the whole content of the new server, so the
            // handheld's pull starts from the beginning there instead of from its position on the
            // old server.
            assertEquals(listOf(7), handheld.remoteOrders.map { it.first })
        }
    }
}

/*
 * Checks that open orders written through OpenOrderStore to a file-backed Room database come back
 * through a second database and store opened on the same file, and that removal is recorded in the
 * sync outbox. The first store persists one order and its database is closed. The second store
 * then restores that order, removes the table, and the test reads both the outbox and the store
 * again.
 */
package com.dalvaria.pos.data.local

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenOrderStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each call builds a new Room instance on the same "orders.db" file, so rows written and
     * closed by one instance are visible to the next; each caller must close its instance.
     */
    private fun open() = Room.databaseBuilder(context, AppDatabase::class.java, "orders.db").build()

    @Test
    fun openOrdersSurviveANewStoreOverANewDatabaseOnTheSameFile() {
        val order = Order(tableNumber = 7, items = listOf(OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.2, quantity = 2)))
        // apply runs the persist on a fresh database and close follows, so only the rows on disk
        // carry over to the second store.
        open().apply { OpenOrderStore(openOrderDao(), "dev-A", syncEnabled = { true }).persist(order) }.close()

        val db = open()
        val store = OpenOrderStore(db.openOrderDao(), "dev-A", syncEnabled = { true })
        assertEquals(mapOf(7 to order), store.restoreAll())
        // The revision counter goes on from the stored row; removal queues a delete event.
        store.remove(7)
        // peek(10) reads up to ten queued rows. Exactly two are expected for entity "7": the
        // earlier persist at revision 1, and the delete at revision 2.
        val queued = runBlocking { db.syncOutboxDao().peek(10) }
        assertEquals(
            listOf(Triple("7", 1L, false), Triple("7", 2L, true)),
            queued.map { Triple(it.entityId, it.revision, it.deleted) }
        )
        assertEquals(setOf(OpenOrderStore.KIND_OPEN_ORDER), queued.map { it.kind }.toSet())
        assertEquals(emptyMap<Int, Order>(), store.restoreAll())
        db.close()
    }
}

package com.dalvaria.pos.compliance

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.FiskalySignDeStandIn

/** The cloud TSE as the app builds it, against the SIGN DE stand-in and a real AppDatabase. */
class CloudTse(val standIn: FiskalySignDeStandIn = FiskalySignDeStandIn()) : AutoCloseable {
    val db: AppDatabase = Room.databaseBuilder(
        ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "tse.db"
    ).build()
    /**
     * Only the base URL is stored up front; the credentials arrive through initializeTse in setUp.
     */
    val secrets = InMemorySecretStore().apply { put("fiskaly.base_url", standIn.url) }
    val manager = BsiTr03153CloudTseManager(databaseProvider = { db }, secretStore = secrets)

    suspend fun setUp(): BsiTr03153CloudTseManager = manager.also {
        check(it.initializeTse(TseType.CLOUD_TSE, "test_key", "test_secret", "tss-1")) { it.getTseStatus().lastError!! }
    }

    override fun close() {
        db.close()
        standIn.close()
    }

    companion object {
        /** 2 x 10.00 at 19 %, 1 x 5.00 at 7 %, one voided item. */
        fun order() = Order(
            tableNumber = 4,
            items = listOf(
                OrderItem(menuItemId = "m1", name = "Schnitzel", unitPrice = 10.0, quantity = 2),
                OrderItem(menuItemId = "m2", name = "Brot", unitPrice = 5.0, taxRate = TaxRate.REDUCED_7),
                OrderItem(menuItemId = "m3", name = "Wein", unitPrice = 8.0, isStorno = true)
            )
        )
    }
}

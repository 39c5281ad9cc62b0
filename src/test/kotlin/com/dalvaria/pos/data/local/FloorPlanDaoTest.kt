/*
 * Tests that the floor, room, table and seat DAOs write through to the file. Data is changed
 * through one AppDatabase instance, which is closed. A second instance on the same file must
 * return floors sorted by orderIndex, a table with its status and position updates merged, and no
 * seats left for the deleted table.
 */
package com.dalvaria.pos.data.local

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.data.local.entities.FloorEntity
import com.dalvaria.pos.data.local.entities.RoomEntity
import com.dalvaria.pos.data.local.entities.SeatEntity
import com.dalvaria.pos.data.local.entities.TableEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloorPlanDaoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each call opens the same file, so a second instance sees what the first one wrote.
     */
    private fun open() = Room.databaseBuilder(context, AppDatabase::class.java, "plan.db").build()

    @Test
    fun floorPlanPersistsAcrossDatabaseInstances() = runBlocking {
        // Inserted in the opposite order to their orderIndex; the read-back is expected sorted by
        // it.
        val floors = listOf(FloorEntity("floor-og", "Obergeschoss", "OG", orderIndex = 1), FloorEntity("floor-eg", "Erdgeschoss", "EG"))
        val room = RoomEntity("room-eg-main", "floor-eg", "EG", "Hauptgastraum")
        open().apply {
            floorDao().insertFloors(floors)
            roomDao().insertRooms(listOf(room))
            tableDao().insertTable(TableEntity("t-5", 5, "Tisch 5", seatLabelsJson = "{\"1\":\"Anna\"}", qrCodeId = "QR-EG-T5"))
            tableDao().insertTable(TableEntity("t-6", 6, "Tisch 6"))
            // Status is updated by table number, but position by table id.
            tableDao().updateTableStatus(5, "OCCUPIED", 3)
            tableDao().updateTablePosition("t-5", 200f, 150f)
            seatDao().insertSeats(listOf(SeatEntity("t-6-seat-1", "t-6", 6, 1)))
            // Both the table and then its seats are deleted by id.
            tableDao().deleteTableById("t-6")
            seatDao().deleteSeatsForTable("t-6")
        }.close()

        val db = open()
        assertEquals(floors.sortedBy { it.orderIndex }, db.floorDao().getAllFloors())
        assertEquals(listOf(room), db.roomDao().getAllRooms())
        // Expected row: the inserted values plus the later status, guest-count and position
        // updates.
        val expected = TableEntity("t-5", 5, "Tisch 5", status = "OCCUPIED", guestCount = 3, posX = 200f, posY = 150f,
            seatLabelsJson = "{\"1\":\"Anna\"}", qrCodeId = "QR-EG-T5")
        assertEquals(listOf(expected), db.tableDao().getAllTables())
        // The only seat belonged to the deleted table, so none remain.
        assertEquals(emptyList<SeatEntity>(), db.seatDao().getAllSeatsFlow().first())
        db.close()
    }
}

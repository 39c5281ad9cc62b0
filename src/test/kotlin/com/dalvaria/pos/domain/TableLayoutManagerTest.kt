/*
 * Checks that TableLayoutManager keeps a floor plan in Room, and that a new manager over the same
 * database shows the same plan. The plan covers floors, rooms, tables, seat labels and occupancy,
 * table status and QR ids. Each manager runs its database work on coroutines of a scope built from
 * a test Job; settle waits for those children so that writes land in order and loads finish before
 * any assertion. The second test checks that ids stay unique after deletes and re-adds, and that
 * repeating OCCUPIED with a new guest count keeps the old count.
 */
package com.dalvaria.pos.domain

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.model.TableShape
import com.dalvaria.pos.data.model.TableStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TableLayoutManagerTest {
    /**
     * A file-backed "layout.db", so a manager created later in the same test reads what the first
     * one wrote.
     */
    private val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext<Application>(), AppDatabase::class.java, "layout.db").build()

    /** A manager over the database whose writes the test can wait for. */
    private fun manager(job: Job) = TableLayoutManager(db, CoroutineScope(job + Dispatchers.IO))
    /**
     * Joins repeatedly until no child of the job is active, which also covers children launched
     * while earlier ones were being joined.
     */
    private fun settle(job: Job) = runBlocking { while (job.children.any { it.isActive }) job.children.forEach { it.join() } }

    @Test
    fun floorPlanWithSeatsStatusAndQrIdsSurvivesARestart() {
        val job = Job()
        val plan = manager(job)
        // Waits for the initial load. The ground floor and main room it provides are the
        // "floor-eg" and "room-eg-main" ids used below.
        settle(job)
        val og = plan.addFloor("Obergeschoss", "OG")
        val terrace = plan.addRoom(og.id, "Terrasse")
        val t12 = plan.addTable(12, floorId = og.id, roomId = terrace.id, seats = 2, shape = TableShape.ROUND)
        plan.addTable(3, floorId = "floor-eg", roomId = "room-eg-main")
        settle(job) // each change writes on its own coroutine; the next write must not overtake the insert
        plan.addSeatToTable(t12.id, "Oma")
        settle(job)
        plan.updateTableSeatLabel(t12.id, 1, "Anna")
        // OCCUPIED with 3 guests marks every seat occupied: the table now has three seats, two at
        // creation plus the one added.
        plan.updateTableStatus(12, TableStatus.OCCUPIED, guestCount = 3)
        settle(job)

        // Seats are listed by number: the relabelled seat 1, the default label of seat 2, and the
        // added seat 3.
        assertEquals(listOf("Anna", "Gast 2", "Oma"), plan.getSeatsForTable(t12.id).map { it.guestName })
        assertEquals(listOf(true, true, true), plan.getSeatsForTable(t12.id).map { it.isOccupied })
        // The lookup ignores surrounding spaces and letter case; an unknown id gives null.
        assertEquals(12, plan.findTableByQrId(" qr-og-t12 ")?.number)
        assertNull(plan.findTableByQrId("QR-OG-T99"))
        // The generated id also includes the room, unlike the stored QR-OG-T12 used for lookup.
        assertEquals("QR-OG-TERR-T12", plan.generateUniqueQrCodeId(t12))

        val loadJob = Job()
        val reloaded = manager(loadJob)
        settle(loadJob)
        assertEquals(listOf("Erdgeschoss", "Obergeschoss"), reloaded.floors.value.map { it.name })
        assertEquals(setOf("Hauptgastraum", "Terrasse"), reloaded.rooms.value.map { it.name }.toSet())
        val table = reloaded.tables.value.single { it.number == 12 }
        assertEquals(listOf(TableStatus.OCCUPIED, 3, 3, TableShape.ROUND), listOf(table.status, table.guestCount, table.seats, table.shape))
        assertEquals(listOf("Anna", "Gast 2", "Oma"), reloaded.getSeatsForTable(table.id).map { it.guestName })
        assertEquals(table.id, reloaded.findTableByQrId("QR-OG-T12")?.id)
        db.close()
    }

    @Test
    fun theStoredPlanIsTheOneShownAfterDeletesAndStatusChanges() {
        val job = Job()
        val plan = manager(job)
        settle(job)
        val og = plan.addFloor("Obergeschoss", "OG")
        plan.addTable(7, floorId = og.id, roomId = plan.addRoom(og.id, "Saal").id)
        plan.addFloor("Obergeschoss 2", "OG")
        settle(job)
        plan.deleteFloor(og.id)
        val again = plan.addFloor("Obergeschoss 3", "OG")
        // Deleting a floor and adding another with the same short name must not produce a
        // duplicate id.
        assertEquals(plan.floors.value.size, plan.floors.value.map { it.id }.toSet().size)
        val bar = plan.addRoom(again.id, "Bar")
        plan.addTable(8, floorId = again.id, roomId = bar.id)
        plan.addRoom(again.id, "Bar")
        settle(job)
        plan.deleteRoom(bar.id)
        plan.addRoom(again.id, "Bar")
        // Likewise, rooms with the same name re-added after a delete keep distinct ids.
        assertEquals(plan.rooms.value.size, plan.rooms.value.map { it.id }.toSet().size)

        plan.addTable(5, floorId = "floor-eg", roomId = "room-eg-main")
        plan.addTable(6, floorId = "floor-eg", roomId = "room-eg-main")
        settle(job)
        plan.updateTableStatus(6, TableStatus.OCCUPIED, guestCount = 2)
        settle(job)
        // Releasing table 6 sets it to FREE with 0 guests, both in memory and in storage.
        plan.releaseTable(6) // paid
        plan.updateTableStatus(5, TableStatus.OCCUPIED, guestCount = 4)
        settle(job)
        plan.updateTableStatus(5, TableStatus.OCCUPIED, guestCount = 2)
        settle(job)
        val reloadJob = Job()
        val reloaded = manager(reloadJob)
        settle(reloadJob)
        // The second OCCUPIED update with 2 guests leaves the count at 4, in the live plan and in
        // the stored one.
        assertEquals(4, plan.tables.value.first { it.number == 5 }.guestCount)
        assertEquals(listOf(Triple(5, TableStatus.OCCUPIED, 4), Triple(6, TableStatus.FREE, 0)),
            reloaded.tables.value.map { Triple(it.number, it.status, it.guestCount) })
        assertEquals(plan.rooms.value.map { it.id }.toSet(), reloaded.rooms.value.map { it.id }.toSet())
        db.close()
    }
}

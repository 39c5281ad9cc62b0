/*
 * Tests the room plan editor against an app that show() starts and stop() ends after each test.
 * Each test adds or refuses a table through the editor's controls, or drags a table on the plan.
 * It then reads the single table from tableLayoutManager to check its number, seats, size,
 * position, rotation and room. The editor's onBack and onTableCreated callbacks are recorded in
 * calls.
 */
package com.dalvaria.pos.ui.screens.rooms

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.TableShape
import com.dalvaria.pos.startApp
import com.dalvaria.pos.stop
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h900dp")
@LazyApplication(LazyLoad.ON)
class RoomPlanEditorScreenTest {
    // The compose rule starts the app with its host activity, so no settings of an earlier test are left.
    init { PresetSecrets.presets.clear() }

    @get:Rule val compose = createComposeRule()
    /**
     * Assigned in show(), which every test calls first.
     */
    private lateinit var app: DalvaRiaApp
    private val calls = mutableListOf<String>()

    @After fun stop() = app.stop()

    private fun show() {
        app = startApp()
        compose.setContent {
            DalvaRiaPOSTheme { RoomPlanEditorScreen(onBack = { calls += "zurück" }, onTableCreated = { calls += "angelegt" }) }
        }
    }

    /**
     * Fails unless exactly one table exists.
     */
    private fun table() = app.tableLayoutManager.tables.value.single()

    @Test
    fun tableIsAddedAtAFreeSpotThenMovedResizedRotatedAndDeleted() {
        show()
        compose.onNodeWithText("Rechteckig").performClick()
        // Seats start at 6, so one press gives the 7 checked below.
        compose.onNodeWithTag("new_seats_plus").performClick()
        compose.onNodeWithText("Tisch hinzufügen").performClick()
        val added = table()
        // The first table gets number 1 and a 160 by 80 rectangle, placed at (40, 40) in
        // room-eg-main.
        assertEquals(listOf(1, 7, 160f, 80f), listOf(added.number, added.seats, added.width, added.height))
        assertEquals(Triple(TableShape.RECTANGLE, 40f, 40f), Triple(added.shape, added.posX, added.posY))
        assertEquals("room-eg-main", added.roomId)

        // Dragged on the plan, the table lands on the 10 cm grid further right.
        // The plan's own click merges the table's tag into it, so the table is found unmerged.
        compose.onNodeWithTag("plan_table_1", useUnmergedTree = true).performTouchInput { swipeRight(startX = centerX, endX = centerX + 200f) }
        compose.waitForIdle()
        // A 200 px swipe to the right moves posX past 40 to a multiple of 10. posY stays 40
        // because the swipe is horizontal.
        assertTrue(table().posX > 40f && table().posX % 10f == 0f && table().posY == 40f)

        // Width goes from 160 to 170 in one step of 10 while the height stays 80.
        compose.onNodeWithTag("width_plus").performClick()
        compose.onNodeWithTag("seats_minus").performClick()
        // The button shows the current angle, and one press turns the table from 0° to 90°.
        compose.onNodeWithText("Drehen (0°)").performClick()
        assertEquals(listOf(170f, 80f, 90f), listOf(table().width, table().height, table().rotationDegrees))
        // The seats drop from 7 to 6.
        assertEquals(6, table().seats)

        compose.onNodeWithText("Tisch löschen").performClick()
        assertTrue(app.tableLayoutManager.tables.value.isEmpty())
        compose.onNodeWithText("Fertig").performClick()
        // Only "angelegt" is recorded: adding reported onTableCreated, and onBack was not called
        // even though the table was deleted again.
        assertEquals(listOf("angelegt"), calls)
    }

    @Test
    fun tableDroppedWhereItIsStoredIsDrawnThereAgain() {
        show()
        compose.onNodeWithText("Tisch hinzufügen").performClick()
        val plan = compose.onNodeWithTag("plan_table_1", useUnmergedTree = true)
        // A 300 px swipe up from posY 40 would go below 0, so the stored position stops at 0.
        plan.performTouchInput { swipeUp(startY = centerY, endY = centerY - 300f) }
        compose.waitForIdle()
        assertEquals(0f, table().posY)
        // The drawn top edge is kept to compare against after a second drag.
        val top = plan.getUnclippedBoundsInRoot().top
        // Dragged against the wall again, the stored position stays, and the table is drawn there.
        plan.performTouchInput { swipeUp(startY = centerY, endY = centerY - 300f) }
        compose.waitForIdle()
        assertEquals(0f, table().posY)
        // A drag that leaves the stored 0 unchanged must also leave the drawn position unchanged.
        assertEquals(top, plan.getUnclippedBoundsInRoot().top)
    }

    @Test
    fun tableWithoutANameIsRefused() {
        show()
        // The name field is cleared before adding, which is what triggers the refusal.
        compose.onNodeWithTag("input_table_name").performTextClearance()
        compose.onNodeWithText("Tisch hinzufügen").performClick()
        compose.onNodeWithText("Der Tischname darf nicht leer sein.").assertExists()
        assertTrue(app.tableLayoutManager.tables.value.isEmpty())
        compose.onNodeWithText("Fertig").performClick()
        // No table was added, so Fertig reports onBack only.
        assertEquals(listOf("zurück"), calls)
    }
}

package com.dalvaria.pos.ui.screens.rooms

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.RoomArea
import com.dalvaria.pos.data.model.TableShape

import kotlin.math.max
import kotlin.math.roundToInt

// ═══════════════════════════════════════════════════════════════════════════
//  RAUMPLAN-EDITOR — Standardwerte und Geometrie für Tische im Saal
// ═══════════════════════════════════════════════════════════════════════════
//
//  Koordinaten liegen in CENTIMETERN relativ zur linken-oberen-Ecke des Saals.
//  Positionen lassen sich per snap() auf ein 10-cm-Raster ausrichten.

internal object PlanDefaults {

    const val GRID_CM = 10f

    /**
     * Sizes are width to height in centimetres, matching the plan's coordinate unit.
     */
    fun size(shape: TableShape): Pair<Float, Float> = when (shape) {
        TableShape.ROUND        -> 90f to 90f
        TableShape.SQUARE       -> 80f to 80f
        TableShape.RECTANGLE    -> 160f to 80f
        TableShape.BAR_COUNTER  -> 300f to 60f
    }

    /** Standard-Stuhlzahl nach Form. */
    fun seats(shape: TableShape): Int = when (shape) {
        TableShape.ROUND         -> 4
        TableShape.SQUARE        -> 4
        TableShape.RECTANGLE     -> 6
        TableShape.BAR_COUNTER   -> 5
    }

    fun label(shape: TableShape): String = when (shape) {
        TableShape.ROUND        -> "Rund"
        TableShape.SQUARE       -> "Quadratisch"
        TableShape.RECTANGLE    -> "Rechteckig"
        TableShape.BAR_COUNTER  -> "Theke"
    }

    /** Saalbreite in cm aus dem Plan ermitteln (Meter × 100). Mind. 200 cm. */
    fun roomWidthCm(room: RoomArea): Float = max(200f, room.widthMeters * 100f)
    /**
     * The room's length maps to plan height, with the same 200 cm floor.
     */
    fun roomHeightCm(room: RoomArea): Float = max(200f, room.lengthMeters * 100f)

    /** Snap auf Raster (10 cm). */
    fun snap(v: Float): Float = (v / GRID_CM).roundToInt() * GRID_CM

    /** Auf das gültige Innere einklemmen (Tisch darf nicht ganz aus dem Raum). */
    fun clamp(room: RoomArea, x: Float, y: Float, w: Float, h: Float): Pair<Float, Float> {
        // The floor at 0 keeps the range valid for a table wider than the room, because coerceIn
        // throws when the maximum is below the minimum.
        val maxX = max(0f, roomWidthCm(room) - w)
        val maxY = max(0f, roomHeightCm(room) - h)
        return x.coerceIn(0f, maxX) to y.coerceIn(0f, maxY)
    }

    /** Findet Platz für einen neuen Tisch im Plan — sucht ab (40, 40) in 20-cm-Schritten
     *  die erste Stelle mit mindestens 80 cm Abstand zu allen anderen Tischen.
     *  Ist keine frei, wird (20, 20) in den Raum eingeklemmt. */
    fun freeSpot(room: RoomArea, others: List<RestaurantTable>, w: Float, h: Float): Pair<Float, Float> {
        val rw = roomWidthCm(room); val rh = roomHeightCm(room)
        var y = 40f
        // Only positions where the whole table fits inside the room are tried.
        while (y + h <= rh) {
            var x = 40f
            while (x + w <= rw) {
                val overlaps = others.any { o ->
                    val ox = o.posX; val oy = o.posY
                    val ow = o.width; val oh = o.height
                    // Rectangles overlap once each is grown by an 80 cm gap. A 90×90 table at
                    // (40,40) blocks a new 90-wide table for x below 210, so the first free x in
                    // that row is 220.
                    x < ox + ow + 80f && x + w + 80f > ox &&
                            y < oy + oh + 80f && y + h + 80f > oy
                }
                if (!overlaps) return x to y
                x += 20f
            }
            y += 20f
        }
        // If nothing is free, the fallback spot may still overlap other tables.
        return clamp(room, 20f, 20f, w, h)
    }

    /** Shape → CornerShape für Tisch-Visual. */
    fun shapeOf(t: RestaurantTable, scale: Float): Shape = when (t.shape) {
        TableShape.ROUND       -> CircleShape
        // The radius is scale × 16 dp, kept within 3 to 12 dp. At scale 0.5 it is 8 dp.
        TableShape.SQUARE      -> RoundedCornerShape((scale * 8f * 2).dp.coerceAtMost(12.dp).coerceAtLeast(3.dp))
        TableShape.RECTANGLE   -> RoundedCornerShape((scale * 8f * 2).dp.coerceAtMost(12.dp).coerceAtLeast(3.dp))
        TableShape.BAR_COUNTER -> RoundedCornerShape(4.dp)
    }
}

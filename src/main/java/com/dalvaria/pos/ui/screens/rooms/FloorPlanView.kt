/*
 * Renders a room's floor plan to scale as a scrollable, zoomable canvas, with each table placed at
 * its stored centimetre position and seat circles drawn around it. The room size and the space
 * available give a fit scale in pixels per centimetre, and a remembered zoom factor multiplies it;
 * the canvas size, grid lines, table boxes, chair sizes and font sizes are all derived from that
 * product. In edit mode a drag on a table builds up a pixel offset. On release that offset is
 * converted back to centimetres, passed through PlanDefaults.snap and PlanDefaults.clamp, and
 * handed to onTableMoved. drawChairs runs from each table's drawBehind and places the seats
 * according to the table shape.
 */
package com.dalvaria.pos.ui.screens.rooms

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.RoomArea
import com.dalvaria.pos.data.model.TableShape
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * ALAPRAJZ nézet — cm-léptékben, a helyiség valós méretarányaival. Vízszintesen és
 * függőlegesen GÖRGETHETŐ. Nagyítás-gombokkal (+ / −) egyenletes léptékváltás — a képarány
 * MINDIG megmarad.
 *
 * [editable] = szerkesztő mód: az asztalok húzhatók, az üres vászon koppintható.
 * Az asztal-címke az asztal SORSZÁMA.
 */
@Composable
fun FloorPlanView(
    room: RoomArea,
    tables: List<RestaurantTable>,
    selectedTableId: String?,
    editable: Boolean,
    fillColor: (RestaurantTable) -> Color,
    /** Szövegszín (sorszám + extra sor). */
    textColor: (RestaurantTable) -> Color = { Color.White },
    /** A sorszám alatt mutatott extra sor — opcionális. */
    label: (RestaurantTable) -> String? = { null },
    onTableTap: (RestaurantTable) -> Unit,
    /** Üres felületre koppintás (csak szerkesztő módban). */
    onCanvasTap: () -> Unit = {},
    /** Drag-befejezés: az új, rácsra igazított és a helyiségre korlátozott pozíció. */
    onTableMoved: (RestaurantTable, Float, Float) -> Unit = { _, _, _ -> },
    modifier: Modifier = Modifier,
) {
    // The density converts between dp and the pixel values that all plan arithmetic uses.
    val density = LocalDensity.current

    // BoxWithConstraints supplies maxWidth and maxHeight, which fix the scale at which the whole
    // room fits.
    BoxWithConstraints(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val roomWcm = PlanDefaults.roomWidthCm(room)
        val roomHcm = PlanDefaults.roomHeightCm(room)
        // a rendelkezésre álló szélesség a jobb oldali +/− sáv (52 dp) NÉLKÜL
        val dialogInnerW = (maxWidth - 52.dp).coerceAtLeast(120.dp)

        // Only the width leaves room for the zoom column; the height uses the full maxHeight,
        // because the column sits beside the plan rather than above it.
        val availW = with(density) { dialogInnerW.toPx() }
        val availH = with(density) { maxHeight.toPx() }
        // Takes the tighter of the two axes so the whole room fits at zoom 1. Example: 1000 px by
        // 600 px available for an 800 cm by 600 cm room gives min(1.25, 1.0) = 1.0 px/cm.
        val fitScale = min(availW / roomWcm, availH / roomHcm) // px / cm

        // Kezdő nagyítás: egy 90 cm-es asztal legalább ~44 dp méretű legyen (1×..4× között).
        val initialScale = (with(density) { 44.dp.toPx() } / (90f * fitScale)).coerceIn(1f, 4f)

        // helyiség- vagy méretváltáskor a nagyítás alaphelyzetbe kerül
        val scaleState = remember(room.id, availW, availH) { mutableFloatStateOf(initialScale) }

        // The effective scale is zoom times fit. At zoom 1 the canvas exactly fits the available
        // area, and any larger zoom makes it overflow into the scroll containers. Example: zoom
        // 1.4 at 1.0 px/cm makes an 800 cm room 1120 px wide.
        val pxPerCm = scaleState.floatValue * fitScale
        val canvasW = with(density) { (roomWcm * pxPerCm).toDp() }
        val canvasH = with(density) { (roomHcm * pxPerCm).toDp() }

        Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
            // az alaprajz kitölti a maradék helyet, jobbra a +/− sáv
            Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                // Nesting a horizontal scroll and a vertical scroll, each with its own state, lets
                // the oversized canvas pan on both axes.
                Box(Modifier.horizontalScroll(rememberScrollState()).verticalScroll(rememberScrollState())) {
                    Box(
                        modifier = Modifier
                            .size(canvasW, canvasH)
                            .testTag("floor_plan")
                            .then(
                                if (editable) {
                                    // Passing an interaction source with no indication makes a tap
                                    // on the empty canvas show no ripple. Taps on a table are
                                    // handled by that table's own clickable Surface.
                                    val src = remember { MutableInteractionSource() }
                                    Modifier.clickable(interactionSource = src, indication = null, onClick = { onCanvasTap() })
                                } else {
                                    Modifier
                                },
                            ),
                    ) {
                        // 50 cm-es négyzetháló, méterenként erősebb vonallal
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // The background is painted first so the grid lines and the room
                            // outline drawn after it lie on top.
                            drawRect(Color(0xFF0E0E10))
                            val minor = Color(0xFF19191C)
                            val major = Color(0xFF26262B)
                            var cm = 50f
                            // Vertical lines start at 50 cm and stop before the room width, so no
                            // line is drawn on the outer edge. Example: a 300 cm room gets lines
                            // at 50, 100, 150, 200 and 250, of which 100 and 200 use the stronger
                            // colour.
                            while (cm < roomWcm) {
                                val x = cm * pxPerCm
                                drawLine(
                                    if (cm % 100f == 0f) major else minor,
                                    Offset(x, 0f),
                                    Offset(x, size.height),
                                    strokeWidth = 1f,
                                )
                                cm += 50f
                            }
                            // The counter is reset before the horizontal pass because both passes
                            // share the same variable.
                            cm = 50f
                            while (cm < roomHcm) {
                                val y = cm * pxPerCm
                                drawLine(
                                    if (cm % 100f == 0f) major else minor,
                                    Offset(0f, y),
                                    Offset(size.width, y),
                                    strokeWidth = 1f,
                                )
                                cm += 50f
                            }
                            // a helyiség határa
                            drawRect(
                                Color(room.colorHex),
                                style = Stroke(3f),
                            )
                        }

                        // a helyiség-név + méret: sarokban, halvány
                        run {
                            // One decimal place with a comma as the separator, for example 7.5
                            // becomes "7,5".
                            val wStr = "%.1f".format(room.widthMeters).replace('.', ',')
                            val hStr = "%.1f".format(room.lengthMeters).replace('.', ',')
                            Text(
                                "${room.name} · $wStr × $hStr m",
                                modifier = Modifier.align(Alignment.BottomEnd).padding(4.dp),
                                color = Color(0xFF7A8899),
                                fontSize = 11.sp,
                            )
                        }

                        // asztalok
                        tables.forEach { t ->
                            // egyedi key, hogy a drag-offset NE ragadjon az újrarendezésnél
                            key(t.id) {
                                // These two stored values key the remembered drag offset below, so
                                // a new saved position starts with zero offset.
                                val drawPosX = t.posX
                                val drawPosY = t.posY
                                // This offset is in pixels, not centimetres. It is reset when the
                                // stored position changes, when the drag is cancelled, or when the
                                // drop leaves the position as stored, so the table stays where it
                                // was dropped until the caller saves the new position.
                                var dragOffset by remember(drawPosX, drawPosY) { mutableStateOf(Offset.Zero) }
                                // The drawing base is the clamped stored position, not the raw
                                // one. Drag ends compute from this same base, so the drawn and
                                // saved positions agree.
                                val (posXBase, posYBase) = PlanDefaults.clamp(room, t.posX, t.posY, t.width, t.height)
                                // Position is base centimetres times scale plus the live pixel
                                // drag offset. Example: 100 cm at 2 px/cm with a 60 px drag draws
                                // at 260 px.
                                val drawX = posXBase * pxPerCm + dragOffset.x
                                val drawY = posYBase * pxPerCm + dragOffset.y
                                val wDp = with(density) { (t.width * pxPerCm).toDp() }
                                val hDp = with(density) { (t.height * pxPerCm).toDp() }
                                val isSel = t.id == selectedTableId
                                // Chair diameter scales with the plan like every other length, so
                                // at 2 px/cm a chair is 52 px wide.
                                val chairPx = 26f * pxPerCm // székméret: ~26 cm
                                val fill = fillColor(t)
                                // szerkesztő módban az asztal húzható; a húzás kezdete kijelöli az asztalt
                                val gestureMod = if (editable) {
                                    // Keying on the scale, position and size restarts the gesture
                                    // detector whenever they change, so the lambdas never read a
                                    // stale posXBase or pxPerCm. Inside onDragEnd the pixel offset
                                    // is divided back into centimetres, so 60 px at 2 px/cm adds
                                    // 30 cm before snapping. The reset is needed only when the
                                    // result equals the stored position, because no key change
                                    // will then clear the offset.
                                    Modifier.pointerInput(t.id, pxPerCm, t.posX, t.posY, t.width, t.height) {
                                        detectDragGestures(
                                            onDragStart = { onTableTap(t) },
                                            onDrag = { change, drag ->
                                                change.consume()
                                                dragOffset += drag
                                            },
                                            onDragEnd = {
                                                val snapX = PlanDefaults.snap(posXBase + dragOffset.x / pxPerCm)
                                                val snapY = PlanDefaults.snap(posYBase + dragOffset.y / pxPerCm)
                                                val (clampX, clampY) = PlanDefaults.clamp(room, snapX, snapY, t.width, t.height)
                                                onTableMoved(t, clampX, clampY)
                                                if (clampX == t.posX && clampY == t.posY) dragOffset = Offset.Zero
                                            },
                                            onDragCancel = { dragOffset = Offset.Zero },
                                        )
                                    }
                                } else {
                                    Modifier
                                }
                                // The lambda form of offset applies the pixel position with
                                // rounding at placement time. The chairs are drawn behind the
                                // table at 55% alpha of the table fill. Their centres lie outside
                                // the box's own bounds.
                                Box(
                                    modifier = Modifier
                                        .offset { IntOffset(drawX.roundToInt(), drawY.roundToInt()) }
                                        .size(wDp, hDp)
                                        .drawBehind { drawChairs(t, chairPx, fill.copy(alpha = 0.55f)) }
                                        .then(gestureMod)
                                        .testTag("plan_table_${t.number}"),
                                ) {
                                    // One shape object serves both the selection border and the
                                    // Surface, so the outline follows the table's outline.
                                    val shape = PlanDefaults.shapeOf(t, pxPerCm)
                                    Surface(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .then(if (isSel) Modifier.border(3.dp, Color(0xFFE8EEF5), shape) else Modifier)
                                            .clickable { onTableTap(t) },
                                        shape = shape,
                                        color = fill,
                                        shadowElevation = if (isSel) 6.dp else 1.dp,
                                    ) {
                                        Column(
                                            modifier = Modifier.fillMaxSize(),
                                            verticalArrangement = Arrangement.Center,
                                            horizontalAlignment = Alignment.CenterHorizontally,
                                        ) {
                                            // Text size follows the table's shorter side converted
                                            // to dp. Example: 80 cm at 2 px/cm with density 2
                                            // gives 80 dp, divided by 3.2 gives 25, which is
                                            // clamped to 18 sp.
                                            val smallDp = minOf(t.width, t.height)
                                            val baseSp = (smallDp * pxPerCm / density.density / 3.2f).coerceIn(10f, 18f)
                                            Text(
                                                text = t.number.toString(),
                                                color = textColor(t),
                                                fontSize = baseSp.sp,
                                                fontWeight = FontWeight.Bold,
                                                textAlign = TextAlign.Center,
                                                maxLines = 1,
                                            )
                                            // The second line appears only when the label lambda
                                            // returns non-null. Its size is 62% of the number's
                                            // size with a 9 sp floor, so a 10 sp number gets a 9
                                            // sp label.
                                            val extra = label(t)
                                            if (extra != null) {
                                                Text(
                                                    text = extra,
                                                    color = textColor(t),
                                                    fontSize = (baseSp * 0.62f).coerceAtLeast(9f).sp,
                                                    maxLines = 1,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // + / − nagyítás-gombok, jobb oldalt függőlegesen
            Column(
                modifier = Modifier.width(52.dp).padding(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Each press multiplies the zoom by 1.4 up to a cap of 6: 1, 1.4, 1.96, 2.74,
                // 3.84, 5.38, then 6. This cap is above the 4x ceiling of the initial zoom.
                FilledTonalIconButton(
                    onClick = { scaleState.floatValue = (scaleState.floatValue * 1.4f).coerceAtMost(6f) },
                    modifier = Modifier.size(40.dp).testTag("btn_zoom_in"),
                ) {
                    Icon(Icons.Default.Add, contentDescription = "Vergr\u00f6\u00dfern")
                }
                // Each press divides the zoom by 1.4 and stops at 1, so the plan never becomes
                // smaller than the fitted size.
                FilledTonalIconButton(
                    onClick = { scaleState.floatValue = (scaleState.floatValue / 1.4f).coerceAtLeast(1f) },
                    modifier = Modifier.size(40.dp).testTag("btn_zoom_out"),
                ) {
                    Icon(Icons.Default.Remove, contentDescription = "Verkleinern")
                }
            }
        }
    }
}

/** Egy-egy kör jelzi az ülőhelyeket az asztal körül, a forma szerint elrendezve. */
private fun DrawScope.drawChairs(t: RestaurantTable, chair: Float, colorOfChair: Color) {
    // The seat count is held to 0–24, so zero or negative counts draw nothing and very large
    // counts draw at most 24 circles.
    val n = t.seats.coerceIn(0, 24)
    if (n == 0) return
    // The chair argument is a diameter in pixels, so r is the circle radius.
    val r = chair / 2f
    val w = size.width
    val h = size.height
    when (t.shape) {
        TableShape.ROUND -> {
            val cx = w / 2f
            val cy = h / 2f
            // The ring radius is the half-width plus 0.9 of a chair radius, and the same value is
            // used on both axes. Each chair therefore overlaps the table edge by a tenth of its
            // radius.
            val ringRx = cx + (r * 0.9f)
            for (i in 0 until n) {
                // Subtracting a quarter turn puts the first seat straight above the centre.
                // Example: with 4 seats the angles are −90°, 0°, 90° and 180°, giving top, right,
                // bottom and left.
                val ang = (i * 2.0 * Math.PI / n) - Math.PI / 2.0
                drawCircle(colorOfChair, r, center = Offset(cx + (ringRx * cos(ang)).toFloat(), cy + (ringRx * sin(ang)).toFloat()))
            }
        }
        TableShape.BAR_COUNTER -> {
            for (i in 0 until n) {
                // Bar seats are spread evenly along the bottom edge only. Example: 3 seats on a
                // 300 px bar have centres at 50, 150 and 250 px.
                val cx = ((i + 0.5f) * w) / n
                drawCircle(colorOfChair, r, center = Offset(cx, h + (r * 0.9f)))
            }
        }
        else -> {
            // oldalak sorrendje: felső, alsó, bal, jobb
            val cols = when (t.shape) {
                // Square tables deal seats round-robin over the sides in the order top, bottom,
                // left, right. Example: 6 seats give 2, 2, 1 and 1.
                TableShape.SQUARE -> IntArray(4).also { arr ->
                    for (i in 0 until n) arr[i % 4]++
                }
                else -> IntArray(4).also { arr ->
                    val extra = n % 2
                    // Example: 5 seats on a wide table give 2 on top, 2 on the bottom and 1 on the
                    // right. On a tall table they give 2 on the left, 2 on the right and 1 on the
                    // bottom.
                    val perSide = (n - extra) / 2
                    // a két hosszabb oldal egyformán osztozik, páratlan létszámnál a maradék egy rövidebb oldalra kerül
                    if (w >= h) {
                        arr[0] = perSide
                        arr[1] = perSide
                        arr[3] = extra
                    } else {
                        arr[2] = perSide
                        arr[3] = perSide
                        arr[1] = extra
                    }
                }
            }
            // Side chairs are offset the same 0.9 radius beyond each edge as round and bar seats.
            val span = r * 0.9f
            // Each side splits its length into equal slots and places a chair at the centre of
            // each slot. A side with a count of zero skips its loop, so there is never a division
            // by zero.
            for (i in 0 until cols[0]) {
                val cx = ((i + 0.5f) * w) / cols[0]
                drawCircle(colorOfChair, r, center = Offset(cx, -span))
            }
            for (i in 0 until cols[1]) {
                val cx = ((i + 0.5f) * w) / cols[1]
                drawCircle(colorOfChair, r, center = Offset(cx, h + span))
            }
            for (i in 0 until cols[2]) {
                // Left and right sides use the height instead of the width for their slots.
                // Example: 2 seats on a 200 px side sit at 50 and 150 px.
                val cy = ((i + 0.5f) * h) / cols[2]
                drawCircle(colorOfChair, r, center = Offset(-span, cy))
            }
            for (i in 0 until cols[3]) {
                val cy = ((i + 0.5f) * h) / cols[3]
                drawCircle(colorOfChair, r, center = Offset(w + span, cy))
            }
        }
    }
}

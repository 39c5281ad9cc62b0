/*
 * Edits the restaurant room plan. A header row sits above rows of floor chips and of room chips
 * for the selected floor, then the plan canvas with either a table editor or a form for a new
 * table. Floors, rooms, tables and the floor and room selections come from TableLayoutManager
 * flows, and every change goes back through manager calls. The screen itself keeps only the
 * selected table, whether any table was created, and which dialog is open. The floor, room and QR
 * sticker dialogs are drawn after the main column when their flags are set. Table sizes are in
 * centimetres, clamped between MIN_TABLE_CM and the room size from PlanDefaults.
 */
package com.dalvaria.pos.ui.screens.rooms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.RoomArea
import com.dalvaria.pos.data.model.TableShape
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.ui.screens.qr.TableQrStickerDialog
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.redWarning
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/** Kleinste Tischkante in cm beim Verkleinern. */
private const val MIN_TABLE_CM = 40f

/**
 * Lays out a label, a minus button, the value and a plus button in one row. The tag prefix yields
 * the test tags tag_minus, tag_value and tag_plus, so each call site passes its own prefix
 * (new_seats, seats, width, depth).
 */
@Composable
private fun Stepper(label: String, value: String, tag: String, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textSecondary, fontSize = 12.sp, modifier = Modifier.width(70.dp))
        TextButton(onClick = onMinus, modifier = Modifier.testTag("${tag}_minus")) { Text("−") }
        Text(value, color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("${tag}_value"))
        TextButton(onClick = onPlus, modifier = Modifier.testTag("${tag}_plus")) { Text("+") }
    }
}

/**
 * Raumplan-Editor: Etagen und Räume anlegen und bearbeiten, Tische (Form, Plätze) an einer freien
 * Stelle anlegen, im Plan ziehen, in der Größe ändern, drehen und löschen.
 */
@Composable
fun RoomPlanEditorScreen(
    onBack: () -> Unit,
    onTableCreated: () -> Unit,
) {
    // The selected floor and room are read from the manager and changed only through selectFloor
    // and selectRoom. The selected table is local state that starts as null.
    val manager = DalvaRiaApp.instance.tableLayoutManager
    val floors by manager.floors.collectAsState()
    val rooms by manager.rooms.collectAsState()
    val tables by manager.tables.collectAsState()
    val selectedFloorId by manager.selectedFloorId.collectAsState()
    val selectedRoomId by manager.selectedRoomId.collectAsState()
    var selectedTableId by remember { mutableStateOf<String?>(null) }
    // Set once a table is added here, after which the Fertig button calls onTableCreated instead
    // of onBack.
    var createdAny by remember { mutableStateOf(false) }
    var showFloorDialog by remember { mutableStateOf(false) }
    // null: closed; NEW_ROOM: add a room; any other room: edit that one.
    var roomDialog by remember { mutableStateOf<RoomArea?>(null) }
    var showStickers by remember { mutableStateOf(false) }

    val floorRooms = rooms.filter { it.floorId == selectedFloorId }
    // Falls back to the floor's first room when the selected room id is not on this floor, for
    // example right after switching floors. It is null when the floor has no rooms.
    val room = floorRooms.find { it.id == selectedRoomId } ?: floorRooms.firstOrNull()
    val roomTables = tables.filter { it.roomId == room?.id }
    // Looked up only among this room's tables, so a selection left over from another room yields
    // null and the new-table form shows instead.
    val selectedTable = roomTables.find { it.id == selectedTableId }

    Column(modifier = Modifier.fillMaxSize().background(lightSurface)) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
            }
            Text("Raumplan", fontWeight = FontWeight.Bold, fontSize = 18.sp, color = textPrimary, modifier = Modifier.weight(1f))
            TextButton(onClick = { showStickers = true }) { Text("QR-Aufkleber") }
            Button(onClick = { if (createdAny) onTableCreated() else onBack() }) { Text("Fertig") }
        }
        LazyRow(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Picking a floor, like picking a room below, also clears the table selection.
            items(floors, key = { it.id }) { f ->
                FilterChip(
                    selected = f.id == selectedFloorId,
                    onClick = { manager.selectFloor(f.id); selectedTableId = null },
                    label = { Text("${f.shortCode} · ${f.name}") },
                )
            }
            item { AssistChip(onClick = { showFloorDialog = true }, label = { Text("+ Etage") }) }
        }
        LazyRow(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(floorRooms, key = { it.id }) { r ->
                FilterChip(
                    selected = r.id == room?.id,
                    onClick = { manager.selectRoom(r.id); selectedTableId = null },
                    label = { Text(r.name) },
                )
            }
            // NEW_ROOM opens the room dialog in create mode, while the current room opens it in
            // edit mode.
            item { AssistChip(onClick = { roomDialog = NEW_ROOM }, label = { Text("+ Raum") }) }
            if (room != null) {
                item { AssistChip(onClick = { roomDialog = room }, label = { Text("Raum bearbeiten") }) }
            }
        }
        Column(modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) {
            if (room != null) {
                // Tables are drawn in the room's colour at 70 percent opacity, with the selected
                // one in teal. Tapping empty canvas deselects, and drag results are written
                // straight to the manager.
                FloorPlanView(
                    room = room,
                    tables = roomTables,
                    selectedTableId = selectedTableId,
                    editable = true,
                    fillColor = { if (it.id == selectedTableId) tealPrimary else Color(room.colorHex).copy(alpha = 0.7f) },
                    label = { PlanDefaults.label(it.shape) },
                    onTableTap = { selectedTableId = it.id },
                    onCanvasTap = { selectedTableId = null },
                    onTableMoved = { t, x, y -> manager.updateTablePosition(t.id, x, y) },
                    modifier = Modifier.fillMaxWidth().height(320.dp),
                )
                Column(modifier = Modifier.padding(12.dp)) {
                    // The panel switches on the selection: an existing table gets the editor,
                    // otherwise the creation form appears. The form's callback marks createdAny
                    // and selects the new table, so the editor replaces the form right away.
                    if (selectedTable != null) {
                        TableEditor(manager, room, selectedTable, onDeleted = { selectedTableId = null })
                    } else {
                        NewTableForm(manager, room, roomTables, tables) { created ->
                            createdAny = true
                            selectedTableId = created.id
                        }
                    }
                }
            } else {
                Text("Auf dieser Etage gibt es noch keinen Raum.", color = textSecondary, modifier = Modifier.padding(16.dp))
            }
        }
    }

    // Name and code are remembered inside this branch, so they start empty each time the dialog
    // opens. Anlegen is enabled only when neither field is blank, and the new floor is selected
    // right after it is added.
    if (showFloorDialog) {
        var name by remember { mutableStateOf("") }
        var code by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showFloorDialog = false },
            title = { Text("Neue Etage") },
            text = {
                Column {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name (z. B. 1. Stock)") }, singleLine = true)
                    OutlinedTextField(value = code, onValueChange = { code = it }, label = { Text("Kürzel (z. B. OG)") }, singleLine = true)
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val floor = manager.addFloor(name.trim(), code.trim())
                        manager.selectFloor(floor.id)
                        showFloorDialog = false
                    },
                    enabled = name.isNotBlank() && code.isNotBlank(),
                ) { Text("Anlegen") }
            },
            dismissButton = { TextButton(onClick = { showFloorDialog = false }) { Text("Abbrechen") } },
        )
    }

    // isNew compares by identity, so only the NEW_ROOM instance itself means create, not a room
    // that merely equals it.
    roomDialog?.let { editing ->
        val isNew = editing === NEW_ROOM
        // Fields are keyed by the edited room, so opening the dialog for another room reloads
        // them, and a new room starts at 10 by 8 metres.
        var name by remember(editing) { mutableStateOf(if (isNew) "" else editing.name) }
        var width by remember(editing) { mutableStateOf(if (isNew) "10" else editing.widthMeters.toString()) }
        var length by remember(editing) { mutableStateOf(if (isNew) "8" else editing.lengthMeters.toString()) }
        // A comma is accepted as the decimal separator, so "2,5" becomes 2.5. Empty, unparsable,
        // zero or negative input gives null, which disables Speichern.
        val w = width.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }
        val l = length.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }
        AlertDialog(
            onDismissRequest = { roomDialog = null },
            title = { Text(if (isNew) "Neuer Raum" else "Raum bearbeiten") },
            text = {
                Column {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") }, singleLine = true)
                    OutlinedTextField(
                        value = width, onValueChange = { width = it }, label = { Text("Breite (m)") }, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    OutlinedTextField(
                        value = length, onValueChange = { length = it }, label = { Text("Länge (m)") }, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    // Deleting is offered only in edit mode and only when more than one room
                    // exists across all floors.
                    if (!isNew && rooms.size > 1) {
                        TextButton(onClick = {
                            manager.deleteRoom(editing.id)
                            roomDialog = null
                        }) { Text("Raum löschen", color = redWarning) }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (isNew) {
                            // The !! relies on Speichern being enabled only when w and l are
                            // non-null. New rooms go to the currently selected floor.
                            manager.addRoom(selectedFloorId, name.trim(), widthMeters = w!!, lengthMeters = l!!)
                        } else {
                            // Edits copy the existing room, so fields the dialog does not show
                            // keep their values.
                            manager.updateRoom(editing.copy(name = name.trim(), widthMeters = w!!, lengthMeters = l!!))
                        }
                        roomDialog = null
                    },
                    enabled = name.isNotBlank() && w != null && l != null,
                ) { Text("Speichern") }
            },
            dismissButton = { TextButton(onClick = { roomDialog = null }) { Text("Abbrechen") } },
        )
    }

    // Opens the sticker dialog over the editor, and closing it only clears the flag.
    if (showStickers) {
        TableQrStickerDialog(onDismiss = { showStickers = false })
    }
}

/** Platzhalter für "neuer Raum" im Raum-Dialog. */
private val NEW_ROOM = RoomArea(id = "", floorId = "", name = "")

@Composable
private fun NewTableForm(
    manager: TableLayoutManager,
    room: RoomArea,
    roomTables: List<RestaurantTable>,
    allTables: List<RestaurantTable>,
    onCreated: (RestaurantTable) -> Unit,
) {
    // Takes one above the highest number across all tables, not only this room's. Numbers 1, 2 and
    // 5 give 6, and no tables at all give 1.
    val nextNumber = (allTables.maxOfOrNull { it.number } ?: 0) + 1
    var shape by remember { mutableStateOf(TableShape.ROUND) }
    // Keyed by shape, so picking another shape resets seats to that shape's default.
    var seats by remember(shape) { mutableStateOf(PlanDefaults.seats(shape)) }
    // Keyed by nextNumber, so after a table is added, number and name move on to the next
    // suggestion and discard any typed edits.
    var numberText by remember(nextNumber) { mutableStateOf(nextNumber.toString()) }
    var name by remember(nextNumber) { mutableStateOf("Tisch $nextNumber") }
    var error by remember { mutableStateOf<String?>(null) }

    Text("Neuer Tisch in ${room.name}", fontWeight = FontWeight.Bold, color = textPrimary)
    Spacer(Modifier.height(6.dp))
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items(TableShape.entries) { s ->
            FilterChip(selected = s == shape, onClick = { shape = s }, label = { Text(PlanDefaults.label(s)) })
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = numberText,
            onValueChange = { numberText = it.filter(Char::isDigit) },
            label = { Text("Nummer") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.width(110.dp).testTag("input_table_number"),
        )
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Name") },
            singleLine = true,
            modifier = Modifier.weight(1f).testTag("input_table_name"),
        )
    }
    // Keeps the seat count between 1 and 24 in this form.
    Stepper("Plätze", "$seats", "new_seats", onMinus = { seats = (seats - 1).coerceAtLeast(1) }, onPlus = { seats = (seats + 1).coerceAtMost(24) })
    error?.let { Text(it, color = redWarning, fontSize = 12.sp) }
    Button(
        onClick = {
            val number = numberText.toIntOrNull()
            error = when {
                name.isBlank() -> "Der Tischname darf nicht leer sein."
                number == null || number < 1 -> "Bitte eine Tischnummer ab 1 eingeben."
                allTables.any { it.number == number } -> "Tisch $number gibt es schon."
                else -> null
            }
            if (error == null) {
                // The size comes from the shape's default, and the position is a free spot in the
                // room given its current tables.
                val (w, h) = PlanDefaults.size(shape)
                val (x, y) = PlanDefaults.freeSpot(room, roomTables, w, h)
                val table = manager.addTable(
                    number = number!!,
                    name = name.trim(),
                    floorId = room.floorId,
                    roomId = room.id,
                    seats = seats,
                    shape = shape,
                    posX = x,
                    posY = y,
                    width = w,
                    height = h,
                )
                // Handing the created table back lets the screen select it and mark that a table
                // was created.
                onCreated(table)
            }
        },
        modifier = Modifier.fillMaxWidth(),
    ) { Text("Tisch hinzufügen") }
}

@Composable
private fun TableEditor(
    manager: TableLayoutManager,
    room: RoomArea,
    table: RestaurantTable,
    onDeleted: () -> Unit,
) {
    // Keyed by table id, so selecting another table reloads its name and clears the error. Manager
    // updates to the same table leave the typed name alone.
    var name by remember(table.id) { mutableStateOf(table.name) }
    var error by remember(table.id) { mutableStateOf<String?>(null) }
    val step = PlanDefaults.GRID_CM

    // Clamps both edges to at least MIN_TABLE_CM and at most the room's extent in cm, then writes
    // them with the seat count unchanged. A width that a minus press would take to 30 ends at 40.
    fun resize(w: Float, h: Float) {
        // A table may not grow beyond the room.
        val maxW = PlanDefaults.roomWidthCm(room)
        val maxH = PlanDefaults.roomHeightCm(room)
        manager.updateTableDimensions(table.id, w.coerceIn(MIN_TABLE_CM, maxW), h.coerceIn(MIN_TABLE_CM, maxH), table.seats)
    }

    Text("${table.name} · ${PlanDefaults.label(table.shape)}", fontWeight = FontWeight.Bold, color = textPrimary)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it; error = null },
            label = { Text("Name") },
            singleLine = true,
            modifier = Modifier.weight(1f).testTag("input_edit_table_name"),
        )
        OutlinedButton(onClick = {
            if (name.isBlank()) {
                error = "Der Tischname darf nicht leer sein."
            } else {
                // Only the trimmed name changes, and the rest of the table is copied as it is.
                manager.updateTable(table.copy(name = name.trim()))
            }
        }) { Text("Übernehmen") }
    }
    error?.let { Text(it, color = redWarning, fontSize = 12.sp) }
    // Seat changes go straight to the manager as one more or one less than the current count.
    Stepper("Plätze", "${table.seats}", "seats",
        onMinus = { manager.updateTableSeats(table.id, table.seats - 1) },
        onPlus = { manager.updateTableSeats(table.id, table.seats + 1) })
    // Width and depth change by one grid step per press and always pass through resize.
    Stepper("Breite", "${table.width.toInt()} cm", "width",
        onMinus = { resize(table.width - step, table.height) },
        onPlus = { resize(table.width + step, table.height) })
    Stepper("Tiefe", "${table.height.toInt()} cm", "depth",
        onMinus = { resize(table.width, table.height - step) },
        onPlus = { resize(table.width, table.height + step) })
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each press adds 90 degrees to the stored rotation, and the label shows it as a whole
        // number.
        OutlinedButton(onClick = { manager.updateTableRotation(table.id, table.rotationDegrees + 90f) }) {
            Text("Drehen (${table.rotationDegrees.toInt()}°)")
        }
        // After deleting, onDeleted clears the selection so the new-table form replaces this
        // editor.
        TextButton(onClick = {
            manager.deleteTable(table.id)
            onDeleted()
        }) { Text("Tisch löschen", color = redWarning) }
    }
}

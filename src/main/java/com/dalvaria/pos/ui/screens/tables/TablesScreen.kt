/*
 * Draws the table overview of the point-of-sale screen and the panel for one table's order.
 * TablesScreen collects rooms, tables, the selected room id and the orders map from the app
 * singleton and its layout manager. From these it derives the current room and that room's tables
 * sorted by number, and shows them as tiles or as a read-only floor plan. The selection is held as
 * a table number: on a two-pane screen the detail panel sits beside the board, and on a narrow
 * screen it replaces the board. TableDetailPanel keeps its own dialog state for moving, print
 * results, storno and the item picker, and hands each action to methods on the app.
 */
package com.dalvaria.pos.ui.screens.tables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.RoomArea
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.ui.adaptive.LocalScreenInfo
import com.dalvaria.pos.ui.screens.rooms.FloorPlanView
import com.dalvaria.pos.ui.theme.amberWarning
import com.dalvaria.pos.ui.theme.cyanSecondary
import com.dalvaria.pos.ui.theme.emeraldSuccess
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.redWarning
import com.dalvaria.pos.ui.theme.surfaceContainerHigh
import com.dalvaria.pos.ui.theme.tableBillRequested
import com.dalvaria.pos.ui.theme.tableFree
import com.dalvaria.pos.ui.theme.tableOccupied
import com.dalvaria.pos.ui.theme.tableReserved
import com.dalvaria.pos.ui.theme.tableSplitting
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

import java.util.Locale

/**
 * Locale.GERMANY gives a comma as the decimal separator and no digit grouping, so 1234.5 becomes
 * "1234,50 €"; the tiles, the plan labels, the panel and the picker all format money through this.
 */
private fun euro(v: Double): String = String.format(Locale.GERMANY, "%.2f €", v)

/**
 * Maps each status to the German word shown on tiles and in the panel header. With no else branch,
 * every status needs its own arm here and in statusColor.
 */
private fun statusLabel(status: TableStatus): String = when (status) {
    TableStatus.FREE -> "Frei"
    TableStatus.OCCUPIED -> "Belegt"
    TableStatus.BILL_REQUESTED -> "Rechnung"
    TableStatus.RESERVED -> "Reserviert"
    TableStatus.SPLITTING -> "Teilung"
}

/**
 * One color per status. It is used for the tile dot and label, the floor plan fill and the panel
 * header, so changing a color here changes all of them together.
 */
private fun statusColor(status: TableStatus): Color = when (status) {
    TableStatus.FREE -> tableFree
    TableStatus.OCCUPIED -> tableOccupied
    TableStatus.BILL_REQUESTED -> tableBillRequested
    TableStatus.RESERVED -> tableReserved
    TableStatus.SPLITTING -> tableSplitting
}

/** Selects the tapped room tab in the layout manager. */
internal class RoomTabClick(
    private val tableManager: TableLayoutManager,
    private val room: RoomArea,
) : () -> Unit {
    /**
     * Runs when a room tab is tapped. It only tells the manager the room id; TablesScreen reads
     * selectedRoomId back from the manager, so the highlighted tab and the listed tables change
     * once that state emits.
     */
    override fun invoke() = tableManager.selectRoom(room.id)
}

/** Selects the tapped table; on a narrow screen its details then take the place of the plan. */
internal class TableCardClick(
    private val table: RestaurantTable,
    private val selectedTableNumber: MutableIntState,
    private val showCompactDetail: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Shared by tile taps and floor-plan taps, so both paths select a table the same way.
     */
    override fun invoke() {
        // The selection is stored by table number, not id. TablesScreen later searches all tables,
        // not only the current room's, for this number.
        selectedTableNumber.intValue = table.number
        // The layout in TablesScreen ignores this flag on a two-pane screen and uses it only on a
        // narrow screen, where true hides the board behind the detail panel.
        showCompactDetail.value = true
    }
}

/**
 * A room tab shows the room name plus the number of tables passed in by the caller.
 */
@Composable
internal fun RoomTabContent(room: RoomArea, tableCount: Int, isSelected: Boolean) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the selected tab uses the room's own color, from colorHex, and bold text; the
        // others use the normal text color.
        Text(
            text = room.name,
            color = if (isSelected) Color(room.colorHex) else textPrimary,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            fontSize = 13.sp,
        )
        Spacer(Modifier.width(6.dp))
        Text(text = "$tableCount", color = textSecondary, fontSize = 11.sp)
    }
}

/**
 * A tile shows the number, a status dot, the name and the status word. Its last line switches
 * between free capacity and the running order.
 */
@Composable
internal fun TableCardContent(table: RestaurantTable, statusColor: Color, order: Order?) {
    Column(modifier = Modifier.fillMaxSize().padding(10.dp), verticalArrangement = Arrangement.SpaceBetween) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = "${table.number}", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = textPrimary)
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(10.dp).background(statusColor, CircleShape))
        }
        // maxLines = 1 keeps a long table name from pushing the last line out of the fixed-size
        // tile.
        Text(text = table.name, fontSize = 11.sp, color = textSecondary, maxLines = 1)
        Text(text = statusLabel(table.status), fontSize = 11.sp, color = statusColor, fontWeight = FontWeight.Bold)
        // A null order becomes an empty list, so a free table falls into the seats branch.
        val active = order?.activeItems.orEmpty()
        // The !! is reached only when the active items are non-empty, and that can only happen
        // when order is non-null. The count is the number of active positions, not the summed
        // quantity: three active items totalling 42.5 show "3 Pos. · 42,50 €".
        Text(
            text = if (active.isEmpty()) "${table.seats} Plätze" else "${active.size} Pos. · ${euro(order!!.totalAmount)}",
            fontSize = 11.sp,
            color = textPrimary,
        )
    }
}

/**
 * Tische eines Raums als Kacheln oder als 2D-Plan; zum gewählten Tisch seine Bestellung und die
 * Aktionen Umsetzen, Bon senden, Bestellaufnahme, Artikel buchen, Storno und Bezahlen.
 */
@Composable
fun TablesScreen(
    onCheckout: () -> Unit,
    onOpenRoomPlan: () -> Unit,
    onTakeOrder: () -> Unit,
) {
    // All data comes from the app singleton rather than from parameters, and the three callbacks
    // are the only way out of this screen.
    val app = DalvaRiaApp.instance
    val tableManager = app.tableLayoutManager
    // Rooms are delegated with `by`, while the other flows stay State objects. Those are handed to
    // helper objects and lambdas that read `.value` later, so they see current values when they
    // run.
    val rooms by tableManager.rooms.collectAsState()
    val tables = tableManager.tables.collectAsState()
    val selectedRoomId = tableManager.selectedRoomId.collectAsState()
    val ordersMap = app.ordersState.collectAsState()
    // Plain remember, not rememberSaveable, so the selection, the compact-detail flag and the plan
    // toggle reset when the composable is recreated. onClose writes 0 to clear the selection.
    val selectedTableNumber = remember { mutableIntStateOf(0) }
    val showCompactDetail = remember { mutableStateOf(false) }
    var showPlan by remember { mutableStateOf(false) }
    // twoPane decides, in the Row at the end, whether board and panel appear side by side or one
    // at a time.
    val twoPane = LocalScreenInfo.current.twoPane

    // If the stored room id matches no room, for example after the room was deleted, the first
    // room is shown. With no rooms at all, room is null.
    val room = rooms.find { it.id == selectedRoomId.value } ?: rooms.firstOrNull()
    // Tiles and plan are ordered by ascending table number, whatever order the manager emits.
    val roomTables = tables.value.filter { it.roomId == room?.id }.sortedBy { it.number }
    // The lookup covers every room, so switching room tabs keeps the panel on the previously
    // chosen table even when that table is not on the current board.
    val selectedTable = tables.value.find { it.number == selectedTableNumber.intValue }

    // Both item helpers are built anew on every recomposition from the current lists and states,
    // and the lazy lists call them per index.
    val roomListItem = RoomListItem(rooms, tableManager, selectedRoomId, tables)
    val tableGridItem = TableGridItem(roomTables, selectedTableNumber, ordersMap, showCompactDetail)

    // The board is a ColumnScope lambda so its children can use weight; it is passed as the
    // content of the Column in the layout Row.
    val board: @Composable ColumnScope.() -> Unit = {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The room tabs take the remaining width, leaving the configure button at its natural
            // size on the right.
            LazyRow(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Items are addressed by index into rooms. The key lambda given to ListItemKey
                // reads a RoomArea's id, so a tab keeps its identity when rooms are reordered.
                items(
                    count = rooms.size,
                    key = ListItemKey({ (it as RoomArea).id }, rooms),
                    contentType = ListItemContentType(ListNullKey, rooms),
                ) { index -> roomListItem(this, index) }
            }
            // Opens the room configurator through the caller's callback; the test tag lets UI
            // tests find it.
            Surface(
                onClick = onOpenRoomPlan,
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, surfaceContainerHigh),
                modifier = Modifier.testTag("btn_configure_rooms"),
            ) {
                // The text comes before the chevron, so the arrow trails the label. The 2dp spacer
                // is the only gap between them.
                Row(modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(text = "Konfigurieren", color = tealPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.width(width = 2.dp))
                    Icon(imageVector = Icons.Default.ChevronRight, contentDescription = null, modifier = Modifier.size(size = 12.dp), tint = tealPrimary)
                }
            }
        }
        Row(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The two chips act as one toggle over showPlan. Since showPlan starts false, the tile
            // view is shown first.
            FilterChip(selected = showPlan, onClick = { showPlan = true }, label = {
                Text(text = "2D Plan", fontSize = 11.sp)
            })
            FilterChip(selected = !showPlan, onClick = { showPlan = false }, label = {
                Text(text = "Kacheln", fontSize = 11.sp)
            })
        }
        if (roomTables.isEmpty()) {
            // An empty room shows this hint instead of tiles or plan, whichever view is toggled.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text("In diesem Raum sind noch keine Tische angelegt.", color = textSecondary)
                Spacer(Modifier.height(12.dp))
                // Uses the same callback as the configure button, since tables are created in the
                // room configurator.
                Button(onClick = onOpenRoomPlan) {
                    Text(text = "Tische im Raum-Konfigurator anlegen")
                }
            }
        } else if (showPlan && room != null) {
            // editable = false makes the plan read-only here. The plan is given the selected
            // table's id, while the selection itself is kept by number.
            FloorPlanView(
                room = room,
                tables = roomTables,
                selectedTableId = selectedTable?.id,
                editable = false,
                fillColor = { statusColor(it.status) },
                label = { t -> ordersMap.value[t.number]?.takeIf { it.activeItems.isNotEmpty() }?.let { euro(it.totalAmount) } },
                onTableTap = { TableCardClick(it, selectedTableNumber, showCompactDetail).invoke() },
                modifier = Modifier.weight(1f),
            )
        } else {
            // Adaptive(110.dp) fits as many columns as the width allows with each at least 110dp,
            // so the column count grows on wider panes.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(110.dp),
                modifier = Modifier.weight(1f).padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Same index-based pattern as the room tabs. The key lambda reads each table's id,
                // and tableGridItem draws the tile at each index.
                items(
                    count = roomTables.size,
                    key = GridItemKey({ (it as RestaurantTable).id }, roomTables),
                    contentType = GridItemContentType(GridNullKey, roomTables),
                ) { index -> tableGridItem(this, index) }
            }
        }
    }

    // Compact trace: tapping a table sets its number and the flag, so the board hides and the
    // panel fills the width. "Zurück" clears only the flag and keeps the selection. Closing clears
    // the number, so the board returns.
    Row(modifier = Modifier.fillMaxSize()) {
        // The board shows on two-pane screens, when nothing is selected, or when compact detail is
        // off.
        if (twoPane || selectedTable == null || !showCompactDetail.value) {
            Column(modifier = Modifier.weight(1f).fillMaxHeight(), content = board)
        }
        // The panel needs a selected table and either a two-pane screen or the compact-detail
        // flag.
        if (selectedTable != null && (twoPane || showCompactDetail.value)) {
            // It is 360dp wide beside the board on two-pane screens and takes the full weight in
            // compact mode. onSelectTable lets the move dialog move the selection to the target
            // table.
            TableDetailPanel(
                app = app,
                table = selectedTable,
                order = ordersMap.value[selectedTable.number],
                compact = !twoPane,
                modifier = if (twoPane) Modifier.width(360.dp).fillMaxHeight() else Modifier.weight(1f).fillMaxHeight(),
                onClose = { selectedTableNumber.intValue = 0 },
                onBackToPlan = { showCompactDetail.value = false },
                onSelectTable = { selectedTableNumber.intValue = it },
                onCheckout = onCheckout,
                onTakeOrder = onTakeOrder,
            )
        }
    }
}

/**
 * Because this panel is always called from the same place, its remembered state outlives a switch
 * to another table. It is lost only when the panel leaves composition, such as when closing or
 * going back in compact mode.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TableDetailPanel(
    app: DalvaRiaApp,
    table: RestaurantTable,
    order: Order?,
    compact: Boolean,
    modifier: Modifier,
    onClose: () -> Unit,
    onBackToPlan: () -> Unit,
    onSelectTable: (Int) -> Unit,
    onCheckout: () -> Unit,
    onTakeOrder: () -> Unit,
) {
    // One message slot is shared by the print fallback, the move result and the booking
    // confirmation.
    var message by remember { mutableStateOf<String?>(null) }
    // The table number the message belongs to. The message is shown only while that table is
    // displayed, so a note from table 4 does not appear under table 7.
    var messageTable by remember { mutableIntStateOf(0) }
    var showMove by remember { mutableStateOf(false) }
    // Any value above 0 opens the print success dialog with that count, and resetting it to 0
    // closes the dialog.
    var printedCount by remember { mutableStateOf(0) }
    // A non-null item opens the storno dialog for that position.
    var stornoTarget by remember { mutableStateOf<OrderItem?>(null) }
    var showItemPicker by remember { mutableStateOf(false) }
    // Items booked as storno do not count. This flag gates moving, printing and checkout, but not
    // order taking or booking.
    val hasItems = order != null && order.activeItems.isNotEmpty()

    // The caller's modifier comes first, so its width or weight sizes the panel before the
    // background and scrolling apply.
    Column(modifier = modifier.background(lightSurface).verticalScroll(rememberScrollState()).padding(12.dp)) {
        // The back button appears only in compact mode, where the panel hides the board.
        if (compact) {
            TextButton(onClick = onBackToPlan) {
                Text(text = "Zurück zum Tischplan")
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = table.name, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = textPrimary)
            Spacer(Modifier.width(8.dp))
            Text(text = statusLabel(table.status), color = statusColor(table.status), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // Clears the selection in TablesScreen, which then drops the panel.
            IconButton(onClick = onClose, modifier = Modifier.size(28.dp)) {
                // The close icon has a content description because it carries no text label.
                // Screen readers announce "Schließen".
                Icon(imageVector = Icons.Default.Close, contentDescription = "Schließen", modifier = Modifier.size(size = 14.dp), tint = textSecondary)
            }
        }
        // One summary line with floor code, room, seat count and current guest count.
        Text(
            text = "${table.floorCode} • ${table.roomName} · ${table.seats} Plätze · ${table.guestCount} Gäste",
            color = textSecondary,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(8.dp))
        // FlowRow wraps the three actions onto a new line when the 360dp panel is too narrow for
        // them.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The icon is decorative (null description) because the text beside it names the
            // action. Icon and text share one tint, so keep them in step when recoloring.
            TextButton(onClick = { showMove = true }, enabled = hasItems) {
                Icon(imageVector = Icons.Default.SwapHoriz, contentDescription = null, modifier = Modifier.size(size = 15.dp), tint = amberWarning)
                Spacer(modifier = Modifier.width(width = 4.dp))
                Text(text = "Umsetzen", color = amberWarning, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            // A non-empty job list opens the success dialog with the job count. An empty list
            // shows the printer router's active alert, or the fixed text when there is no alert,
            // tied to this table.
            TextButton(
                onClick = {
                    val jobs = app.sendTableOrderToPrinters(table.number)
                    if (jobs.isNotEmpty()) {
                        printedCount = jobs.size
                    } else {
                        messageTable = table.number
                        message = app.printerRoutingManager.activePrintAlert.value
                            ?: "Keine neuen Positionen für Küche oder Bar."
                    }
                },
                enabled = hasItems,
            ) {
                Icon(imageVector = Icons.Default.Print, contentDescription = null, modifier = Modifier.size(size = 15.dp), tint = cyanSecondary)
                Spacer(modifier = Modifier.width(width = 4.dp))
                Text(text = "Bon senden", color = cyanSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            // Starts an order session with at least one guest, so a table with guestCount 0 opens
            // with 1, then navigates through the caller. This stays enabled even without items,
            // since it is how a first order starts.
            TextButton(onClick = {
                app.initiateOrderSession(table.number, guestCount = table.guestCount.coerceAtLeast(1))
                onTakeOrder()
            }) {
                Icon(imageVector = Icons.Default.Restaurant, contentDescription = null, modifier = Modifier.size(size = 15.dp), tint = tealPrimary)
                Spacer(modifier = Modifier.width(width = 4.dp))
                Text(text = "Bestellaufnahme", color = tealPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
        // Always enabled; the picker books straight onto this table's order.
        OutlinedButton(onClick = { showItemPicker = true }, modifier = Modifier.fillMaxWidth()) {
            Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(size = 16.dp))
            Spacer(modifier = Modifier.width(width = 4.dp))
            Text(text = "Artikel buchen", fontSize = 12.sp)
        }
        Spacer(Modifier.height(8.dp))
        // This lists all items, including storno'd ones, which appear struck through with their
        // reason and have no storno button.
        order?.items.orEmpty().forEach { item ->
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "${item.quantity}× ${item.name}",
                        color = if (item.isStorno) textSecondary else textPrimary,
                        fontSize = 13.sp,
                        textDecoration = if (item.isStorno) TextDecoration.LineThrough else null,
                    )
                    if (item.isStorno) {
                        // A missing reason leaves just "Storno: ".
                        Text(text = "Storno: ${item.stornoReason.orEmpty()}", color = redWarning, fontSize = 11.sp)
                    }
                }
                Text(text = euro(item.totalPrice), fontSize = 13.sp, color = textPrimary)
                if (!item.isStorno) {
                    // Only opens the confirmation dialog; nothing changes until the reason is
                    // confirmed.
                    IconButton(onClick = { stornoTarget = item }, modifier = Modifier.size(32.dp)) {
                        // The storno icon has no text beside it, so its content description is
                        // the only label for this action.
                        Icon(imageVector = Icons.Default.RemoveCircleOutline, contentDescription = "Storno", modifier = Modifier.size(size = 16.dp), tint = redWarning)
                    }
                }
            }
        }
        // The total is hidden when the table has no order at all.
        if (order != null) {
            Text(text = "Summe ${euro(order.totalAmount)}", fontWeight = FontWeight.Bold, color = textPrimary, modifier = Modifier.padding(vertical = 6.dp))
        }
        // See messageTable: the message stays but is filtered to the table it was written for.
        message?.takeIf { messageTable == table.number }?.let { Text(it, color = textSecondary, fontSize = 12.sp) }
        Spacer(Modifier.height(8.dp))
        // Checkout is enabled only with active items. The panel passes no table number to the
        // callback.
        Button(
            onClick = onCheckout,
            enabled = hasItems,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = tealPrimary),
        ) {
            Icon(imageVector = Icons.Default.PointOfSale, contentDescription = null, modifier = Modifier.size(size = 20.dp))
            Spacer(modifier = Modifier.width(width = 8.dp))
            Text(text = "Zum Bezahlmodus (Kasse) →", fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }

    // The move dialog lists every other table across all rooms, sorted by number.
    if (showMove) {
        // This reads the manager's current value directly rather than collecting it, so the list
        // is fixed at each recomposition of the dialog.
        val others = app.tableLayoutManager.tables.value.filter { it.number != table.number }.sortedBy { it.number }
        AlertDialog(
            onDismissRequest = { showMove = false },
            title = { Text("Tisch ${table.number} umsetzen oder zusammenlegen") },
            text = {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Trace for moving 3 to 8: the returned text becomes the message. If table 3
                    // then has no order, the message is tied to 8 and the selection jumps to 8. If
                    // an order is still at 3, both stay on 3.
                    others.forEach { target ->
                        OutlinedButton(onClick = {
                            val from = table.number
                            message = app.moveOrMergeTable(from, target.number)
                            showMove = false
                            // The selection follows the order once it has left its table.
                            val to = if (app.getOrderForTable(from) == null) target.number else from
                            messageTable = to
                            if (to != from) onSelectTable(target.number)
                        }) { Text("Tisch ${target.number}") }
                    }
                }
            },
            confirmButton = {
            },
            dismissButton = {
                TextButton(onClick = { showMove = false }) {
                    Text(text = "Abbrechen")
                }
            },
        )
    }

    // Dismissing by tapping outside or pressing OK both reset the count and close the dialog.
    if (printedCount > 0) {
        AlertDialog(
            onDismissRequest = { printedCount = 0 },
            icon = {
                Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(size = 32.dp), tint = emeraldSuccess)
            },
            title = {
                Text(text = "Bestellbon gedruckt", fontWeight = FontWeight.Bold)
            },
            text = { Text("$printedCount Bon(s) für Tisch ${table.number} an Küche/Bar gesendet.") },
            confirmButton = {
                TextButton(onClick = { printedCount = 0 }) {
                    Text(text = "OK")
                }
            },
        )
    }

    // The reason is remembered per item id, so opening storno on another item starts with an empty
    // reason.
    stornoTarget?.let { item ->
        var reason by remember(item.id) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { stornoTarget = null },
            // The title names the KassenSichV regulation. Change the wording only together with
            // the storno flow it labels.
            title = {
                Text(text = "Position stornieren (BSI KassenSichV)")
            },
            text = {
                Column {
                    // Repeats the position being cancelled, so the user can check it before
                    // confirming.
                    Text("${item.quantity}× ${item.name} (${euro(item.totalPrice)})")
                    Spacer(Modifier.height(8.dp))
                    // The test tag lets UI tests type the reason.
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { reason = it },
                        label = {
                            Text(text = "Stornogrund")
                        },
                        modifier = Modifier.testTag("input_storno_reason"),
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val current = app.getOrderForTable(table.number)
                        if (current != null) {
                            // The order is reloaded at confirm time instead of using the panel's
                            // order parameter. The trimmed reason is never empty because the
                            // button needs a non-blank reason. With no order left, the dialog just
                            // closes.
                            app.saveOrder(app.splitPaymentEngine.stornoItem(current, item.id, reason.trim()))
                        }
                        stornoTarget = null
                    },
                    enabled = reason.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = redWarning),
                ) {
                    Text(text = "Storno bestätigen")
                }
            },
            dismissButton = {
                TextButton(onClick = { stornoTarget = null }) {
                    // "Abbrechen" appears in three separate places. Changing one does not change
                    // the others.
                    Text(text = "Abbrechen")
                }
            },
        )
    }

    // onBooked does not close the picker, so several items can be booked in a row. Each booking
    // overwrites the message with the last item's name.
    if (showItemPicker) {
        ItemPickerDialog(
            app = app,
            table = table,
            onBooked = {
                messageTable = table.number
                message = "$it gebucht"
            },
            onDismiss = { showItemPicker = false },
        )
    }
}

/**
 * Local filter state starts fresh each time the dialog opens, because the dialog leaves
 * composition when closed.
 */
@Composable
private fun ItemPickerDialog(
    app: DalvaRiaApp,
    table: RestaurantTable,
    onBooked: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Both catalogs are collected, so stock or category changes update the open dialog.
    val categories by app.inventoryManager.categories.collectAsState()
    val menuItems by app.inventoryManager.items.collectAsState()
    var query by remember { mutableStateOf("") }
    var categoryId by remember { mutableStateOf<String?>(null) }
    // A null category means all categories. The query is matched trimmed, case-insensitive,
    // anywhere in the name, so " hell " finds "Helles". A whitespace-only query counts as blank
    // and filters nothing.
    val shown = menuItems.filter { item ->
        (categoryId == null || item.categoryId == categoryId) &&
            (query.isBlank() || item.name.contains(query.trim(), ignoreCase = true))
    }

    // Dismissing outside the surface and the two close buttons all call onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        // The surface asks for a fixed 560dp width.
        Surface(shape = RoundedCornerShape(20.dp), color = lightSurface, modifier = Modifier.width(560.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Artikel buchen – ${table.name}",
                        fontWeight = FontWeight.Bold,
                        color = textPrimary,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = onDismiss) {
                        // No size or tint is given, so this icon uses Icon's defaults, unlike the
                        // 14dp close icon.
                        Icon(imageVector = Icons.Default.Close, contentDescription = "Schließen")
                    }
                }
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth().testTag("input_item_search"),
                    singleLine = true,
                    placeholder = {
                        Text(text = "Artikel suchen (z.B. Schnitzel, Helles, Pizza)...")
                    },
                    // The search icon is decorative and has a null description. The field's
                    // placeholder text carries the meaning.
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    trailingIcon = if (query.isEmpty()) null else {
                        {
                            IconButton(onClick = { query = "" }) {
                                // The clear icon has no text of its own, so "Löschen" is its
                                // accessible label.
                                Icon(imageVector = Icons.Default.Clear, contentDescription = "Löschen")
                            }
                        }
                    },
                )
                // "Alle" comes first and clears the category. The category chips are keyed by id.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(vertical = 6.dp)) {
                    item {
                        FilterChip(selected = categoryId == null, onClick = { categoryId = null }, label = { Text("Alle") })
                    }
                    items(categories, key = { it.id }) { c ->
                        FilterChip(selected = categoryId == c.id, onClick = { categoryId = c.id }, label = { Text(c.name) })
                    }
                }
                // The list is capped at 320dp, so long catalogs scroll inside the dialog.
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                    // The hint appears whenever the category and query filters leave nothing.
                    if (shown.isEmpty()) {
                        // fillMaxWidth with center alignment centers the empty-result message
                        // across the full list width, not just the text width.
                        item {
                            Box(modifier = Modifier.fillMaxWidth(fraction = 1.0f).padding(all = 24.dp), contentAlignment = Alignment.Center) {
                                Text(text = "Keine Artikel in dieser Kategorie gefunden.", color = textSecondary, fontSize = 13.sp)
                            }
                        }
                    }
                    // Rows are keyed by item id. Out-of-stock rows stay visible and greyed, but
                    // are not clickable.
                    items(shown, key = { it.id }) { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = item.inStock) {
                                    // Every booking from this dialog goes to seat 1; the caller is
                                    // then told the item name.
                                    app.addItemToTableOrder(table.number, item, seatNumber = 1)
                                    onBooked(item.name)
                                }
                                .padding(vertical = 10.dp, horizontal = 4.dp),
                        ) {
                            // Grey text marks out-of-stock items.
                            Text(item.name, modifier = Modifier.weight(1f), color = if (item.inStock) textPrimary else textSecondary)
                            Text(euro(item.price), color = textPrimary)
                        }
                    }
                }
                // Closes the dialog without undoing bookings already made.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                    Text(text = "Abbrechen")
                }
            }
        }
    }
}

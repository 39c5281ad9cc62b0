/*
 * Drives the order-taking screen, which reads the app-wide tables, orders, categories and menu
 * items as Compose state and derives the visible table, seats, filtered menu and order lines again
 * on every recomposition. The current table, seat, category, search text and dining mode live in
 * state holders created by the screen. The screen hands these holders down to the lazy-list
 * builders and to the click-lambda factories, which write to them. Every change to an order goes
 * through methods on the app instance: adding, custom items, removing or decrementing, seat
 * reassignment and sending to the printers. The new order flows back through the collected orders
 * state. The dialogs at the end of the screen are opened by flags or by a non-null item and close
 * themselves by resetting that same state.
 */
package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.OutdoorGrill
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.SoupKitchen
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FilledTonalIconButton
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
import androidx.compose.runtime.State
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.adaptive.LocalScreenInfo
import com.dalvaria.pos.ui.components.ItemOptionSelectorDialog
import com.dalvaria.pos.ui.screens.qr.WaiterTableQrScannerDialog
import com.dalvaria.pos.ui.theme.amberWarning
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.util.Locale

// The screen's fixed lambdas. This file is not named OrderTakingScreen.kt: the compiler would then
// generate its own class under the name that object already holds.
private typealias Singletons = `ComposableSingletons$OrderTakingScreenKt`

/**
 * Takes the order of one table: pick the table (chip or QR scan) and seat, browse the categories
 * or search the menu, add items (through the option dialog when the item has sizes or options),
 * add a custom item, remove or decrement lines, move a line to another seat, send the new lines
 * to kitchen and bar, and go to checkout. Wide screens get a category sidebar beside the menu and
 * the order; narrow ones a category chip row with the order below the menu.
 */
@Composable
fun OrderTakingScreen(onCheckout: () -> Unit) {
    // The app instance supplies every data source. Some flows are kept as State objects rather
    // than delegated values so that they can be handed to the lazy builders, which read them
    // inside each item.
    val app = DalvaRiaApp.instance
    val tables by app.tableLayoutManager.tables.collectAsState()
    val ordersState = app.ordersState.collectAsState()
    val categoriesState = app.inventoryManager.categories.collectAsState()
    val menuItemsState = app.inventoryManager.items.collectAsState()

    // The screen starts on the order session's table and seat. Table 0 stands for no table picked yet.
    val selectedTableNumber = remember { mutableIntStateOf(app.tableQrSelfOrderManager.lastScannedTable.value ?: 0) }
    // If the order session has no seat, the screen falls back to seat 1, the first entry of the
    // seat row.
    val selectedSeatNumber = remember { mutableIntStateOf(app.tableQrSelfOrderManager.lastScannedSeat.value ?: 1) }
    // Null shows the items of every category.
    val selectedCategoryId = remember { mutableStateOf<String?>(null) }
    // A non-null value opens the option dialog for that item, and setting it back to null closes
    // the dialog.
    val configuringMenuItem = remember { mutableStateOf<MenuItem?>(null) }
    // Nothing on this screen writes this state, so it stays dine-in. A line booked through the
    // option dialog may carry a mode the dialog returns instead.
    val diningMode = remember { mutableStateOf(DiningMode.DINE_IN) }
    val searchQuery = remember { mutableStateOf("") }
    var showNewCategory by remember { mutableStateOf(false) }
    var showCustomItem by remember { mutableStateOf(false) }
    var showScanner by remember { mutableStateOf(false) }
    var printMessage by remember { mutableStateOf<String?>(null) }

    // The sorted copy orders the table chips by number, and the current table is looked up in it.
    val sortedTables = tables.sortedBy { it.number }
    // This is null while table 0 is selected or when the selected number no longer matches any
    // table. A null table disables the custom-item button and hides the seat row.
    val table = sortedTables.find { it.number == selectedTableNumber.intValue }
    // Orders are keyed by table number, so an unknown or unpicked table simply yields no order.
    val order = ordersState.value[selectedTableNumber.intValue]
    // A table with 4 seats gives [1, 2, 3, 4]. A table with 0 seats is clamped to [1], so it still
    // has one seat to book on. With no table the list is empty and the seat row is not drawn.
    val seats = if (table == null) emptyList() else (1..table.seats.coerceAtLeast(1)).toList()
    // A search looks through every category, by item name, description or category name.
    val query = searchQuery.value.trim()
    // This id-to-name map lets the search match category names without a nested lookup per item.
    val categoryNames = categoriesState.value.associate { it.id to it.name }
    val shownItems = menuItemsState.value.filter { item ->
        if (query.isNotEmpty()) {
            // An item whose category id is not in the map compares against an empty string, so it
            // can only match on its own name or description.
            item.name.contains(query, ignoreCase = true) ||
                item.description.contains(query, ignoreCase = true) ||
                categoryNames[item.categoryId].orEmpty().contains(query, ignoreCase = true)
        } else {
            // The category filter applies only while the trimmed query is empty. A query of only
            // spaces therefore falls back to the selected category.
            selectedCategoryId.value == null || item.categoryId == selectedCategoryId.value
        }
    }
    // Only the order's active items are listed, and having no order gives an empty list rather
    // than null.
    val lines = order?.activeItems.orEmpty()

    // The send action prints the selected table's order to the printers and reports the outcome.
    // An empty job list means nothing new went out. Otherwise the message names each printer, for
    // example "Bon gesendet: Küche, Theke".
    val sendTicket = {
        val jobs = app.sendTableOrderToPrinters(selectedTableNumber.intValue, diningMode.value)
        printMessage = if (jobs.isEmpty()) {
            "Keine neuen Positionen für Küche oder Theke"
        } else {
            "Bon gesendet: " + jobs.joinToString { it.printerName }
        }
    }
    // Sending only requires the order to have lines, not new ones. A repeated send with nothing
    // new is allowed and produces the "Keine neuen Positionen" message.
    val canSend = lines.isNotEmpty()

    Column(modifier = Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The two-pane flag from the screen info decides between the sidebar layout and the
        // stacked narrow layout below.
        val wide = LocalScreenInfo.current.twoPane
        // Tables, then the scan action.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The chip row takes the remaining width, so the scan button keeps its own size at the
            // end.
            LazyRow(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                tableChips(sortedTables, selectedTableNumber, ordersState, selectedSeatNumber)
            }
            // Both layouts open the same scanner dialog. Only the button style differs between
            // wide and narrow screens.
            if (wide) {
                OutlinedButton(onClick = { showScanner = true }, content = Singletons.`lambda$1325645141`)
            } else {
                IconButton(onClick = { showScanner = true }, content = Singletons.`lambda$_383633751`)
            }
        }
        // The seat row appears only when a table is selected.
        if (seats.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                seatChips(seats, selectedSeatNumber)
            }
        }
        // The print message is only ever set by the send action, so it stays on screen until the
        // next send replaces it.
        printMessage?.let { Text(it, color = tealPrimary, fontSize = 12.sp) }

        if (wide) {
            // The weight makes the three panes share the height left under the table and seat
            // rows.
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The category sidebar is fixed at 200 dp, with the new-category button pinned
                // under its scrolling list.
                Column(modifier = Modifier.width(200.dp).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        sidebarCategories(categoriesState.value, selectedCategoryId, menuItemsState)
                    }
                    // This button opens the new-category dialog.
                    OutlinedButton(
                        onClick = { showNewCategory = true },
                        modifier = Modifier.fillMaxWidth(),
                        content = Singletons.`lambda$_528025313`
                    )
                }
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The clear icon is supplied only while there is text, so an empty field shows
                    // no trailing icon.
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        modifier = Modifier.fillMaxWidth().testTag("input_menu_search"),
                        singleLine = true,
                        placeholder = Singletons.`lambda$2057085859`,
                        leadingIcon = Singletons.`lambda$_74579228`,
                        trailingIcon = if (searchQuery.value.isEmpty()) null else {
                            { IconButton(onClick = { searchQuery.value = "" }, content = Singletons.`lambda$_2006767075`) }
                        }
                    )
                    // The grid takes the height left under the search field in the middle pane.
                    MenuGrid(shownItems, app, configuringMenuItem, selectedTableNumber, selectedSeatNumber, diningMode, Modifier.weight(1f))
                }
                // The order pane is fixed at 340 dp, and the menu pane takes whatever width is
                // left.
                Column(modifier = Modifier.width(340.dp).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        orderLines(lines, app, selectedTableNumber)
                    }
                    // The total sits under the order lines, outside their scrolling list.
                    OrderTotal(order)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A custom item needs a table to book onto, so the button is disabled
                        // until one is selected.
                        FilledTonalIconButton(
                            onClick = { showCustomItem = true },
                            enabled = table != null,
                            modifier = Modifier.testTag("btn_custom_item"),
                            content = Singletons.`lambda$_651095061`
                        )
                        // Send is enabled as soon as the order has lines.
                        Button(onClick = sendTicket, enabled = canSend, modifier = Modifier.weight(1f), content = Singletons.`lambda$_253963863`)
                        // Checkout has no enabled condition here, so it works even without a table
                        // or lines.
                        Button(onClick = onCheckout, modifier = Modifier.weight(1f), content = Singletons.`lambda$2087782158`)
                    }
                }
            }
        } else {
            // Narrow layout: category chips with a new-category icon take the place of the
            // sidebar.
            Row(verticalAlignment = Alignment.CenterVertically) {
                LazyRow(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // These chips write the same selected-category state as the sidebar does.
                    categoryChips(categoriesState.value, selectedCategoryId, menuItemsState)
                }
                IconButton(onClick = { showNewCategory = true }, content = Singletons.`lambda$1867643304`)
            }
            // The search field behaves the same as in the wide layout: it overrides the category
            // filter while it holds text.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth().testTag("input_menu_search"),
                singleLine = true,
                placeholder = Singletons.`lambda$_58150068`,
                leadingIcon = Singletons.`lambda$111101517`,
                trailingIcon = if (searchQuery.value.isEmpty()) null else {
                    { IconButton(onClick = { searchQuery.value = "" }, content = Singletons.`lambda$_1295547578`) }
                }
            )
            // In the narrow layout the grid takes all the height the order list and buttons leave
            // free.
            MenuGrid(shownItems, app, configuringMenuItem, selectedTableNumber, selectedSeatNumber, diningMode, Modifier.weight(1f))
            // The order list is capped at 220 dp and scrolls beyond that, so a long order cannot
            // squeeze the menu grid away.
            LazyColumn(modifier = Modifier.heightIn(max = 220.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                orderLines(lines, app, selectedTableNumber)
            }
            // The total and the action row mirror the wide layout.
            OrderTotal(order)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The custom-item button is disabled without a table, as in the wide layout.
                FilledTonalIconButton(
                    onClick = { showCustomItem = true },
                    enabled = table != null,
                    modifier = Modifier.testTag("btn_custom_item"),
                    content = Singletons.`lambda$_964041800`
                )
                // Send is enabled under the same rule as in the wide layout: the order must have
                // lines.
                Button(onClick = sendTicket, enabled = canSend, modifier = Modifier.weight(1f), content = Singletons.`lambda$_207920526`)
                Button(onClick = onCheckout, modifier = Modifier.weight(1f), content = Singletons.`lambda$_261582697`)
            }
        }
    }

    // The option dialog receives the table's seat count and seat labels. Without a table these are
    // 0 and an empty list, but a tap cannot open the dialog without a table anyway.
    configuringMenuItem.value?.let { item ->
        ItemOptionSelectorDialog(
            item = item,
            selectedIndex = selectedTableNumber.intValue,
            maxQuantity = table?.seats ?: 0,
            optionLabels = table?.seatLabels.orEmpty(),
            mode = diningMode.value,
            onDismiss = { configuringMenuItem.value = null },
            onConfirm = { size, options, notes, seat, mode ->
                // The whole table (seat 0) books the line on the seat picked on the screen.
                val seatNumber = if (seat > 0) seat else selectedSeatNumber.intValue
                app.addItemToTableOrder(
                    tableNumber = selectedTableNumber.intValue,
                    menuItem = item,
                    seatNumber = seatNumber,
                    selectedSize = size,
                    selectedOptions = options,
                    notes = notes,
                    diningMode = mode ?: diningMode.value
                )
                configuringMenuItem.value = null
            }
        )
    }
    // After a save, the new category becomes the selected one, so the screen switches straight to
    // its (initially empty) item list.
    if (showNewCategory) {
        NewCategoryDialog(
            onDismiss = { showNewCategory = false },
            onSave = { name ->
                selectedCategoryId.value = app.inventoryManager.addCategory(name).id
                showNewCategory = false
            }
        )
    }
    // The table check guards both the dialog and the smart cast that lets the add call use the
    // table's number.
    if (showCustomItem && table != null) {
        CustomItemDialog(
            onDismiss = { showCustomItem = false },
            onAdd = { name, price, rate ->
                app.addCustomItemToTableOrder(table.number, name, price, rate, selectedSeatNumber.intValue)
                showCustomItem = false
            }
        )
    }
    if (showScanner) {
        // The dialog starts the order session itself; the screen then takes the table and the
        // seat the scan named (seat 1 when it named none).
        WaiterTableQrScannerDialog(
            onDismiss = { showScanner = false },
            onTableScanned = { scanned ->
                selectedTableNumber.intValue = scanned.number
                selectedSeatNumber.intValue = app.tableQrSelfOrderManager.lastScannedSeat.value ?: 1
            }
        )
    }
}

// ── Lazy item contents ───────────────────────────────────────────────────────────────────────

private fun LazyListScope.tableChips(
    items: List<RestaurantTable>,
    selectedTableNumberState: MutableIntState,
    ordersState: State<Map<Int, Order>>,
    selectedSeatNumberState: MutableIntState
) {
    // The stable table id is the key, so chip state follows its table when the list is re-sorted.
    items(items.size, key = { items[it].id }) { index ->
        val table = items[index]

        val isSelected = table.number ==
                selectedTableNumberState.intValue
        // The dot appears only if the table has at least one active line. A table with an order
        // but no active items gets no dot.
        val tableOrder = ordersState.value[table.number]
        val hasActiveOrder = tableOrder?.activeItems?.isNotEmpty() == true

        FilterChip(
            selected = isSelected,
            onClick = remember(table) {
                {
                    // Picking a table resets the seat to 1, because the seat chosen on the
                    // previous table may not exist on the new one.
                    selectedTableNumberState.intValue =
                        table.number

                    selectedSeatNumberState.intValue = 1
                }
            },
            label = {
                TableChipLabel(
                    table = table,
                    isSelected = isSelected,
                    hasActiveOrder = hasActiveOrder
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = tealPrimary,
                selectedLabelColor = Color.White
            )
        )
    }
}

private fun LazyListScope.seatChips(
    items: List<Int>,
    selectedSeatNumberState: MutableIntState
) {
    // Each seat chip is built from the seat number at this index of the list.
    items(items.size, key = SeatItemKey({ it }, items), contentType = SeatItemContentType(SeatNullContentType, items)) { index ->
        val seat = items[index]

        // Selection is read from the shared seat state inside each chip, so only the chips
        // recompose when the seat changes.
        val isSelected = selectedSeatNumberState.intValue == seat

        // The seat chip is drawn as a clickable surface instead of a FilterChip. It turns teal
        // with a teal border when selected.
        Surface(
            modifier = Modifier.clickable(
                onClick = remember(seat) { { selectedSeatNumberState.intValue = seat } }
            ),
            shape = RoundedCornerShape(6.dp),
            color = if (isSelected) tealPrimary else lightSurface,
            border = BorderStroke(
                1.dp,
                if (isSelected) tealPrimary else lightSurfaceOutline
            )
        ) {
            SeatChipLabel(
                seat = seat,
                isSelected = isSelected
            )
        }
    }
}

private fun LazyListScope.categoryChips(
    items: List<MenuCategory>,
    selectedCategoryIdState: MutableState<String?>,
    menuItemsState: State<List<MenuItem>>
) {
    // The category chips have no entry that clears the selection, so tapping a chip always narrows
    // the grid to one category.
    items(items.size, key = CategoryItemKey({ it.id }, items), contentType = CategoryNullContentType) { index ->
        val category = items[index]

        val isSelected = category.id == selectedCategoryIdState.value
        // The count runs over the full menu, not the search result. Each chip scans every item
        // once per composition.
        val itemCount = menuItemsState.value.count {
            it.categoryId == category.id
        }

        FilterChip(
            selected = isSelected,
            onClick = remember(category) {
                {
                    // The write goes to the same state the sidebar uses, so switching between
                    // layouts keeps the selection.
                    selectedCategoryIdState.value = category.id
                }
            },
            label = {
                CategoryChipLabel(
                    category = category,
                    itemCount = itemCount,
                    isSelected = isSelected
                )
            },
            leadingIcon = {
                CategoryChipIcon(category = category)
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = tealPrimary,
                selectedLabelColor = Color.White,
                selectedLeadingIconColor = Color.White
            )
        )
    }
}

// Renders one category entry in the sidebar, highlighted when selected and showing its item count.
private fun LazyListScope.sidebarCategories(
    items: List<MenuCategory>,
    selectedCategoryId: MutableState<String?>,
    menuItemsState: State<List<MenuItem>>,
) {
    // This builds one sidebar entry per category with a rounded, bordered, clickable surface.
    items(items.size, key = CategoryItemKey({ it.id }, items), contentType = CategoryItemContentType({ null }, items)) { index ->
        val category = items[index]
        val isSelected = category.id == selectedCategoryId.value
        // Like the chip count, this counts all menu items of the category, ignoring the search.
        val count = menuItemsState.value.count { it.categoryId == category.id }
        val sh = RoundedCornerShape(10.dp)
        val cl = if (isSelected) tealPrimary else lightSurfaceHigh
        val bo = BorderStroke(1.dp, if (isSelected) tealPrimary else lightSurfaceOutline)
        val mo =
            Modifier
                .fillMaxWidth()
        // Keying on the category rebuilds the click lambda only when that category object changes.
        // The state holder it writes to is the same object for the screen's whole lifetime.
        val click = remember(category) {
            categoryClick(category, selectedCategoryId)
        }
        // The surface is flat, with zero tonal and shadow elevation, so only the colour and the
        // border show the selection.
        androidx.compose.material3.Surface(
            modifier = mo
                .clickable(onClick = click)
                .testTag("category_sidebar_item_${category.name}"),
            shape = sh,
            color = cl,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = bo,
        ) {
            sidebarCategoryLabel(
                isSelected = isSelected,
                category = category,
                count = count
            )
        }
    }
}

// The menu as a grid of cards; a tap adds the item or opens its option dialog.
@Composable
private fun MenuGrid(
    items: List<MenuItem>,
    app: DalvaRiaApp,
    configuringMenuItem: MutableState<MenuItem?>,
    selectedTableNumber: MutableIntState,
    selectedSeatNumber: MutableIntState,
    diningMode: MutableState<DiningMode>,
    modifier: Modifier,
) {
    // Adaptive columns fit as many cards as can each keep at least 130 dp. For example, a 600 dp
    // wide grid, less 4 dp of padding and 6 dp gaps, gives (596 + 6) / 136, which is four columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(130.dp),
        modifier = modifier,
        contentPadding = PaddingValues(2.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The grid is passed the state holders themselves rather than their values, so a tap reads
        // the table and seat current at that moment.
        menuItemCards(items, app, configuringMenuItem, selectedTableNumber, selectedSeatNumber, diningMode)
    }
}

// Renders one clickable menu item card in the order grid.
private fun LazyGridScope.menuItemCards(
    items: List<MenuItem>,
    app: DalvaRiaApp,
    configuringMenuItem: MutableState<MenuItem?>,
    selectedTableNumber: MutableIntState,
    selectedSeatNumber: MutableIntState,
    diningMode: MutableState<DiningMode>,
) {
    // Each card is built from the menu item at this index of the filtered list.
    items(items.size, key = ItemKey({ it.id }, items), contentType = ItemNullContentType) { index ->
        val item = items[index]
        val sh = RoundedCornerShape(10.dp)
        val bo = BorderStroke(1.dp, lightSurfaceOutline)
        val mo =
            Modifier
                .fillMaxWidth()
                .height(100.dp)
        // The remembered lambda reads the table, seat and dining mode from the holders when it
        // runs. So it stays correct without being keyed on them.
        val click = remember(item, app) {
            menuItemClick(
                item,
                app,
                configuringMenuItem,
                selectedTableNumber,
                selectedSeatNumber,
                diningMode
            )
        }
        // Cards have a fixed height of 100 dp, so names longer than two lines are cut with an
        // ellipsis.
        androidx.compose.material3.Surface(
            modifier = mo
                .clickable(onClick = click)
                .testTag("menu_item_card_${item.id}"),
            shape = sh,
            color = lightSurface,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = bo,
        ) {
            menuItemCardContent(item = item)
        }
    }
}

// Draws each order item of the list as an outlined card.
private fun LazyListScope.orderLines(
    items: List<OrderItem>,
    app: DalvaRiaApp,
    selectedTableNumberDelegate: MutableIntState
) {
    // Keying by line id keeps each line's seat-dialog flag attached to its own line when other
    // lines are removed.
    items(items.size, key = { items[it].id }, contentType = OrderTakingItemContentType(OrderTakingNullContentType, items)) { p1 ->
        val item = items[p1]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = lightSurfaceHigh,
            border = BorderStroke(1.dp, lightSurfaceOutline),
        ) {
            // The line's content also gets the table state, which it needs to remove or re-seat
            // the line.
            OrderTakingItemSurface(
                item,
                app,
                selectedTableNumberDelegate,
            )
        }
    }
}

// ── Contents and actions the items use ───────────────────────────────────────────────────────

@Composable
private fun TableChipLabel(table: RestaurantTable, isSelected: Boolean, hasActiveOrder: Boolean) {
    // The chip label shows the table name, bold when selected, and a status dot.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(table.name, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium, fontSize = 13.sp)
        // A dot marks a table that already has lines on its order.
        if (hasActiveOrder) {
            // The dot is white on the teal selected chip and amber on unselected ones.
            Box(Modifier.size(7.dp).background(if (isSelected) Color.White else amberWarning, CircleShape))
        }
    }
}

@Composable
private fun SeatChipLabel(seat: Int, isSelected: Boolean) {
    // The seat label text is white on a selected chip.
    Text(
        "Sitz $seat",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (isSelected) Color.White else textPrimary,
        fontSize = 12.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
    )
}

@Composable
private fun CategoryChipLabel(category: MenuCategory, itemCount: Int, isSelected: Boolean) {
    // The count in brackets comes from the caller, so the label itself does no counting.
    Text("${category.name} ($itemCount)", fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium, fontSize = 13.sp)
}

// The icon of the station the category prints to by default.
@Composable
private fun CategoryChipIcon(category: MenuCategory) {
    // The when has no else branch, so adding a value to Station will not compile until this
    // mapping covers it.
    val icon = when (category.defaultStation) {
        Station.BAR -> Icons.Default.LocalBar
        Station.GRILL -> Icons.Default.OutdoorGrill
        Station.RECEIPT -> Icons.Default.ReceiptLong
        Station.KITCHEN -> Icons.Default.SoupKitchen
    }
    Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
}

/**
 * The factory returns a lambda that selects the given category.
 */
private fun categoryClick(category: MenuCategory, selectedCategoryId: MutableState<String?>): () -> Unit = {
    selectedCategoryId.value = category.id
}

@Composable
private fun sidebarCategoryLabel(isSelected: Boolean, category: MenuCategory, count: Int) {
    // The name takes the free width and is cut to one line, so long names never push the count off
    // the entry.
    Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            category.name,
            modifier = Modifier.weight(1f),
            color = if (isSelected) Color.White else textPrimary,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text("$count", color = if (isSelected) Color.White else textSecondary, fontSize = 12.sp)
    }
}

/**
 * Adds the item to the picked table and seat, or opens the option dialog when the item has sizes
 * or option groups. Without a table picked a tap does nothing.
 */
private fun menuItemClick(
    item: MenuItem,
    app: DalvaRiaApp,
    configuringMenuItem: MutableState<MenuItem?>,
    selectedTableNumber: MutableIntState,
    selectedSeatNumber: MutableIntState,
    diningMode: MutableState<DiningMode>,
): () -> Unit = {
    val tableNumber = selectedTableNumber.intValue
    if (tableNumber > 0) {
        // The check is the same one the card uses to show "Optionen", so the hint appears exactly
        // on the items whose tap opens the dialog.
        if (item.sizes.isNotEmpty() || item.optionGroups.isNotEmpty()) {
            configuringMenuItem.value = item
        } else {
            // Items without sizes or options are booked at once on the current seat. The size,
            // option and note parameters are left at their defaults.
            app.addItemToTableOrder(tableNumber, item, selectedSeatNumber.intValue, diningMode = diningMode.value)
        }
    }
}

@Composable
private fun menuItemCardContent(item: MenuItem) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(item.name, color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // The spacer pushes the price row to the bottom of the fixed-height card, whatever the
        // length of the name.
        Spacer(Modifier.weight(1f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The price shown is the item's base price. Sizes and options may change the line's
            // total.
            Text(euro(item.price), color = tealPrimary, fontWeight = FontWeight.Bold, fontSize = 13.sp, modifier = Modifier.weight(1f))
            if (item.sizes.isNotEmpty() || item.optionGroups.isNotEmpty()) {
                Text("Optionen", color = textSecondary, fontSize = 11.sp)
            }
        }
    }
}

/**
 * One order line: quantity, name, options and seat, its total, and a remove button that takes
 * one off (the whole line at quantity 1). A tap on the seat opens the seat choice for the line.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun OrderTakingItemSurface(item: OrderItem, app: DalvaRiaApp, selectedTableNumber: MutableIntState) {
    // The flag is remembered per line, and the list key keeps it with its line id.
    var reassigning by remember { mutableStateOf(false) }
    // The table number is read at composition, and the remove and reassign lambdas capture it.
    val tableNumber = selectedTableNumber.intValue
    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            // The line reads as quantity × name, for example "2× Pizza".
            Text("${item.quantity}× ${item.name}", color = textPrimary, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
            // Options appear only if the description text is not empty.
            val options = item.getOptionsDescriptionText()
            if (options.isNotEmpty()) Text(options, color = textSecondary, fontSize = 11.sp)
            // The seat label is also the tap target that opens the seat choice.
            Text(
                item.seatLabel,
                color = tealPrimary,
                fontSize = 11.sp,
                modifier = Modifier.clickable { reassigning = true }.testTag("line_seat_${item.id}")
            )
        }
        // The total is the line's own total price, formatted as euros.
        Text(euro(item.totalPrice), color = textPrimary, fontSize = 13.sp)
        // Each tap is one call. Per the description above, a line with quantity 3 takes three taps
        // to disappear.
        IconButton(
            onClick = { app.removeOrDecrementItem(tableNumber, item.id) },
            content = Singletons.`lambda$1468480959`
        )
    }
    if (reassigning) {
        // The table is read straight from the tables flow value at composition, to get its seat
        // count and seat names.
        val table = app.tableLayoutManager.tables.value.find { it.number == tableNumber }
        AlertDialog(
            onDismissRequest = { reassigning = false },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("${item.name}: Sitz", modifier = Modifier.weight(1f))
                    IconButton(onClick = { reassigning = false }, content = Singletons.`lambda$1108300449`)
                }
            },
            text = {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The seat range comes from the table's seat count. If the table is missing it
                    // uses the line's own seat number, at least 1. For example, a line on seat 3
                    // of a vanished table offers seats 1 to 3.
                    for (seat in 1..(table?.seats ?: item.seatNumber).coerceAtLeast(1)) {
                        // Without a table, the seats are named "Gast" plus the number.
                        val name = table?.getSeatName(seat) ?: "Gast $seat"
                        // A chip reassigns the line immediately but leaves the dialog open. The
                        // chip marked as selected follows the line's new seat number.
                        FilterChip(
                            selected = seat == item.seatNumber,
                            onClick = { app.reassignItemSeat(tableNumber, item.id, seat, name) },
                            label = { Text(name) }
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { reassigning = false }, content = Singletons.`lambda$1972132122`) }
        )
    }
}

@Composable
private fun OrderTotal(order: Order?) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Summe", color = textSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        // With no order the total shows "0,00 €".
        Text(
            euro(order?.totalAmount ?: 0.0),
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            modifier = Modifier.testTag("order_total")
        )
    }
}

// Asks for the name of a new category; a blank name cannot be saved.
@Composable
private fun NewCategoryDialog(onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // The name state is remembered, so it starts empty when the dialog opens.
    var name by remember { mutableStateOf("") }
    // The save button passes the trimmed name and is enabled only while the name is not blank, so
    // the saved name is never empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = Singletons.`lambda$1078838181`,
                singleLine = true,
                modifier = Modifier.testTag("input_category_name")
            )
        },
        confirmButton = {
            Button(onClick = { onSave(name.trim()) }, enabled = name.isNotBlank(), content = Singletons.`lambda$_1333470497`)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = Singletons.`lambda$876658657`) }
    )
}

// A line that is not on the menu: name, gross price and VAT rate.
@Composable
private fun CustomItemDialog(onDismiss: () -> Unit, onAdd: (String, Double, TaxRate) -> Unit) {
    var name by remember { mutableStateOf("") }
    var priceText by remember { mutableStateOf("") }
    var rate by remember { mutableStateOf(TaxRate.REGULAR_19) }
    // A comma is accepted as the decimal separator: "4,50" becomes 4.5. Text that does not parse,
    // such as "1.234,5", gives null, and null keeps the add button disabled. Negative prices are
    // disabled by the same check.
    val price = priceText.replace(',', '.').toDoubleOrNull()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Eigener Artikel") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Bezeichnung") },
                    singleLine = true,
                    modifier = Modifier.testTag("input_custom_name")
                )
                // The decimal keyboard is only a hint, and the parsing above still decides what is
                // valid.
                OutlinedTextField(
                    value = priceText,
                    onValueChange = { priceText = it },
                    label = { Text("Preis (€)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.testTag("input_custom_price")
                )
                // Only the 19 % and 7 % rates are offered, and 19 % is preselected.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf(TaxRate.REGULAR_19, TaxRate.REDUCED_7).forEach { r ->
                        FilterChip(selected = rate == r, onClick = { rate = r }, label = { Text(r.label, fontSize = 11.sp) })
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onAdd(name.trim(), price ?: 0.0, rate) },
                enabled = name.isNotBlank() && price != null && price >= 0.0
            ) { Text("Hinzufügen") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } }
    )
}

/**
 * The German locale gives a decimal comma with no grouping. For example, 7.5 becomes "7,50 €" and
 * 1234.5 becomes "1234,50 €".
 */
private fun euro(amount: Double): String = String.format(Locale.GERMANY, "%.2f €", amount)

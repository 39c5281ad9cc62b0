/*
 * Builds the inventory screen with Jetpack Compose: a search field and two buttons on top, a
 * horizontal row of category entries, and a vertical list of the items that pass both the category
 * filter and the name search. Categories and items come from InventoryManager flows collected as
 * state, so each emission from the manager recomposes the lists. Remembered local state decides
 * which dialog is open: the item editor when an item is set for editing or the new-item flag is
 * on, and the category dialog when its flag is on. The editor keeps a private draft and writes
 * back only through saveOrUpdateItem when saved, while the category dialog calls addCategory and
 * deleteCategory directly.
 */
package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemOptionGroup
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.domain.InventoryManager
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.LightBackground
import com.dalvaria.pos.ui.theme.cardWhite
import com.dalvaria.pos.ui.theme.errorRed
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.util.Locale

/** Artikel und Kategorien: Liste mit Suche und Kategoriefilter, Artikel-Editor, Kategorienverwaltung. */
@Composable
fun InventoryScreen(manager: InventoryManager) {
    // collectAsState subscribes while the screen is in composition, and each new list the manager
    // emits triggers a recomposition that re-runs the filter below.
    val categoriesState = manager.categories.collectAsState()
    val itemsState = manager.items.collectAsState()
    // Null means no category filter. The same state is handed to the category row entries and is
    // used as the starting category of a new article in the editor.
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    // The editor opens when either this or isCreatingNewItem is set. A null item with the flag on
    // means a new article, and a non-null item means editing that article.
    val itemToEdit = remember { mutableStateOf<MenuItem?>(null) }
    val isCreatingNewItem = remember { mutableStateOf(false) }
    // Kept with remember and not rememberSaveable, so the search text is lost when the activity is
    // recreated.
    var query by remember { mutableStateOf("") }
    var showCategories by remember { mutableStateOf(false) }

    val categories = categoriesState.value
    // Both tests must hold. A blank query passes every item, and otherwise the trimmed query is
    // matched case-insensitively, so "  schnitzel " finds "Wiener Schnitzel". This is recomputed
    // on each recomposition, so the list follows the flows, the filter and each keystroke.
    val shown = itemsState.value.filter { item ->
        (selectedCategory.value == null || item.categoryId == selectedCategory.value) &&
            (query.isBlank() || item.name.contains(query.trim(), ignoreCase = true))
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp).testTag("screen_inventory"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = {
                    Text(
                        text = "Artikel suchen",
                        fontSize = 14.sp
                    )
                },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null,
                        tint = textSecondary
                    )
                },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // Only sets the flag; the category dialog itself is composed at the end of this
            // function.
            OutlinedButton(
                onClick = { showCategories = true },
                content = {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "Kategorien",
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                },
            )
            // Clears any item being edited first, so the editor opens empty in new-article mode
            // instead of showing a previous item.
            Button(
                onClick = { itemToEdit.value = null; isCreatingNewItem.value = true },
                content = {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "Neuer Artikel",
                        fontWeight = FontWeight.Bold
                    )
                },
            )
        }

        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys are the category ids, so Compose keeps each entry's state with its category
            // when the list changes. LazyRow needs unique keys and fails on duplicates, so ids
            // must be unique. Each entry is produced from its index by InventoryCategoryItem,
            // which also receives the item state and the selected-category state.
            items(
                count = categories.size,
                key = InventoryItemKey({ it.id }, categories),
                contentType = InventoryContentType(InventoryDefaultKey, categories),
            ) { index -> InventoryCategoryItem(categories, itemsState, selectedCategory)(this, index) }
        }

        LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Indices here refer to the filtered list shown, not to the full item list, so the key
            // and content lookups are all given shown. The key is the item id, which must be
            // unique within the visible list.
            items(
                count = shown.size,
                key = ItemKeyLookup({ (it as MenuItem).id }, shown),
                contentType = ItemContentTypeLookup(ItemsNullContentType, shown),
            ) { index ->
                InventoryItemContent(shown, manager, categoriesState, itemToEdit, isCreatingNewItem)(this, index)
            }
        }
    }

    // When both states are cleared, the editor leaves composition and its remembered draft is
    // dropped, so the next opening starts from fresh values.
    if (itemToEdit.value != null || isCreatingNewItem.value) {
        // The current filter category is passed, so a new article starts in the category the user
        // is looking at.
        ItemEditorDialog(
            manager = manager,
            item = itemToEdit.value,
            categories = categories,
            initialCategoryId = selectedCategory.value,
            onClose = { itemToEdit.value = null; isCreatingNewItem.value = false },
        )
    }

    // Categories change immediately through the manager while this dialog is open, and the
    // screen's collected state feeds the new list back into it.
    if (showCategories) {
        CategoryManagementDialog(manager, categories, onClose = { showCategories = false })
    }
}

/**
 * Returns the current snapshot of the state. A caller that reads it during composition is
 * recomposed when it changes.
 */
internal fun inventoryScreenCategories(categories: State<List<MenuCategory>>): List<MenuCategory> = categories.value

/** One article row: name, category, price and sizes; in-stock switch, edit and delete. */
@Composable
internal fun ArticleCard(
    item: MenuItem,
    categoryName: String,
    onEdit: () -> Unit,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardWhite, contentColor = textPrimary),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // listOfNotNull drops the null parts. An empty size list becomes null through
                // takeIf, three sizes read "3 Größen", and "Ausverkauft" is added only when the
                // item is out of stock. The parts are then joined with " · ".
                val extras = listOfNotNull(
                    categoryName,
                    item.station.label,
                    item.sizes.takeIf { it.isNotEmpty() }?.let { "${it.size} Größen" },
                    if (item.inStock) null else "Ausverkauft",
                )
                // The whole detail line turns red when the item is out of stock, not only the
                // "Ausverkauft" part.
                Text(extras.joinToString(" · "), color = if (item.inStock) textSecondary else errorRed, fontSize = 12.sp)
            }
            // Uses the German format of euro below, so a price of 12.5 shows as "12,50 €".
            Text(euro(item.price), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The switch shows the stock flag; each change flips it in the manager.
            Switch(checked = item.inStock, onCheckedChange = { onAdd() }, modifier = Modifier.padding(horizontal = 8.dp))
            IconButton(onClick = onEdit, content = {
                Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = "Bearbeiten",
                    modifier = Modifier.size(18.dp),
                    tint = textSecondary
                )
            })
            // This uses the same color literal as the editor's remove icons and the category delete icon,
            // but with alpha set to 0.7f so it looks softer in list rows.
            IconButton(onClick = onRemove, content = {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Löschen",
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFFEF4444).copy(alpha = 0.7f)
                )
            })
        }
    }
}

/** Filter chip of one category with its item count. */
@Composable
internal fun CategoryFilterChip(name: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    // The count is shown in brackets after the name, so a name "Getränke" with count 4 reads
    // "Getränke (4)".
    FilterChip(selected = selected, onClick = onClick, label = { Text("$name ($count)") })
}

/**
 * Locale.GERMANY writes a decimal comma with two places: 3.5 becomes "3,50 €" and -0.5 becomes
 * "-0,50 €". No plus sign is ever added.
 */
private fun euro(v: Double) = String.format(Locale.GERMANY, "%.2f €", v)

/** Amount typed with a comma or a point; null when it is no number. */
private fun parseAmount(text: String): Double? = text.trim().replace(',', '.').toDoubleOrNull()

/** Drop-down choice whose label is a composable (the editor's field labels). */
@Composable
private fun <T> ChoiceField(
    label: @Composable () -> Unit,
    options: List<T>,
    selected: T?,
    labelOf: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each ChoiceField holds its own open flag, so the three drop-downs in the editor open
    // independently.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        label()
        Box {
            OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
                // A null selection shows a dash, for example when categoryId matches none of the
                // given categories.
                Text(selected?.let(labelOf) ?: "–", color = textPrimary)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each entry closes the menu before calling onSelect, so a selection that
                // recomposes the caller meets a menu that is already closed.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(labelOf(option)) },
                        onClick = { expanded = false; onSelect(option) },
                    )
                }
            }
        }
    }
}

/**
 * Editor of a new ([item] null) or an existing article. Saving needs a name and a price; sizes carry
 * a +/- price, option groups a title and their options.
 */
@Composable
private fun ItemEditorDialog(
    manager: InventoryManager,
    item: MenuItem?,
    categories: List<MenuCategory>,
    initialCategoryId: String?,
    onClose: () -> Unit,
) {
    // These fields are seeded from item once, when the dialog enters composition, because remember
    // has no keys. After that they are edited only by their text fields.
    var name by remember { mutableStateOf(item?.name ?: "") }
    // Formatted with a German decimal comma, so 9.9 shows as "9,90". parseAmount turns that back
    // into 9.9, so an unchanged price round-trips.
    var price by remember { mutableStateOf(item?.price?.let { String.format(Locale.GERMANY, "%.2f", it) } ?: "") }
    var description by remember { mutableStateOf(item?.description ?: "") }
    // Picks the category in this order: the item's category, then the filter category, then the
    // first category. An id that matches nothing also falls back to the first one. With no
    // categories at all this is null, and categoryId becomes an empty string.
    val firstCategory = categories.find { it.id == (item?.categoryId ?: initialCategoryId) } ?: categories.firstOrNull()
    var categoryId by remember { mutableStateOf(firstCategory?.id ?: "") }
    // Picks the station in this order: the item's station, then the chosen category's default,
    // then KITCHEN.
    var station by remember { mutableStateOf(item?.station ?: firstCategory?.defaultStation ?: Station.KITCHEN) }
    // A new article starts at REGULAR_19 until another rate is picked.
    var taxRate by remember { mutableStateOf(item?.taxRate ?: TaxRate.REGULAR_19) }
    // A new observable list is filled with the item's sizes, so adding or removing entries
    // recomposes the rows and leaves item unchanged until save.
    val sizes = remember { mutableStateListOf<ItemSize>().apply { addAll(item?.sizes.orEmpty()) } }
    val groups = remember { mutableStateListOf<ItemOptionGroup>().apply { addAll(item?.optionGroups.orEmpty()) } }
    var sizeName by remember { mutableStateOf("") }
    var sizePrice by remember { mutableStateOf("") }
    var groupTitle by remember { mutableStateOf("") }
    var optionName by remember { mutableStateOf("") }
    // Only the save button sets this. Later edits do not reset it, so the last message stays
    // visible while the dialog is open.
    var error by remember { mutableStateOf<String?>(null) }

    // Turning off the platform width lets the Surface below set the width: 95% of the window, but
    // at most 720dp.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.widthIn(max = 720.dp).fillMaxWidth(0.95f),
            shape = RoundedCornerShape(16.dp),
            color = LightBackground,
        ) {
            // Scrolls because the column grows with each size and option group that is added.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        if (item == null) "Neuer Artikel" else "Artikel bearbeiten",
                        color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = onClose, content = {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Schließen",
                            tint = textSecondary
                        )
                    })
                }
                OutlinedTextField(
                    value = name, onValueChange = { name = it },
                    label = {
                        Text(text = "Artikelname (z.B. Wiener Schnitzel vom Kalb)")
                    },
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                // The price stays as text so commas and partial input can be typed. It is parsed
                // only when saving.
                OutlinedTextField(
                    value = price, onValueChange = { price = it },
                    label = {
                        Text(text = "Grundpreis (€)")
                    },
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = description, onValueChange = { description = it },
                    label = {
                        Text(
                            text = "Beschreibung / Zutaten / Allergenhinweise"
                        )
                    },
                    minLines = 2, modifier = Modifier.fillMaxWidth(),
                )
                // Picking a category also resets the station to that category's default. A station
                // chosen by hand is therefore overwritten if the category is changed afterwards.
                ChoiceField(
                    {
                        Text(text = "Kategorie")
                    },
                    categories, categories.find { it.id == categoryId }, { it.name },
                    { categoryId = it.id; station = it.defaultStation },
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ChoiceField(
                        {
                            Text(text = "Druckstation")
                        },
                        Station.values().toList(), station, { it.label }, { station = it }, Modifier.weight(1f),
                    )
                    ChoiceField(
                        {
                            Text(text = "USt-Satz")
                        },
                        TaxRate.values().toList(), taxRate, { it.label }, { taxRate = it }, Modifier.weight(1f),
                    )
                }

                // Sizes: each with its +/- price on the base price.
                Text("Größen", color = textPrimary, fontWeight = FontWeight.Bold)
                // Iterates over a copy of the list. sizes.remove removes the first element equal
                // to the clicked size.
                sizes.toList().forEach { size ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Adds "+" for zero and positive values, since euro writes only the minus
                        // sign. A modifier of 1.5 shows "Groß (+1,50 €)", 0 shows "+0,00 €" and
                        // -0.5 shows "-0,50 €".
                        Text("${size.name} (${if (size.priceModifier >= 0) "+" else ""}${euro(size.priceModifier)})",
                            color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                        // This is the same icon as the option group's remove icon, except it has a "Entfernen"
                        // description, so screen readers announce it. The option group's one is silent.
                        IconButton(onClick = { sizes.remove(size) }, content = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Entfernen",
                                modifier = Modifier.size(16.dp),
                                tint = Color(0xFFEF4444)
                            )
                        })
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = sizeName, onValueChange = { sizeName = it },
                        placeholder = {
                            Text(
                                text = "z.B. 0.5l, Groß (350g), Maß...",
                                fontSize = 12.sp
                            )
                        },
                        singleLine = true, modifier = Modifier.weight(2f),
                    )
                    OutlinedTextField(
                        value = sizePrice, onValueChange = { sizePrice = it },
                        placeholder = {
                            Text(
                                text = "+/- Preis (€)",
                                fontSize = 12.sp
                            )
                        },
                        singleLine = true, modifier = Modifier.weight(1f),
                    )
                    OutlinedButton(
                        onClick = {
                            if (sizeName.isNotBlank()) {
                                // An empty price is no surcharge.
                                sizes.add(ItemSize(name = sizeName.trim(), priceModifier = parseAmount(sizePrice) ?: 0.0, isDefault = sizes.isEmpty()))
                                // The inputs are cleared only after a size was actually added, so
                                // a blank name leaves the typed price in place.
                                sizeName = ""; sizePrice = ""
                            }
                        },
                        content = {
                            Text(
                                text = "Größe +",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        },
                    )
                }

                // Option groups: a title and the options chosen under it.
                Text("Optionen", color = textPrimary, fontWeight = FontWeight.Bold)
                groups.toList().forEach { group ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A group shows as its title followed by its option names, for example
                        // "Garstufe: Medium, Durch".
                        Text("${group.title}: ${group.options.joinToString(", ") { it.name }}",
                            color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                        IconButton(onClick = { groups.remove(group) }, content = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = Color(0xFFEF4444)
                            )
                        })
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = groupTitle, onValueChange = { groupTitle = it },
                        placeholder = {
                            Text(
                                text = "Titel (z.B. Garstufe)",
                                fontSize = 12.sp
                            )
                        },
                        singleLine = true, modifier = Modifier.weight(1f),
                    )
                    OutlinedTextField(
                        value = optionName, onValueChange = { optionName = it },
                        placeholder = {
                            Text(
                                text = "Option (z.B. Medium, Pommes)",
                                fontSize = 12.sp
                            )
                        },
                        singleLine = true, modifier = Modifier.weight(1f),
                    )
                    OutlinedButton(
                        onClick = {
                            if (groupTitle.isNotBlank() && optionName.isNotBlank()) {
                                // An option goes into the group of that title, which is made when missing.
                                val option = ItemOption(name = optionName.trim())
                                // The title match is exact and case-sensitive after trimming. "
                                // Garstufe" joins the group "Garstufe", but "garstufe" creates a
                                // second group.
                                val index = groups.indexOfFirst { it.title == groupTitle.trim() }
                                // A group that already exists is replaced by a copy with the extra
                                // option. Setting the element this way lets the state list see the
                                // change and recompose.
                                if (index < 0) groups.add(ItemOptionGroup(title = groupTitle.trim(), options = listOf(option)))
                                else groups[index] = groups[index].copy(options = groups[index].options + option)
                                // Only the option field is cleared, so several options can be
                                // added to the same title one after another.
                                optionName = ""
                            }
                        },
                        content = {
                            Text(
                                text = "Option +",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        },
                    )
                }

                // Shown above the buttons until the dialog closes.
                error?.let { StatusMessage(it, isError = true) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.align(Alignment.End)) {
                    TextButton(onClick = onClose, content = {
                        Text(text = "Abbrechen")
                    })
                    Button(
                        onClick = {
                            val amount = parseAmount(price)
                            when {
                                name.isBlank() -> error = "Bitte einen Artikelnamen eingeben."
                                amount == null -> error = "Bitte einen Preis eingeben."
                                else -> {
                                    // An existing item is the base, so fields that the copy does
                                    // not list, such as its id and stock flag, are kept. A new
                                    // article gets them from the MenuItem defaults.
                                    val base = item ?: MenuItem(name = name.trim(), price = amount, categoryId = categoryId)
                                    // Sizes and groups are copied out of the state lists, so the
                                    // saved item does not share the observable lists of the
                                    // dialog.
                                    manager.saveOrUpdateItem(
                                        base.copy(
                                            name = name.trim(), price = amount, description = description.trim(),
                                            categoryId = categoryId, station = station, taxRate = taxRate,
                                            sizes = sizes.toList(), optionGroups = groups.toList(),
                                        )
                                    )
                                    // Closing clears both editor states on the screen, which
                                    // removes this dialog from composition and drops its draft.
                                    onClose()
                                }
                            }
                        },
                        content = {
                            Text(
                                text = "Artikel speichern",
                                fontWeight = FontWeight.Bold
                            )
                        },
                    )
                }
            }
        }
    }
}

/** Categories: list with delete, a field and a button to add one. */
@Composable
private fun CategoryManagementDialog(manager: InventoryManager, categories: List<MenuCategory>, onClose: () -> Unit) {
    var newName by remember { mutableStateOf("") }
    // The confirm button and dismissing both only close the dialog. Each add and delete has
    // already gone to the manager, so nothing is pending.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onClick = onClose, content = {
            Text(text = "Fertig")
        }) },
        title = { Text("Kategorien") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The height limit keeps the field and button below visible when there are many
                // categories.
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(
                        count = categories.size,
                        key = CategoryManagementItemKey({ it.id }, categories),
                        contentType = CategoryManagementContentType(CategoryManagementDefaultKey, categories),
                    ) { index -> CategoryManagementItemContent(categories) { manager.deleteCategory(it) }(this, index) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = newName, onValueChange = { newName = it },
                        placeholder = {
                            Text(text = "Neue Kategorie...")
                        },
                        singleLine = true, modifier = Modifier.weight(1f),
                    )
                    Button(
                        onClick = {
                            if (newName.isNotBlank()) { manager.addCategory(newName); newName = "" }
                        },
                        content = {
                            Text(
                                text = "Hinzufügen",
                                fontWeight = FontWeight.Bold
                            )
                        },
                    )
                }
            }
        },
    )
}

/*
 * Builds a Compose dialog where the user sets up one menu item before it is added: dining mode,
 * size, options, seat and a kitchen note, with a running price. ItemOptionSelectorDialog owns all
 * selection state in remember blocks and works out the total from it on each recomposition.
 * itemOptionSelectorContent lays out the sections and writes that state through delegated
 * properties. SizeChips and OptionChips draw the chip rows and change the shared size holder and
 * option list directly. The confirm button reads the holders through the small reader extensions
 * when it is tapped, so onConfirm gets the values current at that moment.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.SoupKitchen
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemOptionGroup
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.ui.theme.DarkCard
import com.dalvaria.pos.ui.theme.darkBackground
import com.dalvaria.pos.ui.theme.surfaceContainerHigh
import com.dalvaria.pos.ui.theme.surfaceContainerHighest
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import com.dalvaria.pos.ui.theme.textTertiary
import java.util.Locale

/**
 * Collects size, options, a note, a seat and a dining mode for one menu item and reports them
 * through onConfirm, in that order. selectedIndex is the table number (0 hides the seat section),
 * maxQuantity the number of seats at that table and optionLabels the seat names by seat number;
 * the seat reported is 0 for the whole table ("Allgemein (Tisch)"). Closing by back press,
 * outside tap, the close icon or the cancel button calls only onDismiss, so nothing is added. The
 * dialog never hides itself; the caller decides whether to keep showing it after onConfirm.
 */
@Composable
fun ItemOptionSelectorDialog(
    item: MenuItem,
    selectedIndex: Int = 0,
    maxQuantity: Int = 4,
    optionLabels: Map<Int, String> = emptyMap(),
    mode: DiningMode? = DiningMode.DINE_IN,
    onDismiss: () -> Unit,
    onConfirm: (ItemSize?, List<ItemOption>, String, Int, DiningMode?) -> Unit
) {
    // The first size is the first one flagged isDefault, else the first in the list, else null
    // when the item has no sizes. remember has no key here, so while the dialog stays in
    // composition this runs once, and a different item passed in later keeps the earlier choices.
    val selectedSize = remember {
        val defaultSize = item.sizes.firstOrNull { it.isDefault }
        mutableStateOf(defaultSize ?: item.sizes.firstOrNull())
    }
    // Selected options across all groups, in the order they were chosen.
    val selectedOptions = remember {
        // Each required group starts with its default option, or its first option when none is
        // flagged, and optional groups start empty. add returns true, so the let result is
        // non-null and the elvis fallback runs only when find found nothing. A required group with
        // no options adds nothing.
        mutableStateListOf<ItemOption>().apply {
            item.optionGroups.forEach { group ->
                if (group.isRequired) {
                    group.options.find { it.isDefault }?.let { add(it) }
                        ?: group.options.firstOrNull()?.let { add(it) }
                }
            }
        }
    }
    val notes = remember { mutableStateOf("") }
    // The seat the line goes to; 0, the start, stands for the whole table.
    val quantity = remember { mutableIntStateOf(0) }
    // The dining mode starts from the mode argument, which may be null for no preselection.
    // remember has no key, so a later change of mode by the caller does not reach this holder.
    val diningMode = remember { mutableStateOf(mode) }

    // Unit price for the current selection, never below zero, computed in real time
    val basePrice = item.price
    // With no size selected this adds nothing. Size and option modifiers are signed, so a negative
    // modifier lowers the price.
    val sizeDelta = selectedSize.readSize()?.priceModifier ?: 0.0
    val modSum = selectedOptions.sumOf { it.priceModifier }
    // Example: price 8.50 with a size modifier of 1.00 and options of 0.50 and 0.30 gives 10.30,
    // shown as 10,30 €. Price 2.00 with a size modifier of -3.00 would give -1.00 and is raised to
    // 0.0.
    val total = (basePrice + sizeDelta + modSum).coerceAtLeast(0.0)

    // usePlatformDefaultWidth = false drops the platform's dialog width limit, so the Surface's
    // own width modifiers decide the width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The width is capped first and then filled: widthIn limits the maximum to 820 dp, then
        // fillMaxWidth takes 92 % of that. A 1000 dp wide space gives 754.4 dp and a 600 dp one
        // gives 552 dp. clip comes before background so the fill stays inside the rounded corners.
        Surface(
            color = darkBackground,
            modifier = Modifier
                .widthIn(max = 820.dp)
                .fillMaxWidth(0.92f)
                .clip(RoundedCornerShape(24.dp))
                .background(darkBackground)
                .border(1.dp, surfaceContainerHigh, RoundedCornerShape(24.dp))
                .testTag("item_option_dialog")
        ) {
            // State goes in as holders rather than values so the content can write back into them,
            // while total is a plain value recomputed here on each recomposition. The arguments
            // are positional, and selectedIndex and maxQuantity are both Int, so swapping them
            // would still compile.
            itemOptionSelectorContent(item, onDismiss, selectedIndex, diningMode, selectedSize, selectedOptions, maxQuantity, optionLabels, quantity, notes, total, onConfirm)
        }
    }
}

/**
 * The dialog's body: header, dining mode, sizes, option groups, seat, kitchen note, total and
 * the cancel and confirm buttons. Reads and writes the state the dialog holds.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun itemOptionSelectorContent(
    item: MenuItem,
    onClose: () -> Unit,
    tableNumber: Int,
    overrideModeState: MutableState<DiningMode?>,
    selectedSizeState: MutableState<ItemSize?>,
    selectedOptions: SnapshotStateList<ItemOption>,
    seatCount: Int,
    guestNames: Map<Int, String>,
    assignedSeatState: MutableIntState,
    customNotesState: MutableState<String>,
    totalPrice: Double,
    onConfirm: (ItemSize?, List<ItemOption>, String, Int, DiningMode?) -> Unit
) {
    // Writes through these delegates change state owned by ItemOptionSelectorDialog. Mode, seat
    // and note do not affect the total, which depends only on size and options.
    var overrideMode by overrideModeState
    var assignedSeat by assignedSeatState
    var customNotes by customNotesState

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Badge colour, icon and printer line all follow one rule: Station.BAR gets the
                // bar icon and one tint pair, and every other station gets the kitchen icon and
                // another tint pair.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .background(
                            color = if (item.station == Station.BAR) Color(0xFF8B5CF6).copy(alpha = 0.2f) else Color(0xFFEF4444).copy(alpha = 0.2f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = if (item.station == Station.BAR) Icons.Default.LocalBar else Icons.Default.SoupKitchen,
                        contentDescription = item.station.label,
                        tint = if (item.station == Station.BAR) Color(0xFFA78BFA) else Color(0xFFF87171),
                        modifier = Modifier.size(24.dp)
                    )
                }
                Column {
                    Text(
                        text = item.name,
                        color = textPrimary,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only BAR shows the counter printer text; any other station value, not
                        // just a kitchen one, shows the kitchen printer text.
                        Text(
                            text = if (item.station == Station.BAR) "Druckt an THEKEDRUCKER" else "Druckt an KÜCHENDRUCKER",
                            color = tealPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(text = "•", color = textTertiary, fontSize = 12.sp)
                        // The tax label comes from item.taxRate alone, so picking a dining mode
                        // below does not change what is shown here.
                        Text(
                            text = item.taxRate.label,
                            color = textSecondary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            IconButton(modifier = Modifier.testTag("btn_close_option_dialog"), onClick = onClose) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Schließen",
                    tint = textTertiary
                )
            }
        }

        // isNotBlank hides a description that is empty or only whitespace.
        if (item.description.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            // The 56 dp start padding equals the 44 dp badge plus the 12 dp row spacing, so the
            // description lines up under the item name.
            Text(
                text = item.description,
                color = textSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(start = 56.dp)
            )
        }

        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = surfaceContainerHigh)
        // The column below takes the leftover height with weight(fill = false) and scrolls.
        // Header, total and buttons stay outside it, so they remain on screen when the sections
        // grow taller than the dialog.
        Spacer(Modifier.height(12.dp))

        // Scrollable Content
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 1. Dining Mode & Tax Class
            Column {
                Text(
                    "VERZEHR-MODUS & STEUER-ZUORDNUNG",
                    color = textTertiary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 1.sp
                )
                Spacer(Modifier.height(6.dp))
                // Both cards get weight 1f, so they split the row width equally.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The highlight comes from comparing against overrideMode. Leaving
                    // both cards unselected (mode null) is a valid state, separate from
                    // picking DINE_IN.
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { overrideMode = DiningMode.DINE_IN }
                            .border(
                                width = if (overrideMode == DiningMode.DINE_IN) 2.dp else 1.dp,
                                color = if (overrideMode == DiningMode.DINE_IN) tealPrimary else surfaceContainerHigh,
                                shape = RoundedCornerShape(12.dp)
                            ),
                        colors = CardDefaults.cardColors(
                            containerColor = if (overrideMode == DiningMode.DINE_IN) tealPrimary.copy(alpha = 0.12f) else DarkCard
                        )
                    ) {
                        // Tapping a card only ever sets a mode and neither card clears it, so once
                        // a card is tapped the mode cannot go back to null in this dialog.
                        Text(
                            text = "Vor Ort",
                            color = if (overrideMode == DiningMode.DINE_IN) tealPrimary else textPrimary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                    // The takeaway card uses its own accent colour in place of tealPrimary for
                    // border, fill and label, so the two modes look different when selected.
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { overrideMode = DiningMode.TAKEAWAY }
                            .border(
                                width = if (overrideMode == DiningMode.TAKEAWAY) 2.dp else 1.dp,
                                color = if (overrideMode == DiningMode.TAKEAWAY) Color(0xFFFFB300) else surfaceContainerHigh,
                                shape = RoundedCornerShape(12.dp)
                            ),
                        colors = CardDefaults.cardColors(
                            containerColor = if (overrideMode == DiningMode.TAKEAWAY) Color(0xFFFFB300).copy(alpha = 0.12f) else DarkCard
                        )
                    ) {
                        Text(
                            text = "Außer Haus",
                            color = if (overrideMode == DiningMode.TAKEAWAY) Color(0xFFFFB300) else textPrimary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                }
            }

            // 2. Sizes
            if (item.sizes.isNotEmpty()) {
                // The section shows only when sizes exist, which is also the only case where the
                // size holder can start non-null.
                Column {
                    Text(
                        "PORTIONSGRÖßE / MENGE",
                        color = textTertiary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp
                    )
                    Spacer(Modifier.height(6.dp))
                    // FlowRow wraps chips onto new lines when they run past the width. SizeChips
                    // is an extension on FlowRowScope, so it can only be called inside a FlowRow
                    // like this one.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // SizeChips writes the shared size holder itself, so no selection callback
                        // is passed.
                        SizeChips(item, selectedSizeState)
                    }
                }
            }

            // 3. Option Groups
            if (item.optionGroups.isNotEmpty()) {
                // Groups render in list order, the same order in which required defaults were
                // preselected when the option list was built.
                item.optionGroups.forEach { group ->
                    Column {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Kotlin's uppercase() uses the invariant locale, so the group title
                            // looks the same whatever language the device uses.
                            Text(
                                group.title.uppercase(),
                                color = textTertiary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 1.sp
                            )
                            // The Erforderlich label is display only. A required group already got
                            // a preselected option when the selection list was built.
                            if (group.isRequired) {
                                Text(
                                    "Erforderlich",
                                    color = Color(0xFFEF4444),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                        Spacer(Modifier.height(6.dp))
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // With maxSelect 1 a tap replaces whatever was chosen in this group;
                            // otherwise each tap toggles one option.
                            OptionChips(group, selectedOptions)
                        }
                    }
                }
            }

            // 4. Seat assignment, shown only when a table is set
            if (tableNumber > 0) {
                // The seat section appears only for a table number above zero, so the
                // default of 0 hides it and assignedSeat keeps its start value.
                Column {
                    // The table number goes into the heading: table 7 shows (TISCH #7).
                    Text(
                        "SITZPLATZ / GAST-ZUORDNUNG (TISCH #$tableNumber)",
                        color = textTertiary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp
                    )
                    Spacer(Modifier.height(6.dp))
                    // The general table card comes first, then one card per seat numbered from 1.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // General table option
                        Card(
                            modifier = Modifier
                                .clickable { assignedSeat = 0 }
                                .border(
                                    width = if (assignedSeat == 0) 2.dp else 1.dp,
                                    color = if (assignedSeat == 0) tealPrimary else surfaceContainerHigh,
                                    shape = RoundedCornerShape(8.dp)
                                ),
                            colors = CardDefaults.cardColors(
                                containerColor = if (assignedSeat == 0) tealPrimary.copy(alpha = 0.12f) else DarkCard
                            ),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            // The general card sets seat 0, which onConfirm reports as 0.
                            Text(
                                text = "Allgemein (Tisch)",
                                color = if (assignedSeat == 0) tealPrimary else textPrimary,
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                            )
                        }

                        // Individual seats
                        for (seat in 1..seatCount) {
                            // Seats run from 1 to seatCount, so a seatCount of 0 or less gives no
                            // seat cards and leaves only the general card. No seat above seatCount
                            // can be picked here.
                            val selected = assignedSeat == seat
                            // Leere oder fehlende Namen fallen auf "Sitz N" zurück
                            val guestName = guestNames[seat]?.ifBlank { "Sitz $seat" } ?: "Sitz $seat"
                            // A tap stores the seat number itself, which onConfirm later receives
                            // as its Int argument. Tapping the selected seat again changes
                            // nothing.
                            Card(
                                modifier = Modifier
                                    .clickable { assignedSeat = seat }
                                    .border(
                                        width = if (selected) 2.dp else 1.dp,
                                        color = if (selected) tealPrimary else surfaceContainerHigh,
                                        shape = RoundedCornerShape(8.dp)
                                    ),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (selected) tealPrimary.copy(alpha = 0.12f) else DarkCard
                                ),
                                shape = RoundedCornerShape(8.dp)
                            ) {
                                Text(
                                    text = guestName,
                                    color = if (selected) tealPrimary else textPrimary,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 13.sp,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                                )
                            }
                        }
                    }
                }
            }

            // 5. Custom Kitchen Note
            Column {
                Text(
                    "HINWEIS FÜR KÜCHE / THEKE",
                    color = textTertiary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 1.sp
                )
                Spacer(Modifier.height(6.dp))
                // The field is single-line, so typed text has no line breaks. Leading and
                // trailing spaces are trimmed only on confirm, so a blank note is sent
                // empty.
                OutlinedTextField(
                    modifier = Modifier
                        .testTag("input_item_notes")
                        .fillMaxWidth(),
                    value = customNotes,
                    onValueChange = { customNotes = it },
                    placeholder = { Text("Z.B. ohne Eis, Salat statt Pommes, extra scharf...", fontSize = 13.sp) },
                    singleLine = true
                )
            }
        }

        // Bottom row divider
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = surfaceContainerHigh)
        Spacer(Modifier.height(14.dp))

        // totalPrice was computed in ItemOptionSelectorDialog on its last recomposition, so the
        // figure here follows every size or option change.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Total Display
            Column {
                Text("Gesamtpreis:", color = textTertiary, fontSize = 12.sp)
                // Locale.GERMANY gives a decimal comma and two places: 10.3 becomes 10,30 €.
                Text(
                    text = String.format(Locale.GERMANY, "%.2f €", totalPrice),
                    color = tealPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Actions
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Cancel leaves the selection state as it is, so if the caller keeps the dialog
                // composed, the same choices are still there.
                Button(
                    onClick = onClose,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = surfaceContainerHighest,
                        contentColor = textPrimary
                    ),
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.height(48.dp)
                ) {
                    Text("Abbrechen", fontWeight = FontWeight.Bold)
                }
                // No size is sent as null, the whole table as seat 0, and the note trimmed.
                // The options are copied with toList, so later changes to the state list
                // do not reach the receiver. overrideMode goes through as it is and stays
                // null if it started null and neither mode card was tapped.
                Button(
                    modifier = Modifier
                        .testTag("btn_confirm_add_item")
                        .height(48.dp),
                    onClick = {
                        onConfirm(
                            selectedSizeState.readSize(),
                            selectedOptions.toList(),
                            customNotesState.readNotes().trim(),
                            assignedSeatState.readQuantity(),
                            overrideModeState.readDiningMode()
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = tealPrimary,
                        contentColor = Color.White
                    ),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // Inside onClick the holders are read at tap time, not captured at
                    // composition, so the latest edits to size, options, note, seat and mode are
                    // what get sent.
                    Text("Position Hinzufügen", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

// Size chips: one per size, the price modifier shown after the name. Sizes are matched by id, so
// two sizes with the same name are still told apart.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FlowRowScope.SizeChips(item: MenuItem, selectedSizeState: MutableState<ItemSize?>) {
    // Delegating to the passed holder means a tap writes straight into the dialog's size state,
    // and the total changes on the next recomposition.
    var selectedSize by selectedSizeState
    for (size in item.sizes) {
        // Matching is by id, not object identity, so a copy of the size still marks its chip
        // as selected.
        val isSelected = selectedSize?.id == size.id
        // A positive modifier gets a plus sign, a negative one keeps the minus from the format and
        // zero shows nothing: 1.5 becomes " (+1,50 €)" and -0.5 becomes " (-0,50 €)".
        val priceSuffix = if (size.priceModifier > 0.0) {
            " (+" + String.format(Locale.GERMANY, "%.2f €", size.priceModifier) + ")"
        } else if (size.priceModifier < 0.0) {
            " (" + String.format(Locale.GERMANY, "%.2f €", size.priceModifier) + ")"
        } else {
            ""
        }
        // clickable comes before padding, so the padded area around the label is part of the tap
        // target. Tapping the selected chip sets the same size again and changes nothing.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isSelected) tealPrimary.copy(alpha = 0.2f) else DarkCard)
                .border(
                    1.5.dp,
                    if (isSelected) tealPrimary else surfaceContainerHigh,
                    RoundedCornerShape(10.dp)
                )
                .clickable { selectedSize = size }
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The check icon adds 16 dp plus 6 dp spacing, so a chip grows wider when selected
                // and the FlowRow may wrap its chips differently.
                if (isSelected) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = tealPrimary
                    )
                }
                Text(
                    text = size.name + priceSuffix,
                    color = if (isSelected) textPrimary else textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}

// Selectable option chips for one option group. In a single-select group a click
// replaces any earlier pick from the same group; otherwise it toggles the option.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.OptionChips(group: ItemOptionGroup, selected: SnapshotStateList<ItemOption>) {
    group.options.forEach { option ->
        val isSel = selected.any { it.name == option.name }
        // Only surcharges above zero are shown. An option with a zero or negative modifier shows
        // the bare name, though its modifier still counts in the total.
        val price = if (option.priceModifier > 0) " (+%.2f €)".format(Locale.GERMANY, option.priceModifier) else ""
        // Both the highlight and the removal lambdas match options by name rather than by
        // instance, so two options with equal names count as one.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isSel) tealPrimary.copy(alpha = 0.2f) else DarkCard)
                .border(1.5.dp, if (isSel) tealPrimary else surfaceContainerHigh, RoundedCornerShape(10.dp))
                .clickable(onClick = remember(group, option, isSel) {
                    {
                        // remember is keyed on isSel, so the lambda is rebuilt when the chip's
                        // state flips. Without that key, the toggle branch would keep acting on
                        // the old isSel value.
                        if (group.maxSelect == 1) {
                            // Single-select example: with options A and B and selection [A, X],
                            // tapping B removes A to leave [X], then appends B to give [X, B].
                            // Tapping A while it is selected removes and re-adds it, so it stays
                            // selected and moves to the end.
                            selected.removeAll { o -> group.options.any { it.name == o.name } }
                            selected.add(option)
                        } else {
                            // removeAll drops every entry with that name in one step, while an
                            // unselected option is appended at the end, keeping selection order.
                            if (isSel) selected.removeAll { it.name == option.name }
                            else selected.add(option)
                        }
                    }
                })
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isSel) {
                    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = tealPrimary)
                }
                Text(
                    "${option.name}$price",
                    color = if (isSel) textPrimary else textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (isSel) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}

// Readers for the dialog's state holders.
private fun androidx.compose.runtime.MutableState<ItemSize?>.readSize(): ItemSize? = value
private fun androidx.compose.runtime.MutableState<String>.readNotes(): String = value
/**
 * readQuantity returns the seat number held in the Int state, not a count. readNotes returns the
 * raw text, and the confirm button trims it.
 */
private fun androidx.compose.runtime.MutableIntState.readQuantity(): Int = intValue
private fun androidx.compose.runtime.MutableState<DiningMode?>.readDiningMode(): DiningMode? = value

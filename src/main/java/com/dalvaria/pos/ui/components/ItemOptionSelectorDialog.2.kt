package com.dalvaria.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.SoupKitchen
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.ui.theme.DarkCard
import com.dalvaria.pos.ui.theme.surfaceContainerHigh
import com.dalvaria.pos.ui.theme.surfaceContainerHighest
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import com.dalvaria.pos.ui.theme.textTertiary
import java.util.Locale

/**
 * Collects size, options, a note, a seat and a dining mode for one menu item and reports them
 * through onConfirm, in that order. Closing by back press, outside tap, the close icon or the
 * cancel button calls only onClose, so nothing is added. The dialog never hides itself; the caller
 * decides whether to keep showing it after onConfirm.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ItemOptionSelectorDialog(
    item: MenuItem,
    onClose: () -> Unit,
    onConfirm: (String?, List<String>, String?, Int?, DiningMode?) -> Unit,
    seatCount: Int = 1,
    tableNumber: Int = 0
) {
    // Starts on the size marked default, then the first size, then an empty string when the item
    // has no sizes. The empty string is the no-size value and is sent to onConfirm as null. With
    // no keys, this state is set from the item only once while the dialog stays composed.
    var selectedSize by remember {
        mutableStateOf(
            item.sizes.find { it.isDefault }?.name ?: item.sizes.firstOrNull()?.name ?: ""
        )
    }
    // Selected option names across all groups, in the order they were chosen. The list is passed
    // to onConfirm as plain names with no group attached.
    val selectedOptions = remember {
        mutableStateListOf<String>().apply {
            item.optionGroups.forEach { group ->
                if (group.isRequired) {
                    // The elvis fallback runs only when a group has no default option, because
                    // adding to a list returns true and keeps the let result non-null. A required
                    // group with no options adds nothing, and non-required groups start with
                    // nothing selected.
                    group.options.find { it.isDefault }?.let { add(it.name) }
                        ?: group.options.firstOrNull()?.let { add(it.name) }
                }
            }
        }
    }
    
    // Seat 0 stands for the whole table. It is the only value that maps to a null seat on confirm.
    var assignedSeat by remember { mutableIntStateOf(0) } // 0 = General / no seat
    var customNotes by remember { mutableStateOf("") }
    // Null means no override was chosen, and then neither mode card is highlighted. Once one is
    // tapped, the value can only switch between DINE_IN and TAKEAWAY.
    var overrideMode by remember { mutableStateOf<DiningMode?>(null) }

    // Calculate total price in real time
    val totalPrice = remember(selectedSize, selectedOptions) {
        // Base price for the selected size comes from the item's getFinalPrice. The option extras
        // below are added on top of it.
        val base = item.getFinalPrice(selectedSize)
        var extras = 0.0
        // Selected names are matched against every group, not just the one they were picked in. A
        // name that appears in two groups adds both extra prices: base 8.50 with options at 0.50
        // and 1.00 gives 10.00.
        selectedOptions.forEach { optName ->
            item.optionGroups.forEach { group ->
                group.options.find { it.name == optName }?.let { option ->
                    extras += option.extraPrice
                }
            }
        }
        // The sum stays a Double and is rounded only when formatted for display, never here.
        base + extras
    }

    // usePlatformDefaultWidth is off so the card's fractional width is measured against the
    // window, not the platform's narrower default dialog width.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The card takes 92% of the window in both directions, then 16dp of padding inside that
        // area.
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = DarkCard),
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .fillMaxHeight(0.92f)
                .padding(16.dp)
        ) {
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
                        // Only Station.BAR gets the bar colours and icon. Every other station
                        // value falls through to the kitchen look.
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
                                // The printer label follows the same rule as the icon. Any station
                                // other than BAR is shown as printing to the kitchen printer.
                                Text(
                                    text = if (item.station == Station.BAR) "Druckt an THEKEDRUCKER" else "Druckt an KÜCHENDRUCKER",
                                    color = tealPrimary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(text = "•", color = textTertiary, fontSize = 12.sp)
                                Text(
                                    text = item.taxRate.label,
                                    color = textSecondary,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                    // Test tags on the close icon, the note field and the confirm button let UI
                    // tests find these controls.
                    IconButton(modifier = Modifier.testTag("btn_close_option_dialog"), onClick = onClose) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Schließen",
                            tint = textTertiary
                        )
                    }
                }

                // Blank or whitespace-only descriptions take up no space. The 56dp start padding
                // is the 44dp icon plus the 12dp spacing, which lines the text up under the item
                // name.
                if (item.description.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = item.description,
                        color = textSecondary,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(start = 56.dp)
                    )
                }

                Spacer(Modifier.height(16.dp))
                HorizontalDivider(color = surfaceContainerHigh)
                // The scroll column below is weighted with fill off. It uses only the height left
                // after the header and footer, so the price and buttons stay on screen. It also
                // shrinks to its content when there is little to show.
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
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // The highlight comes from comparing against overrideMode. Leaving
                            // both cards unselected is a valid state, separate from picking
                            // DINE_IN.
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
                                Text(
                                    text = "Vor Ort",
                                    color = if (overrideMode == DiningMode.DINE_IN) tealPrimary else textPrimary,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 13.sp,
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                            // Takeaway uses its own accent colour for border, fill and text
                            // instead of tealPrimary, so the two modes are told apart at a glance.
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
                        Column {
                            Text(
                                "PORTIONSGRÖßE / MENGE",
                                color = textTertiary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 1.sp
                            )
                            Spacer(Modifier.height(6.dp))
                            FlowRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Sizes are matched by name. Two sizes with the same name would
                                // both show as selected.
                                item.sizes.forEach { size ->
                                    val selected = selectedSize == size.name
                                    Card(
                                        modifier = Modifier
                                            .clickable { selectedSize = size.name }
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
                                        Row(
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Text(
                                                text = size.name,
                                                color = if (selected) tealPrimary else textPrimary,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 13.sp
                                            )
                                            // Surcharges are shown only when above zero.
                                            // Locale.GERMANY puts a comma in the decimal, so 1.5
                                            // is shown as "+1,50 €".
                                            if (size.extraPrice > 0.0) {
                                                Text(
                                                    text = "+${String.format(Locale.GERMANY, "%.2f €", size.extraPrice)}",
                                                    color = if (selected) tealPrimary else textSecondary,
                                                    fontSize = 12.sp
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 3. Option Groups
                    if (item.optionGroups.isNotEmpty()) {
                        item.optionGroups.forEach { group ->
                            Column {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        group.title.uppercase(),
                                        color = textTertiary,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        letterSpacing = 1.sp
                                    )
                                    // This is only a label. Required groups get a preselected
                                    // option when the dialog opens, but nothing here stops a
                                    // multi-select required group from being emptied.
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
                                    // With allowMultiple, each tap toggles one option. Otherwise a
                                    // tap replaces whatever was chosen in this group.
                                    if (group.allowMultiple) {
                                        // Checkboxes / multiple allowed
                                        group.options.forEach { opt ->
                                            val selected = selectedOptions.contains(opt.name)
                                            Card(
                                                modifier = Modifier
                                                    .clickable {
                                                        // The selected flag was read when this card was
                                                        // composed. The tap acts on that value, not on a
                                                        // fresh lookup.
                                                        if (selected) {
                                                            // Selection is tracked by option name only. Two
                                                            // options with the same name, in this group or
                                                            // another, are highlighted and toggled together.
                                                            selectedOptions.remove(opt.name)
                                                        } else {
                                                            selectedOptions.add(opt.name)
                                                        }
                                                    }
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
                                                Row(
                                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Text(
                                                        text = opt.name,
                                                        color = if (selected) tealPrimary else textPrimary,
                                                        fontWeight = FontWeight.SemiBold,
                                                        fontSize = 13.sp
                                                    )
                                                    // The same positive-only rule and German formatting
                                                    // as for sizes applies here.
                                                    if (opt.extraPrice > 0.0) {
                                                        Text(
                                                            text = "+${String.format(Locale.GERMANY, "%.2f €", opt.extraPrice)}",
                                                            color = if (selected) tealPrimary else textSecondary,
                                                            fontSize = 12.sp
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Radio buttons (single option in group)
                                        group.options.forEach { opt ->
                                            val selected = selectedOptions.contains(opt.name)
                                            Card(
                                                modifier = Modifier
                                                    .clickable {
                                                        // Remove other options in this group, select this one
                                                        val groupOptNames = group.options.map { it.name }
                                                        // This removes by name, so an option in another
                                                        // group with the same name is dropped too. Tapping
                                                        // the option that is already selected removes it and
                                                        // adds it back at the end of the list, so a
                                                        // single-choice group can never be cleared this way.
                                                        selectedOptions.removeAll(groupOptNames)
                                                        selectedOptions.add(opt.name)
                                                    }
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
                                                Row(
                                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Text(
                                                        text = opt.name,
                                                        color = if (selected) tealPrimary else textPrimary,
                                                        fontWeight = FontWeight.SemiBold,
                                                        fontSize = 13.sp
                                                    )
                                                    if (opt.extraPrice > 0.0) {
                                                        Text(
                                                            text = "+${String.format(Locale.GERMANY, "%.2f €", opt.extraPrice)}",
                                                            color = if (selected) tealPrimary else textSecondary,
                                                            fontSize = 12.sp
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

                    // 4. Seat assignment, shown only when a table is set
                    if (tableNumber > 0) {
                        // The seat section appears only for a table number above zero, so the
                        // default of 0 hides it and assignedSeat stays 0.
                        Column {
                            Text(
                                "SITZPLATZ / GAST-ZUORDNUNG (TISCH #$tableNumber)",
                                color = textTertiary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 1.sp
                            )
                            Spacer(Modifier.height(6.dp))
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
                                    // The general card sets seat 0, which onConfirm sends as null.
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
                                    // Seats are numbered from 1 so that 0 stays free for the
                                    // general card. When seatCount is below 1 the range is empty
                                    // and only the general card is shown.
                                    val selected = assignedSeat == seat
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
                                            text = "Sitz $seat",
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
                        // trailing spaces are trimmed only on confirm, and a blank note becomes
                        // null.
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

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Total Display
                    Column {
                        Text("Gesamtpreis:", color = textTertiary, fontSize = 12.sp)
                        // The German locale gives a comma decimal, so a total of 10.0 is shown as
                        // "10,00 €".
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
                        // Cancel does the same as the close icon and a dismiss: it calls onClose
                        // and reports no selection.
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
                        // Each empty marker becomes null before it is handed over. An empty size,
                        // seat 0, and a note that is blank after trimming are all sent as null.
                        // The options are copied with toList, so later changes to the state list
                        // do not reach the receiver. overrideMode goes through as it is and stays
                        // null if neither mode card was tapped.
                        Button(
                            modifier = Modifier
                                .testTag("btn_confirm_add_item")
                                .height(48.dp),
                            onClick = {
                                onConfirm(
                                    if (selectedSize.isNotEmpty()) selectedSize else null,
                                    selectedOptions.toList(),
                                    customNotes.trim().ifEmpty { null },
                                    if (assignedSeat > 0) assignedSeat else null,
                                    overrideMode
                                )
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = tealPrimary,
                                contentColor = Color.White
                            ),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text("Position Hinzufügen", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

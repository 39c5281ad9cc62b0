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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.darkBackground
import com.dalvaria.pos.ui.theme.DarkCard
import com.dalvaria.pos.ui.theme.DarkSurface
import com.dalvaria.pos.ui.theme.ForestGreen
import com.dalvaria.pos.ui.theme.LightBorder
import com.dalvaria.pos.ui.theme.surfaceContainerHigh
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Collects size, modifiers, free text, guest and dining mode for one item, and reports them only
 * through onConfirm. Dismissing reports nothing. initialGuest and initialDiningMode are read only
 * when the state is first created, so later changes to these arguments do not move the selection.
 * Only the modifier list is keyed to item.id. If a new item is shown in the same dialog, the
 * selected modifiers start empty again, while size, instructions, guest and dining mode keep their
 * current values.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ItemOptionSelectorDialog(
    item: MenuItem,
    guestCount: Int,
    initialGuest: Int = 1,
    guestNames: Map<Int, String> = emptyMap(),
    initialDiningMode: DiningMode = DiningMode.TOGO,
    onDismiss: () -> Unit,
    onConfirm: (
        itemSize: ItemSize,
        modifierNames: List<String>,
        instructions: String,
        guestNumber: Int,
        diningMode: DiningMode
    ) -> Unit
) {
    // s is used only to format prices through currency().
    val s = strings

    // State: aktuell ausgewählte Größe (standard beim Start)
    var selectedItemSize by remember { mutableStateOf(ItemSize.STANDARD) }

    // State: ausgewählte Modifier (Toggle-Liste)
    val selectedModifiers = remember(item.id) { mutableStateListOf<String>() }

    // State: Freitext für spezielle Wünsche
    var specialInstructions by remember { mutableStateOf("") }
    // State: ausgewählter Gast
    var selectedGuest by remember { mutableIntStateOf(initialGuest) }
    // State: ausgewählte Bestellart
    var diningMode by remember { mutableStateOf(initialDiningMode) }

    // Back press and a tap outside the dialog call onDismiss, the same path as Abbrechen. No
    // selection is reported on that path.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = DarkSurface
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Column {
                    Text(
                        item.name,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary
                    )
                    Text(
                        "Optionen auswählen",
                        fontSize = 12.sp,
                        color = textSecondary
                    )
                }

                // The options area is capped at 400 dp and scrolls on its own. This keeps the
                // title and the Abbrechen/OK row visible however many modifiers or guests the item
                // has.
                Column(
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .heightIn(max = 400.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // --- Sipariş tipi (Lokal / To-Go) ---
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("🛍️ Bestellart", fontWeight = FontWeight.Bold, color = ForestGreen, fontSize = 13.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The order of this list is the order of the chips. These three are
                            // the only modes that can be chosen here. An initialDiningMode outside
                            // this list highlights no chip but is still returned if the user never
                            // taps one.
                            val modes = listOf(DiningMode.ATTABLE, DiningMode.TOGO, DiningMode.DELIVERY)
                            modes.forEach { mode ->
                                val sel = diningMode == mode
                                // When unselected, the border is drawn in the background colour,
                                // so only the selected chip shows the amber outline over a fill at
                                // 15 % alpha.
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(10.dp))
                                        .background(if (sel) Color(0xFFFF8F00).copy(alpha = 0.15f) else DarkCard)
                                        .border(2.dp, if (sel) Color(0xFFFF8F00) else DarkCard, RoundedCornerShape(10.dp))
                                        .clickable { diningMode = mode }
                                        .padding(horizontal = 14.dp, vertical = 10.dp)
                                ) {
                                    Text(
                                        text = when (mode) {
                                            // Only the three modes above are iterated, so the else
                                            // branch labels DELIVERY in practice. Any other mode
                                            // added to the list would also be shown as Delivery.
                                            DiningMode.ATTABLE -> "🍽️ Lokal"
                                            DiningMode.TOGO -> "🛍️ To Go"
                                            else -> "🚚 Delivery"
                                        },
                                        color = textPrimary,
                                        fontSize = 13.sp,
                                        fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium
                                    )
                                }
                            }
                        }
                    }
                    // --- Größenauswahl ---
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            "📏 Größe",
                            fontWeight = FontWeight.Bold,
                            color = ForestGreen,
                            fontSize = 13.sp
                        )

                        // The three tiles share the width equally through weight(1f), so each gets
                        // a third whatever its label length.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // STANDARD-Button (immer aktiviert)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (selectedItemSize == ItemSize.STANDARD)
                                            ForestGreen.copy(alpha = 0.2f)
                                        else DarkCard
                                    )
                                    .border(
                                        1.5.dp,
                                        if (selectedItemSize == ItemSize.STANDARD)
                                            ForestGreen
                                        else LightBorder,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .clickable { selectedItemSize = ItemSize.STANDARD }
                                    .padding(10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    Text(
                                        "Standard",
                                        fontWeight = FontWeight.SemiBold,
                                        color = textPrimary,
                                        fontSize = 14.sp
                                    )
                                    // The STANDARD tile shows customerPrice and is always
                                    // clickable, so STANDARD is the one size that can always be
                                    // chosen.
                                    Text(
                                        s.currency(item.customerPrice),
                                        fontWeight = FontWeight.Bold,
                                        color = ForestGreen,
                                        fontSize = 12.sp
                                    )
                                }
                            }

                            // KLEIN-Button (wenn verfügbar)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (selectedItemSize == ItemSize.SMALL)
                                            ForestGreen.copy(alpha = 0.2f)
                                        else if (item.priceSmall == null)
                                            DarkCard
                                        else DarkCard
                                    )
                                    .border(
                                        1.5.dp,
                                        if (selectedItemSize == ItemSize.SMALL)
                                            ForestGreen
                                        else if (item.priceSmall == null)
                                            surfaceContainerHigh
                                        else LightBorder,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .clickable(enabled = item.priceSmall != null) {
                                        // SMALL is only reachable when item.priceSmall is
                                        // non-null, because the clickable is disabled otherwise. A
                                        // missing small size is shown only by the border and the
                                        // dimmed text, since the background is DarkCard in both
                                        // cases.
                                        selectedItemSize = ItemSize.SMALL
                                    }
                                    .padding(10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    Text(
                                        "Klein",
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (item.priceSmall != null)
                                            textPrimary
                                        else textSecondary.copy(alpha = 0.5f),
                                        fontSize = 14.sp
                                    )
                                    // An en dash stands in for the price when no small size
                                    // exists.
                                    Text(
                                        item.priceSmall?.let { s.currency(it) } ?: "–",
                                        fontWeight = FontWeight.Bold,
                                        color = if (item.priceSmall != null)
                                            ForestGreen
                                        else textSecondary.copy(alpha = 0.5f),
                                        fontSize = 12.sp
                                    )
                                }
                            }

                            // GROSS-Button (wenn verfügbar)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (selectedItemSize == ItemSize.LARGE)
                                            ForestGreen.copy(alpha = 0.2f)
                                        else if (item.priceLarge == null)
                                            DarkCard
                                        else DarkCard
                                    )
                                    .border(
                                        1.5.dp,
                                        if (selectedItemSize == ItemSize.LARGE)
                                            ForestGreen
                                        else if (item.priceLarge == null)
                                            surfaceContainerHigh
                                        else LightBorder,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .clickable(enabled = item.priceLarge != null) {
                                        // Same rule as SMALL: LARGE can only be picked when
                                        // item.priceLarge is non-null.
                                        selectedItemSize = ItemSize.LARGE
                                    }
                                    .padding(10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    Text(
                                        "Gross",
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (item.priceLarge != null)
                                            textPrimary
                                        else textSecondary.copy(alpha = 0.5f),
                                        fontSize = 14.sp
                                    )
                                    // An en dash stands in for the price when no large size
                                    // exists.
                                    Text(
                                        item.priceLarge?.let { s.currency(it) } ?: "–",
                                        fontWeight = FontWeight.Bold,
                                        color = if (item.priceLarge != null)
                                            ForestGreen
                                        else textSecondary.copy(alpha = 0.5f),
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        }
                    }

                    // --- Modifier-Optionen als Checkboxen ---
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            "⚙️ Modifier & Extras",
                            fontWeight = FontWeight.Bold,
                            color = ForestGreen,
                            fontSize = 13.sp
                        )

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(DarkCard)
                                .padding(8.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Each modifier name is its own key in selectedModifiers. If
                            // modifierOptions holds the same name twice, both rows share one
                            // checked state and toggle together. An empty modifierOptions leaves
                            // only the empty card.
                            item.modifierOptions.forEach { modifierName ->
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // The row and its checkbox both toggle the same entry.
                                            // This membership check keeps a tap on the row from
                                            // adding a name that is already selected. Names are
                                            // appended in the order they are ticked, so the list
                                            // given to onConfirm follows tap order, not menu
                                            // order.
                                            if (modifierName in selectedModifiers) {
                                                selectedModifiers.remove(modifierName)
                                            } else {
                                                selectedModifiers.add(modifierName)
                                            }
                                        }
                                        .padding(6.dp)
                                ) {
                                    // The weights 0.3 and 1 split the row width, giving the
                                    // checkbox about 0.3 / 1.3 ≈ 23 % and the name about 77 %. On
                                    // a 260 dp row that is roughly 60 dp and 200 dp.
                                    Checkbox(
                                        checked = modifierName in selectedModifiers,
                                        onCheckedChange = {
                                            if (it) {
                                                // onCheckedChange(true) only comes from an unchecked
                                                // box, meaning the name is not yet in the list.
                                                // Adding without a check therefore cannot create a
                                                // duplicate.
                                                selectedModifiers.add(modifierName)
                                            } else {
                                                selectedModifiers.remove(modifierName)
                                            }
                                        },
                                        colors = CheckboxDefaults.colors(
                                            checkedColor = ForestGreen,
                                            checkmarkColor = darkBackground
                                        ),
                                        modifier = Modifier.weight(0.3f)
                                    )
                                    Text(
                                        modifierName,
                                        color = textPrimary,
                                        fontSize = 12.sp,
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                            }
                        }
                    }

                    // --- Gast-Auswahl ---
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("👤 Anzahl Personen", fontWeight = FontWeight.Bold, color = ForestGreen, fontSize = 13.sp)
                        // FlowRow wraps the guest chips onto extra lines when guestCount is large.
                        // It needs the ExperimentalLayoutApi opt-in declared on the function.
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The chips run from 1 to guestCount inclusive. With guestCount below
                            // 1 the range is empty and no chip is drawn. selectedGuest is never
                            // clamped, so an initialGuest outside 1..guestCount highlights no chip
                            // and is still passed unchanged to onConfirm.
                            for (guest in 1..guestCount) {
                                // Exactly one guest chip is highlighted, the one equal to
                                // selectedGuest.
                                val sel = selectedGuest == guest
                                // Leere oder fehlende Namen fallen auf "Gast N" zurück
                                val guestName = guestNames[guest]?.ifBlank { "Gast $guest" } ?: "Gast $guest"
                                // Tapping a chip replaces the single selected guest. There is no
                                // multi-select and no deselect.
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(10.dp))
                                        .background(if (sel) Color(0xFF4BFF5E).copy(alpha = 0.18f) else DarkCard)
                                        .border(1.5.dp, if (sel) Color(0xFF4BFF5E) else surfaceContainerHigh, RoundedCornerShape(10.dp))
                                        .clickable { selectedGuest = guest }
                                        .padding(horizontal = 12.dp, vertical = 8.dp)
                                ) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                                    ) {
                                        Icon(
                                            Icons.Default.Person,
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                            tint = if (sel) Color(0xFF4BFF5E) else textSecondary
                                        )
                                        Text(
                                            guestName,
                                            color = if (sel) textPrimary else textSecondary,
                                            fontSize = 12.sp,
                                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // --- Sipariş Notları ve Özel Talimatlar ---
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            "📋 Sonderwünsche",
                            fontWeight = FontWeight.Bold,
                            color = ForestGreen,
                            fontSize = 13.sp
                        )

                        // The text is kept exactly as typed and trimmed only on confirm. Leading
                        // or trailing spaces therefore stay visible while editing, and a field
                        // with only spaces is returned as an empty string.
                        OutlinedTextField(
                            value = specialInstructions,
                            onValueChange = { specialInstructions = it },
                            placeholder = { Text("z.B. Kein Fleisch, Extra Käse, etc.") },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 64.dp),
                            singleLine = false,
                            minLines = 2,
                            shape = RoundedCornerShape(8.dp),
                            textStyle = androidx.compose.ui.text.TextStyle(
                                color = textPrimary,
                                fontSize = 13.sp
                            ),
                            colors = forstRestBauTextFieldColors()
                        )
                    }

                    // --- Hinweis ---
                    Text(
                        "* Pflichtfelder müssen ausgewählt werden",
                        color = textSecondary,
                        fontSize = 10.sp,
                        fontStyle = androidx.compose.ui.text.font.FontStyle.Italic
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
                ) {
                    // Cancelling calls only onDismiss; onConfirm is not invoked.
                    TextButton(onClick = onDismiss) {
                        Text("Abbrechen", color = textSecondary)
                    }
                    // OK is always enabled, and every value has a default: STANDARD, no modifiers,
                    // empty text, initialGuest and initialDiningMode. toList() passes a plain
                    // copy, so the caller does not hold the live state list.
                    Button(
                        onClick = {
                            onConfirm(
                                selectedItemSize,
                                selectedModifiers.toList(),
                                specialInstructions.trim(),
                                selectedGuest,
                                diningMode
                            )
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = ForestGreen)
                    ) {
                        Text("OK", fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/*
 * Shows a dialog where the user picks a table and optionally one of its seats, then prints one QR
 * label for that choice. The tables come from the layout manager's tables flow and are sorted with
 * TableNumberComparator. They are drawn as a row of items built by TableQrItemContent, which
 * receives the same state holders the dialog reads. The selected table, selected seat and feedback
 * text live in remembered state objects that the small internal setters below write. Pressing
 * print builds the label text and asks the self-order manager for the waiter payload. Both go to
 * the printer routing manager, whose result picks the feedback message and its colour.
 */
package com.dalvaria.pos.ui.screens.qr

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.ui.theme.OnTealPrimary
import com.dalvaria.pos.ui.theme.emeraldSuccess
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.redWarning
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Thin accessors over the dialog's state holders, declared internal so code elsewhere in the
 * module can reach them as well as the dialog.
 */
internal fun selectedTableNumber(state: MutableIntState): Int = state.intValue

internal fun setSelectedTableNumber(state: MutableIntState, number: Int) {
    state.intValue = number
}

/**
 * A null seat means the whole table, and both the seat chips and printSticker treat it that way.
 */
internal fun setSelectedSeatNumber(state: MutableState<Int?>, seat: Int?) {
    state.value = seat
}

/**
 * Null hides the feedback line under the seat chips.
 */
internal fun setPrintSuccessFeedback(state: MutableState<String?>, text: String?) {
    state.value = text
}

/**
 * QR-Aufkleber für einen Tisch (oder einen Sitzplatz daran) drucken. Der Aufkleber trägt den
 * Kellner-QR-Code, den der Tisch-QR-Scanner liest, und geht an den Belegdrucker.
 */
@Composable
fun TableQrStickerDialog(onDismiss: () -> Unit) {
    val app = DalvaRiaApp.instance
    val tables by app.tableLayoutManager.tables.collectAsState()
    // The list is re-sorted only when the collected tables list changes, not on every
    // recomposition.
    val items = remember(tables) { tables.sortedWith(TableNumberComparator()) }
    // 0 means no table is selected, as table numbers start at 1.
    val selectedTableNumberDelegate = remember { mutableIntStateOf(0) }
    val selectedSeatNumberDelegate = remember { mutableStateOf<Int?>(null) }
    val printSuccessFeedbackDelegate = remember { mutableStateOf<String?>(null) }
    // The table is resolved by number on every recomposition, so if the selected table vanishes
    // from the flow, table becomes null and the seat row and print button go away or turn off.
    val table = items.find { it.number == selectedTableNumber(selectedTableNumberDelegate) }
    // Holds the result of the last print attempt and only picks the feedback colour; it keeps its
    // value until the next press.
    var printed by remember { mutableStateOf(false) }
    // Built from the sorted list and the three state holders, then invoked once per index inside
    // the table row below.
    val tableItem = TableQrItemContent(
        items,
        selectedTableNumberDelegate,
        selectedSeatNumberDelegate,
        printSuccessFeedbackDelegate,
    )

    // Builds the label as lines: table number, then floor code and room name, then the seat and
    // its name when one is chosen, then the QR code id last. A chosen seat gives four lines and
    // the whole table gives three.
    fun printSticker(t: RestaurantTable) {
        val seat = selectedSeatNumberDelegate.value
        val text = buildString {
            append("Tisch ${t.number}\n${t.floorCode} - ${t.roomName}")
            if (seat != null) append("\nSitz $seat (${t.getSeatName(seat)})")
            append("\n${t.qrCodeId}")
        }
        // Passes the same seat value used for the text, null for the whole table, so the payload
        // and the label text describe the same selection.
        val payload = app.tableQrSelfOrderManager.getTableWaiterPayload(t.number, seat)
        // Each press prints exactly one label, a single pair of text and payload, and the returned
        // Boolean drives both the message and its colour.
        printed = app.printerRoutingManager.printQrLabels(listOf(text to payload))
        // On failure the message is whatever the routing manager's active print alert holds at
        // that moment; if that is null, no message line appears.
        setPrintSuccessFeedback(
            printSuccessFeedbackDelegate,
            if (printed) "Aufkleber für Tisch ${t.number} gedruckt" else app.printerRoutingManager.activePrintAlert.value,
        )
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.width(560.dp),
            shape = RoundedCornerShape(20.dp),
            color = lightSurface,
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "QR-Aufkleber drucken",
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    IconButton(onClick = onDismiss) {
                        // Close icon of the sticker dialog header
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Schließen",
                            tint = textSecondary
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                Text("Tisch wählen:", color = textSecondary, style = MaterialTheme.typography.labelMedium)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Item keys and content types come from helpers over the same sorted list, and
                    // the key lambda casts each element to RestaurantTable and uses its id.
                    items(
                        count = items.size,
                        key = TableQrItemKey({ (it as RestaurantTable).id }, items),
                        contentType = TableQrItemContentType(TableQrNullContentType, items),
                    ) { index -> tableItem(this, index) }
                }
                if (table != null) {
                    Spacer(Modifier.height(8.dp))
                    Text("Sitzplatz (optional):", color = textSecondary, style = MaterialTheme.typography.labelMedium)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        item {
                            FilterChip(
                                selected = selectedSeatNumberDelegate.value == null,
                                onClick = { setSelectedSeatNumber(selectedSeatNumberDelegate, null) },
                                label = { Text("Ganzer Tisch") },
                            )
                        }
                        // Shows one chip per seat from 1 to the table's seat count. With 0 seats
                        // the range is empty and only the whole-table chip appears.
                        items((1..table.seats).toList()) { seat ->
                            FilterChip(
                                selected = selectedSeatNumberDelegate.value == seat,
                                onClick = { setSelectedSeatNumber(selectedSeatNumberDelegate, seat) },
                                label = { Text("Sitz $seat") },
                            )
                        }
                    }
                }
                // The text is green after a successful print and red after a failed one, judged by
                // printed from the same attempt.
                printSuccessFeedbackDelegate.value?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = if (printed) emeraldSuccess else redWarning)
                }
                Spacer(Modifier.height(14.dp))
                // The button is disabled without a table, and onClick still goes through let, so a
                // null table prints nothing.
                Button(
                    onClick = { table?.let(::printSticker) },
                    enabled = table != null,
                    modifier = Modifier.fillMaxWidth().testTag("btn_print_qr_sticker"),
                    colors = ButtonDefaults.buttonColors(containerColor = tealPrimary, contentColor = OnTealPrimary),
                ) {
                    Text("Aufkleber drucken", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

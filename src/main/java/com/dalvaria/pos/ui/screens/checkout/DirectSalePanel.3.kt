package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.textPrimary

// This file holds part of the DirectSalePanel screen: small labels, keypad actions and
// the payment summary. The helpers below are declared in other parts of the screen:
// private fun euro(cents: Long): String
// private fun MutableState<TaxRate>.selectedTaxRate(): TaxRate
// private fun MutableState<String>.itemName(): String
// private fun MutableState<PaymentMethod>.paymentMethod(): PaymentMethod
// private fun MutableLongState.receivedCents(): Long
// private fun MutableState<Boolean>.setEditorOpen(open: Boolean)
// private fun MutableState<Boolean>.setNameEditorOpen(open: Boolean)
// private fun pressKey(nameState: MutableState<String>, editorState: MutableState<Boolean>, typedCents: MutableLongState, receivedState: MutableLongState, s: String)
// private fun addItem(items: SnapshotStateList<OrderItem>, typedCents: MutableLongState, nameState: MutableState<String>, categoryState: MutableState<TaxRate>)
// @Composable fun OrderItemsContent(items: SnapshotStateList<OrderItem>, cents: Long)
// @Composable fun FlowRowScope.PaymentChips(quickAmounts: List<Long>, paymentState: MutableState<PaymentMethod>)
// fun clearReceived(editorOpen: MutableState<Boolean>, receivedState: MutableLongState)

@Composable
fun labelText(label: String) {
    Text(label, fontSize = 14.sp)
}

fun openNameEditor(nameEditorOpen: MutableState<Boolean>) {
    nameEditorOpen.setNameEditorOpen(true)
}

@Composable
fun RowScope.NameLabel(
    nameInput: MutableState<String>,
    category: MutableState<TaxRate>,
) {
    // A blank or whitespace-only name falls back to a label derived from the tax rate. REDUCED_7
    // gives "Speisen", and every other rate gives "Getränke".
    val name = nameInput.itemName().ifBlank {
        if (category.selectedTaxRate() == TaxRate.REDUCED_7) "Speisen" else "Getränke"
    }
    Text("Bezeichnung: $name (ändern)", fontSize = 14.sp)
}

fun keyPressed(
    label: String,
    nameInput: MutableState<String>,
    editorOpen: MutableState<Boolean>,
    typedCents: MutableLongState,
    receivedCents: MutableLongState,
) {
    pressKey(nameInput, editorOpen, typedCents, receivedCents, label)
}

@Composable
fun RowScope.KeyLabel(label: String) {
    Text(
        text = label,
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

fun backspaceKey(
    nameInput: MutableState<String>,
    editorOpen: MutableState<Boolean>,
    typedCents: MutableLongState,
    receivedCents: MutableLongState,
) {
    // Backspace goes through the same key handler as the digit keys, using "<" as its key.
    pressKey(nameInput, editorOpen, typedCents, receivedCents, "<")
}

fun closeEditor(editorOpen: MutableState<Boolean>) {
    editorOpen.setEditorOpen(false)
}

fun addItemClick(
    items: SnapshotStateList<OrderItem>,
    typedCents: MutableLongState,
    nameInput: MutableState<String>,
    category: MutableState<TaxRate>,
) {
    addItem(items, typedCents, nameInput, category)
}

@Composable
fun ColumnScope.DirectSaleSummary(
    items: SnapshotStateList<OrderItem>,
    cents: Long,
    itemsTotalCents: Long,
    quickAmounts: List<Long>,
    payment: MutableState<PaymentMethod>,
    receivedCents: MutableLongState,
    nameEditorOpen: MutableState<Boolean>,
) {
    // The item card is left out entirely for an empty list. Its total comes from itemsTotalCents,
    // while the cash row below works from cents, so the two figures can differ.
    if (items.isNotEmpty()) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = lightSurface,
            border = BorderStroke(1.dp, lightSurfaceOutline),
        ) {
            OrderItemsContent(items, itemsTotalCents)
        }
    }
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        PaymentChips(quickAmounts, payment)
    }
    // The given/change row appears only for cash and only while the amount is positive. A zero
    // amount hides it even when a received value is still stored.
    if (payment.paymentMethod() == PaymentMethod.CASH && cents > 0) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Change is clamped at zero, so underpayment shows 0 rather than a negative amount.
            // For example, 20,00 given on 12,50 shows 7,50 change, while 10,00 given shows 0,00. A
            // received amount of 0 means no amount was entered and is shown as exact payment
            // ("passend").
            Text(
                text = if (receivedCents.receivedCents() > 0) {
                    "Gegeben ${euro(receivedCents.receivedCents())} · Rückgeld ${
                        euro((receivedCents.receivedCents() - cents).coerceAtLeast(0))
                    }"
                } else {
                    "Gegeben: passend"
                },
                modifier = Modifier.weight(1f),
                color = textPrimary,
                fontSize = 15.sp,
            )
            TextButton(onClick = {
                clearReceived(nameEditorOpen, receivedCents)
            }) { Text("Zurücksetzen") }
        }
    }
}

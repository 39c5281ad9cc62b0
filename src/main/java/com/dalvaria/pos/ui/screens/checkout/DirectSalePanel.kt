package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

@Composable
fun DirectSalePanel(
    state: DirectSaleState,
    entries: SnapshotStateList<String>,
    total: Long,
    onFillTotal: () -> Unit,
    onAddEntry: (name: String, price: Long, remark: String?) -> Unit,
    onRemove: (String) -> Unit,
    onClear: () -> Unit,
    after: @Composable ColumnScope.() -> Unit = {},
) {
    // Pad state lives only in this panel. It survives recomposition and resets to these values
    // when the panel leaves composition.
    val enteredAmount = remember { mutableLongStateOf(0L) }
    val selectedKey = remember { mutableStateOf<String?>(null) }
    val keyInput = remember { mutableStateOf("") }
    val isExtra = remember { mutableStateOf(false) }
    val pendingAmount = remember { mutableLongStateOf(0L) }
    val lastKey = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }

    Column(
        modifier =Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimens.Medium),
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = lightSurface,
            border = BorderStroke(1.dp, lightSurfaceOutline),
        ) {
            // The summary and the key pad both read and write these same state holders.
            SurfaceContent(entries, total, isExtra, pendingAmount, enteredAmount, lastKey, remark, selectedKey)
        }

        // ── The key pad. ──────────────────────────────────────────────
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Read row-major as four rows of three. Slot i*3+j picks the label, so row 3, column 2
            // is index 11, "00". The list must hold exactly 12 labels.
            val keys = listOf("7", "8", "9", "4", "5", "6", "1", "2", "3", "C", "0", "00")
            for (i in 0..3) {
                Row(
                    Modifier,
                    Arrangement.spacedBy(6.dp),
                    Alignment.Top
                ) {
                    for (j in 0..2) {
                        val k = keys[i * 3 + j]
                        Button(
                            onClick = remember(k) { { onKeyClick(k, keyInput, isExtra, pendingAmount, enteredAmount) } },
                            Modifier
                                .weight(1f)
                                .height(50.dp)
                                .testTag("direct_key_$k"),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = lightSurface, contentColor = textPrimary
                            ),
                            border = BorderStroke(1.dp, lightSurfaceOutline),
                        ) { KeyLabel(k, this) }
                    }
                }
            }
            Row(
                Modifier,
                Arrangement.spacedBy(6.dp),
                Alignment.Top
            ) {
                // This local shadows the onClear parameter, so the Clear button runs onClearClick
                // on the pad state and never calls the caller's onClear.
                val onClear: () -> Unit = remember { { onClearClick(keyInput, isExtra, pendingAmount, enteredAmount) } }
                OutlinedButton(
                    onClick = onClear,
                    Modifier
                        .weight(1f)
                        .height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                ) { Text("✕  Clear", color = textSecondary) }
                // In extra mode the wide button toggles extra mode; otherwise it adds the entered amount.
                if (extraModeOn(isExtra)) {
                    // Remembered once, like the Add handler below, because isExtra is the same
                    // holder for the panel's lifetime.
                    val onToggle: () -> Unit = remember { { onToggleExtra(isExtra) } }
                    Button(
                        onClick = onToggle,
                        Modifier
                            .weight(2f)
                            .height(52.dp),
                        shape = RoundedCornerShape(12.dp),
                    ) { Text("🧾  Key") }
                } else {
                    // Add stays disabled until the entered amount is above zero, so this button
                    // never passes a zero or negative amount to onAddClick.
                    val canAdd = currentEntered(enteredAmount) > 0L
                    // Remembered without keys. The state holders it captures are created once
                    // above, so this lambda keeps using the same instances across recompositions.
                    val onAdd: () -> Unit = remember { { onAddClick(entries, enteredAmount, selectedKey, lastKey) } }
                    Button(
                        onClick = onAdd,
                        Modifier
                            .weight(2f)
                            .height(52.dp)
                            .testTag("btn_direct_add"),
                        enabled = canAdd,
                        shape = RoundedCornerShape(12.dp),
                    ) { Text("➕  Add") }
                }
            }
        }
    }
}

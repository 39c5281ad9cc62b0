/*
 * Draws one clickable row of a lazy journal list. The row takes the transaction at the given index
 * and shows its id and formatted time. A tap stores that transaction in the shared selection
 * state, which the caller observes.
 */
package com.dalvaria.pos.ui.screens.receipts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

import java.text.SimpleDateFormat
import java.util.Date

@Composable
internal fun LazyItemScope.TseJournalItem(
    items: List<PaymentTransaction>,
    index: Int,
    selected: MutableState<PaymentTransaction?>,
    fmt: SimpleDateFormat,
) {
    // index must lie within items, or this throws.
    val t = items[index]
    val shape = RoundedCornerShape(12.dp)
    // Keyed on t, so recomposition reuses the same handler until the row shows a different
    // transaction.
    val onItemClick: () -> Unit = remember(t) { { selectTransaction(t, selected) } }
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onItemClick), shape = shape, color = lightSurface
    ) { TransactionEntry(t, fmt) }
}

private fun selectTransaction(t: PaymentTransaction, selected: MutableState<PaymentTransaction?>) {
    selected.value = t
}

/** Receipt id and time of one journal entry. */
@Composable
private fun TransactionEntry(tx: PaymentTransaction, fmt: SimpleDateFormat) {
    Column(modifier = Modifier.padding(12.dp)) {
        Text(tx.id, color = textPrimary, fontSize = 12.sp,
            fontFamily = FontFamily.Monospace)
        // Date reads timestamp as epoch milliseconds. The caller's fmt sets the pattern and time
        // zone.
        Text(fmt.format(Date(tx.timestamp)), color = textSecondary, fontSize = 11.sp)
    }
}

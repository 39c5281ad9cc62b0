@file:JvmName("DirectSalePanelKt")

package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.theme.textPrimary

// Lists the sale's items, each with its tax rate, price and a remove button,
// followed by the total row.
@Composable
internal fun DirectSaleItems(items: SnapshotStateList<OrderItem>, totalCents: Long) {
    Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
        items.forEachIndexed { index, item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Any tax rate other than REDUCED_7 is shown as 19 %.
                Text(
                    item.name + " (" + (if (item.taxRate == TaxRate.REDUCED_7) "7 %" else "19 %") + ")",
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    fontSize = 15.sp,
                )
                // The item total is scaled to cents and rounded half up before formatting, so 4.99
                // becomes 499.
                Text(
                    euro(Math.round(item.totalPrice * 100.0)),
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Removes by position. The callback is cached per index, so each row deletes
                // whatever item sits at its index when tapped.
                IconButton(onClick = remember<() -> Unit>(index) { { items.removeAt(index) } }) {
                    Icon(Icons.Filled.Delete, contentDescription = "Entfernen")
                }
            }
        }
        HorizontalDivider()
        Row(Modifier.padding(vertical = 6.dp)) {
            Text(
                "Summe",
                Modifier.weight(1f),
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            // The shown total is the passed-in totalCents, not a sum of the rows above. The test
            // tag lets UI tests find this value.
            Text(
                euro(totalCents),
                Modifier.testTag("direct_total"),
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

// One selectable chip per payment method; selecting a chip stores its method.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.PaymentMethodChips(
    methods: List<Pair<PaymentMethod, String>>,
    selectedMethod: MutableState<PaymentMethod>,
) {
    for ((method, label) in methods) {
        // Only the chip whose method equals the stored value shows as selected. The click lambda
        // is cached per method across recompositions.
        FilterChip(
            selected = selectedMethod.value == method,
            onClick = remember(method) { { selectedMethod.value = method } },
            label = { Text(label) },
        )
    }
}

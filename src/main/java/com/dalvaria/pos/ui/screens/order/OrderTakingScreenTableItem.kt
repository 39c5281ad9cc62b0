package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.ui.theme.tealPrimary

/**
 * Chip content for one table in a lazy list. The index must be within items, or the lookup throws.
 */
internal class OrderTakingScreenTableItem(
    private val items: List<RestaurantTable>,
    private val selectedTableNumberState: MutableIntState,
    private val ordersState: State<Map<Int, Order>>,
    private val selectedSeatNumberState: MutableIntState
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val table = items[index]

        val isSelected = table.number ==
                selectedTableNumberState.intValue
        val tableOrder = ordersState.value[table.number]
        // A table with no order and a table whose order has no active items both count as having
        // no active order.
        val hasActiveOrder = tableOrder?.activeItems?.isNotEmpty() == true

        FilterChip(
            selected = isSelected,
            onClick = remember(table) {
                {
                    selectedTableNumberState.intValue =
                        table.number

                    // Switching tables resets the seat to 1, so the seat picked at the previous
                    // table is not carried over.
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

package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.ui.theme.tealPrimary

/**
 * Builds the content for one list index; the index must be within items. The chip is selected when
 * the table number equals selectedTableNumber. hasActive is false when the table has no order or
 * its activeItems is null or empty.
 */
@Composable
private fun TableChipItem(
    items: List<RestaurantTable>,
    selectedTableNumber: MutableIntState,
    orders: State<Map<Int, Order>>,
    selectedSeatNumber: MutableIntState,
) : @Composable LazyItemScope.(Int) -> Unit = { index ->
    val table = items[index]
    val isSelected = table.number == selectedTableNumber.intValue
    val order = orders.value[table.number]
    val hasActive = order?.activeItems?.isNotEmpty() == true

    FilterChip(
        selected = isSelected,
        onClick = { selectTable(table, selectedTableNumber, selectedSeatNumber) },
        label = { tableChipLabel(table = table, isSelected = isSelected, hasActive = hasActive) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = tealPrimary,
            selectedLabelColor = Color.White,
        )
    )
}

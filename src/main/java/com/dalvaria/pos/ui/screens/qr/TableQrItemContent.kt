/*
 * Draws one lazy-list row as a filter chip for its table, wired to three state holders that the
 * screen shares with it. A click writes the new table number into those holders, and recomposition
 * reads it back to move the highlight to the chosen chip.
 */
package com.dalvaria.pos.ui.screens.qr

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.ui.theme.OnTealPrimary
import com.dalvaria.pos.ui.theme.surfaceContainerLowest
import com.dalvaria.pos.ui.theme.tealPrimary

// Draws one table of the list as a filter chip that selects it.
class TableQrItemContent(
    private val items: List<Any?>,
    private val selectedTableNumberDelegate: MutableIntState,
    private val selectedSeatNumberDelegate: MutableState<Int?>,
    private val printSuccessFeedbackDelegate: MutableState<String?>,
){

    @Composable
    operator fun invoke(scope: LazyItemScope, p1: Int) {
        // The cast throws if the item at p1 is not a RestaurantTable.
        val table =
            items[p1] as RestaurantTable
        val isSelected =
            table.number == selectedTableNumber(selectedTableNumberDelegate)

        FilterChip(
            selected = isSelected,
            onClick = remember(table) {
                // Keyed on the table, so the click handler is rebuilt only when a different table
                // lands in this row, not on every recomposition.
                TableQrStickerSelectAction(
                    table,
                    selectedTableNumberDelegate,
                    selectedSeatNumberDelegate,
                    printSuccessFeedbackDelegate,
                )
            },
            label = { TableQrStickerLabel(table, isSelected)() },
            colors = FilterChipDefaults.filterChipColors(
                containerColor = surfaceContainerLowest,
                selectedContainerColor = tealPrimary,
                selectedLabelColor = OnTealPrimary,
            ),
        )
    }

}

package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary

/**
 * Chip for one seat in a lazy list. Items holds seat numbers, and the index must be within it.
 */
internal class OrderTakingScreenSeatItem(
    private val items: List<Int>,
    private val selectedSeatNumberState: MutableIntState
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val seat = items[index]

        // Selection is matched by seat number. If the stored number matches no seat in items, no
        // chip shows as selected.
        val isSelected = selectedSeatNumberState.intValue == seat

        // The click handler is kept per seat and writes into the shared state, so every seat chip
        // recomposes with the new selection.
        Surface(
            modifier = Modifier.clickable(
                onClick = remember(seat) { { selectedSeatNumberState.intValue = seat } }
            ),
            shape = RoundedCornerShape(6.dp),
            color = if (isSelected) tealPrimary else lightSurface,
            border = BorderStroke(
                1.dp,
                if (isSelected) tealPrimary else lightSurfaceOutline
            )
        ) {
            SeatChipLabel(
                seat = seat,
                isSelected = isSelected
            )
        }
    }
}

package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline

/**
 * Returns the grid cell for one index; the index must be within items. Every card has a fixed
 * 115.dp height. Its test tag embeds item.id, so id 7 gives "menu_item_card_7".
 */
@Composable
private fun MenuItemCard(
    items: List<MenuItem>,
    app: DalvaRiaApp,
    configuringMenuItem: MutableState<MenuItem?>,
    selectedTableNumber: MutableIntState,
    selectedSeatNumber: MutableIntState,
    diningMode: MutableState<*>,
) : @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val item = items[index]

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(115.dp)
            .clickable {
                // The whole card is the tap target, and all selection state is handed on
                // unchanged.
                addMenuItemToOrder(
                    item = item,
                    app = app,
                    configuringMenuItem = configuringMenuItem,
                    selectedTableNumber = selectedTableNumber,
                    selectedSeatNumber = selectedSeatNumber,
                    diningMode = diningMode,
                )
            }
            .testTag("menu_item_card_${item.id}"),
        shape = RoundedCornerShape(12.dp),
        color = lightSurface,
        border = BorderStroke(1.dp, lightSurfaceOutline)
    ) {
        // Only the item is passed, so the inner content takes no selection state.
        MenuItemCardContent(item = item)
    }
}

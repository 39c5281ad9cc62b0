package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline

// Renders one clickable menu item card in the order grid.
private class MenuItemGridItemContent(
    private val items: List<MenuItem>,
    private val app: DalvaRiaApp,
    private val configuringMenuItem: MutableState<MenuItem?>,
    private val selectedTableNumber: MutableIntState,
    private val selectedSeatNumber: MutableIntState,
    private val diningMode: MutableState<DiningMode>,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items; otherwise the lookup throws before anything is drawn.
        val item = items[index]
        val sh = RoundedCornerShape(10.dp)
        val bo = BorderStroke(1.dp, lightSurfaceOutline)
        val mo =
            Modifier
                .fillMaxWidth()
                .height(100.dp)
        // Keyed only on item and app, so the click handler is rebuilt just when either changes.
        // The state holders are captured once, so swapping in a different holder instance would
        // leave the old one in use.
        val click = remember(item, app) {
            menuItemClick(
                item,
                app,
                configuringMenuItem,
                selectedTableNumber,
                selectedSeatNumber,
                diningMode
            )
        }
        // Both elevations are zero, so the one-dp outline alone separates neighbouring cards.
        androidx.compose.material3.Surface(
            modifier = mo
                .clickable(onClick = click)
                .testTag("menu_item_card_${item.id}"),
            shape = sh,
            color = lightSurface,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = bo,
        ) {
            menuItemCardContent(item = item)
        }
    }
}

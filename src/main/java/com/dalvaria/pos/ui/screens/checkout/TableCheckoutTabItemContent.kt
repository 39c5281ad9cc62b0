/*
 * Draws one tappable table tab for checkout, labelled with the table number and, when the table
 * has active items, their count. It reads the orders map by table number and compares the shared
 * selected table number to choose colors. A tap writes the shared selection state: a different
 * table becomes selected and the partial-pay item set is emptied.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.R
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.ui.theme.LightOnPrimary
import com.dalvaria.pos.ui.theme.LightOnSurface
import com.dalvaria.pos.ui.theme.LightOnSurfaceVar
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.LightTeal
import com.dalvaria.pos.ui.theme.tealPrimary

/**
 * Content of each table tab.
 */
@Composable
internal fun TableCheckoutTabItemContent(
    table: RestaurantTable,
    selectedTableNumberState: MutableIntState,
    ordersState: State<Map<Int, Order>>,
    selectedItemIdsForPartialPay: MutableState<Set<String>>
) {
    val isSelected = table.number == selectedTableNumberState.intValue
    val order = ordersState.value[table.number]
    // An order whose activeItems list is empty is treated like no order, so the tab gets the plain
    // surface and no count line.
    val hasOrder = order != null && order.activeItems.isNotEmpty()
    Surface(
        modifier = Modifier
            .clickable {
                // Tapping the tab that is already selected changes nothing, so any items picked
                // for partial payment stay picked.
                if (selectedTableNumberState.intValue != table.number) {
                    selectedTableNumberState.intValue = table.number
                    // The picked item ids belong to the previously selected table's order, so they
                    // are dropped when the table changes.
                    selectedItemIdsForPartialPay.value = emptySet()
                }
            }
            .testTag("checkout_table_tab_${table.number}"),
        shape = RoundedCornerShape(8.dp),
        color = when {
            // Selection is checked first, so a selected table shows teal even when it has an
            // order.
            isSelected -> tealPrimary
            hasOrder -> lightSurfaceHigh
            else -> lightSurface
        },
        border = BorderStroke(1.dp, if (isSelected) tealPrimary else lightSurfaceOutline)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Meja ${table.number}",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                color = when {
                    isSelected -> LightOnPrimary
                    hasOrder -> LightOnSurface
                    else -> LightOnSurfaceVar
                }
            )
            // Repeating the null check lets order be used as non-null inside the block.
            if (hasOrder && order != null) {
                // The active item count, for example 3, is passed as the format argument of the
                // string resource.
                Text(
                    text = stringResource(
                        R.string.quick_checkout_verify_item_count,
                        order.activeItems.size
                    ),
                    fontSize = 11.sp,
                    color = if (isSelected) LightOnPrimary else LightTeal
                )
            }
        }
    }
}

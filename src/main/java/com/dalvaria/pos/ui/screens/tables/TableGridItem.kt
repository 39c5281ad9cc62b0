/*
 * Draws one table card for a lazy grid. The card at index takes its table from items and finds
 * that table's order in ordersMap by table number. It picks a status color from the table's status
 * and a clip shape from the table's shape. Selection comes from comparing the table number with
 * selectedTableNumber, so the card recomposes when that state or the order map changes. A click
 * goes to TableCardClick, which is handed the selection and compact-detail states so it can update
 * them.
 */
package com.dalvaria.pos.ui.screens.tables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.TableShape
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.ui.theme.surfaceContainerLowest
import com.dalvaria.pos.ui.theme.tableBillRequested
import com.dalvaria.pos.ui.theme.tableFree
import com.dalvaria.pos.ui.theme.tableOccupied
import com.dalvaria.pos.ui.theme.tableReserved
import com.dalvaria.pos.ui.theme.tableSplitting
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.tealPrimaryContainer

internal class TableGridItem(
    private val items: List<RestaurantTable>,
    private val selectedTableNumber: MutableIntState,
    private val ordersMap: State<Map<Int, Order>>,
    private val showCompactDetail: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        val table = item

        // Selection is by number, so tables sharing a number would all show as selected.
        val isSelected = table.number == selectedTableNumber.intValue
        // Null when the table has no order in the map; TableCardContent receives it as is.
        val order = ordersMap.value[table.number]
        // Exhaustive over TableStatus with no else branch, so a new status fails to compile until
        // it gets a color here.
        val statusColor = when (table.status) {
            TableStatus.FREE -> tableFree
            TableStatus.OCCUPIED -> tableOccupied
            TableStatus.BILL_REQUESTED -> tableBillRequested
            TableStatus.RESERVED -> tableReserved
            TableStatus.SPLITTING -> tableSplitting
        }

        val shape = when (table.shape) {
            TableShape.ROUND -> CircleShape
            TableShape.SQUARE -> RoundedCornerShape(14.dp)
            TableShape.RECTANGLE -> RoundedCornerShape(18.dp)
            TableShape.BAR_COUNTER -> RoundedCornerShape(8.dp)
        }

        // Clipping before clickable bounds the click indication to the table's shape. The fixed
        // 125dp height gives every card the same height.
        Card(
            modifier = Modifier
                .height(125.dp)
                .clip(shape)
                .clickable(
                    onClick = remember(table) {
                        // Remembered per table, so the handler is rebuilt only when the table
                        // value changes.
                        TableCardClick(table, selectedTableNumber, showCompactDetail)
                    },
                )
                .testTag("table_card_${table.number}"),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) tealPrimaryContainer.copy(alpha = 0.5f) else surfaceContainerLowest,
            ),
            border = BorderStroke(
                if (isSelected) 2.5.dp else 1.dp,
                if (isSelected) tealPrimary else statusColor.copy(alpha = 0.6f),
            ),
        ) {
            TableCardContent(
                table = table,
                statusColor = statusColor,
                order = order,
            )
        }
    }
}

package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline

/**
 * Returns the row for one index; the index must be within items. The surface sets no height and no
 * click handler, so the row takes its content's height.
 */
@Composable
private fun OrderItemRow(
    items: List<OrderItem>,
    app: DalvaRiaApp,
    selectedTableNumber: MutableIntState,
) : @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = lightSurfaceHigh,
        border = BorderStroke(1.dp, lightSurfaceOutline)
    ) {
        // The app and selected table state pass through; this row reads neither.
        OrderItemRowContent(
            item = item,
            app = app,
            selectedTableNumber = selectedTableNumber,
        )
    }
}

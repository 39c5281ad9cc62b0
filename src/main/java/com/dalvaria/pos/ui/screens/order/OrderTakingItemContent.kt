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

// Draws one order item of the list as an outlined card.
class OrderTakingItemContent(
    private val items: List<Any?>,
    private val app: DalvaRiaApp,
    private val selectedTableNumberDelegate: MutableIntState
): @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, p1: Int) {
        // Every element must be an OrderItem, or this cast throws ClassCastException.
        val item = items[p1] as OrderItem
        // Full-width card with 8 dp rounded corners and a 1 dp outline.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = lightSurfaceHigh,
            border = BorderStroke(1.dp, lightSurfaceOutline),
        ) {
            // Every card gets the same app and the same selected table number state.
            OrderTakingItemSurface(
                item,
                app,
                selectedTableNumberDelegate,
            )
        }
    }

}

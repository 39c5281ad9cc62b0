/*
 * Draws one clickable seat tile in a lazy seat grid, showing the seat number and the sum of the
 * active items on that seat. The selected seat lives in the shared selectedSeatForPayment state.
 * Tapping a tile writes its seat number there, and every tile that reads the state recomposes, so
 * only the matching tile is highlighted.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Eine einzelne Sitznummer-Kachel im Seat-Grid: selektierbar, mit Betrag
 * (Summe der Positionen auf diesem Sitz) und Markierung wenn selektiert.
 */
@Composable
internal fun LazyItemScope.SeatTileItem(
    index: Int,
    items: List<*>,
    activeItems: List<OrderItem>,
    selectedSeatForPayment: MutableIntState,
) {
    // items must hold Int seat numbers, and any other element fails this cast with a
    // ClassCastException.
    val seatNumber = items[index] as Int
    val isSelected = selectedSeatForPayment.intValue == seatNumber
    // The sum is recomputed from activeItems on each composition, and a seat with no items sums to
    // 0.0. For example, items of 12.50 and 7.00 on seat 2 give 19.50.
    val seatAmount = activeItems
        .filter { it.seatNumber == seatNumber }
        .sumOf { it.totalPrice }

    // The fill and the border both use isSelected, so they switch to tealPrimary together.
    Surface(
        modifier = Modifier.clickable { selectedSeatForPayment.intValue = seatNumber },
        shape = RoundedCornerShape(6.dp),
        color = if (isSelected) tealPrimary else lightSurfaceHigh,
        border = BorderStroke(1.dp, if (isSelected) tealPrimary else lightSurfaceOutline),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 5.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Seat 3, for example, is labelled "3." with a trailing dot.
            Text(
                "${seatNumber}.",
                color = if (isSelected) Color.White else textPrimary,
                style = androidx.compose.ui.text.TextStyle(
                    fontSize = 18.sp, fontWeight = FontWeight.Bold
                )
            )
            // The amount is limited to one line at the small 8sp size.
            Text(
                text = formatPrice(seatAmount),
                color = if (isSelected) Color.White.copy(0.8f) else textSecondary,
                style = androidx.compose.ui.text.TextStyle(fontSize = 8.sp, textAlign = TextAlign.Center),
                maxLines = 1
            )
        }
    }
}

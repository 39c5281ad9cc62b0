/*
 * Renders a chip label such as "Tisch 12 (F1 • Terras)" for room "Terrasse": number, floor code
 * and the room name cut to six characters, bold when selected.
 */
package com.dalvaria.pos.ui.screens.qr

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.dalvaria.pos.data.model.RestaurantTable

internal class TableQrStickerLabel(
    private val table: RestaurantTable,
    private val isSelected: Boolean,
){

    @Composable
    operator fun invoke() {
        Text(
            text = "Tisch ${table.number} (${table.floorCode} • ${table.roomName.take(6)})",
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        )
    }

}

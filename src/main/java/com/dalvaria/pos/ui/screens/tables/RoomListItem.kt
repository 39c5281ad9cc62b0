/*
 * Draws one room tab for a lazy list. The tab at index takes its room from items and marks itself
 * selected when the room's id equals selectedRoomId. It also shows how many entries of tables
 * carry that room's id. Both State values are read during composition, so the tab recomposes when
 * the selection or the table list changes. Clicks go to RoomTabClick.
 */
package com.dalvaria.pos.ui.screens.tables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.data.model.RoomArea
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.ui.theme.surfaceContainerHigh

/** Room tab in the room list, showing the number of tables in that room. */
internal class RoomListItem(
    private val items: List<RoomArea>,
    private val tableManager: TableLayoutManager,
    private val selectedRoomId: State<String?>,
    private val tables: State<List<RestaurantTable>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, or the list lookup throws.
        val item = items[index]
        val room = item
        val isSelected = room.id == selectedRoomId.value
        // Counted afresh on each recomposition. For example, three tables with this roomId give 3,
        // and a room with none shows 0.
        val tableCount = tables.value.count { it.roomId == room.id }
        Surface(
            modifier = Modifier
                .clickable(
                    onClick = remember(tableManager, room) {
                        // Keyed on the manager and the room, so the click handler is rebuilt only
                        // when either changes, not on every recomposition.
                        RoomTabClick(tableManager, room)
                    },
                )
                .testTag("tab_room_${room.name}"),
            shape = RoundedCornerShape(8.dp),
            color = if (isSelected) Color(room.colorHex).copy(alpha = 0.15f) else Color.Transparent,
            border = BorderStroke(
                if (isSelected) 1.5.dp else 1.dp,
                if (isSelected) Color(room.colorHex) else surfaceContainerHigh,
            ),
        ) {
            RoomTabContent(
                room = room,
                tableCount = tableCount,
                isSelected = isSelected,
            )
        }
    }
}

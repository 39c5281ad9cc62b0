package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary

// Renders one category entry in the sidebar, highlighted when selected and showing its item count.
private class SidebarItemContent(
    private val items: List<MenuCategory>,
    private val selectedCategoryId: MutableState<String?>,
    private val menuItemsState: State<List<MenuItem>>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        val isSelected = category.id == selectedCategoryId.value
        // Reading menuItemsState.value here makes this entry recompose whenever the menu item list
        // changes. The count is a full scan of all items for each entry.
        val count = menuItemsState.value.count { it.categoryId == category.id }
        val sh = RoundedCornerShape(10.dp)
        val cl = if (isSelected) tealPrimary else lightSurfaceHigh
        val bo = BorderStroke(1.dp, if (isSelected) tealPrimary else lightSurfaceOutline)
        val mo =
            Modifier
                .fillMaxWidth()
        // Keyed only on category, so the selectedCategoryId holder is captured once. A new holder
        // instance would not reach the handler.
        val click = remember(category) {
            categoryClick(category, selectedCategoryId)
        }
        androidx.compose.material3.Surface(
            modifier = mo
                .clickable(onClick = click)
                .testTag("category_sidebar_item_${category.name}"),
            shape = sh,
            color = cl,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = bo,
        ) {
            sidebarCategoryLabel(
                isSelected = isSelected,
                category = category,
                count = count
            )
        }
    }
}

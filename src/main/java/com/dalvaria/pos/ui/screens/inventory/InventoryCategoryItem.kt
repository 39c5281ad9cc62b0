/*
 * Renders a category filter chip for one list index, showing how many items belong to the category
 * and whether it is the selected one. A click stores the category id as the selection.
 */
package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem

/** Chip de filtro por categoria, usado na LazyList */
internal class InventoryCategoryItem(
    private val categories: List<MenuCategory>,
    private val itemsState: State<List<MenuItem>>,
    private val selectedCategoryState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val category = categories[index]
        // Reading the state here makes the count follow item changes; each chip scans the full
        // item list.
        val count = itemsState.value.count { it.categoryId == category.id }
        val selected = selectedCategoryState.value == category.id
        CategoryFilterChip(category.name, count, selected, onClick = remember(category) {
            { selectedCategoryState.value = category.id }
        })
    }
}

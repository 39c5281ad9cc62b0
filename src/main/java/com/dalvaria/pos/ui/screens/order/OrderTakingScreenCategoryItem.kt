package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.tealPrimary

/**
 * Chip for one category in a lazy list. It shows the chip's selection state and how many menu
 * items belong to that category.
 */
internal class OrderTakingScreenCategoryItem(
    private val items: List<MenuCategory>,
    private val selectedCategoryIdState: MutableState<String?>,
    private val menuItemsState: State<List<MenuItem>>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]

        val isSelected = category.id == selectedCategoryIdState.value
        // Counts over the whole menu list on each recomposition, with no other filter. A category
        // with no matching items shows 0.
        val itemCount = menuItemsState.value.count {
            it.categoryId == category.id
        }

        FilterChip(
            selected = isSelected,
            onClick = remember(category) {
                {
                    // Tapping the chip that is already selected writes the same id again, so the
                    // chip stays selected rather than clearing.
                    selectedCategoryIdState.value = category.id
                }
            },
            label = {
                CategoryChipLabel(
                    category = category,
                    itemCount = itemCount,
                    isSelected = isSelected
                )
            },
            leadingIcon = {
                CategoryChipIcon(category = category)
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = tealPrimary,
                selectedLabelColor = Color.White,
                selectedLeadingIconColor = Color.White
            )
        )
    }
}

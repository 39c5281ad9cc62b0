/*
 * Renders one entry of the inventory article list. It picks the item at the given index and
 * resolves its category name through the shared category state. It then passes an ArticleCard
 * three remembered action objects, built from the item, the inventory manager and the edit-state
 * holders.
 */
package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.domain.InventoryManager

internal class InventoryItemContent(
    private val items: List<MenuItem>,
    private val inventoryManager: InventoryManager,
    private val categoriesDelegate: State<List<MenuCategory>>,
    private val itemToEditDelegate: MutableState<MenuItem?>,
    private val isCreatingNewItemDelegate: MutableState<Boolean>,
) {
    // The body of one items {} entry of the article list.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index is read straight from items, so it must lie within the list's bounds.
        val item = items[index]
        // Falls back to "Allgemein" when no category id matches item.categoryId or the matched
        // name is null.
        val catName =
            inventoryScreenCategories(categoriesDelegate).find { it.id == item.categoryId }?.name
                ?: "Allgemein"

        // Keyed on item, so the edit, add and remove actions are rebuilt only when the row's item
        // changes, not on every recomposition.
        val onEdit = remember(item) {
            EditItemAction(
                item = item,
                itemToEdit = itemToEditDelegate,
                isCreatingNewItem = isCreatingNewItemDelegate,
            )
        }

        val onAdd = remember(inventoryManager, item) {
            ToggleStockAction(
                inventoryManager = inventoryManager,
                item = item,
            )
        }

        val onRemove = remember(inventoryManager, item) {
            DeleteItemAction(
                inventoryManager = inventoryManager,
                item = item,
            )
        }

        ArticleCard(
            item = item, categoryName = catName,
            onEdit = onEdit,
            onAdd = onAdd,
            onRemove = onRemove,
        )
    }
}

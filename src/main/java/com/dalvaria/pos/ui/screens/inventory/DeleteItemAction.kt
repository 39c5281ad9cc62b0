/*
 * When invoked, deletes the captured menu item through the inventory manager, identified by the
 * item's id.
 */
package com.dalvaria.pos.ui.screens.inventory

import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.domain.InventoryManager

/**
 * Ação de exclusão de item
 */
internal class DeleteItemAction(
    private val inventoryManager: InventoryManager,
    private val item: MenuItem,
) : () -> Unit {
    override fun invoke() {
        inventoryManager.deleteItem(item.id)
    }
}

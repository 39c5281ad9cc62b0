/*
 * When invoked, flips the stock status of the captured menu item through the inventory manager,
 * using its id.
 */
package com.dalvaria.pos.ui.screens.inventory

import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.domain.InventoryManager

/**
 * Ação de toggle de estoque
 */
internal class ToggleStockAction(
    private val inventoryManager: InventoryManager,
    private val item: MenuItem,
) : () -> Unit {
    override fun invoke() {
        inventoryManager.toggleInStock(item.id)
    }
}

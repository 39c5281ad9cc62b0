/*
 * Produces the key for a list index by applying the key function to the category at that index.
 */
package com.dalvaria.pos.ui.screens.inventory

import com.dalvaria.pos.data.model.MenuCategory

/** Usada na LazyList */
internal class InventoryItemKey(
    private val key: (item: MenuCategory) -> Any,
    private val items: List<MenuCategory>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

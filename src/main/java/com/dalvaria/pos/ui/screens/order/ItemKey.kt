/*
 * Applies key to the menu item at the given index of items.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuItem

internal class ItemKey(
    private val key: (MenuItem) -> Any,
    private val items: List<MenuItem>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

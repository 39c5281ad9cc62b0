/*
 * Returns the non-null key for the category at a list index by reading that category and passing
 * it to the held function.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuCategory

private class CategoryListItemKey(
    private val key: (MenuCategory) -> Any,
    private val items: List<MenuCategory>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

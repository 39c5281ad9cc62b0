/*
 * Returns the content type of the category at a list index by passing that category to the held
 * function; an index outside the list throws.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuCategory

private class CategoryListContentType(
    private val contentType: (MenuCategory) -> Any?,
    private val items: List<MenuCategory>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

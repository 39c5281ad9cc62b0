/*
 * Returns the content type of the menu item at a list index by passing that item to the held
 * function; an index outside the list throws.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuItem

private class MenuItemGridContentType(
    private val contentType: (MenuItem) -> Any?,
    private val items: List<MenuItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

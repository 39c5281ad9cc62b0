/*
 * Resolves a list index to a content type by passing the category at that index to the given
 * function.
 */
package com.dalvaria.pos.ui.screens.inventory

import com.dalvaria.pos.data.model.MenuCategory

/** Usada na LazyList */
internal class CategoryManagementContentType(
    private val contentType: (MenuCategory) -> Any?,
    private val items: List<MenuCategory>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

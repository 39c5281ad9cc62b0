/*
 * Returns null for every sidebar category, so all of them report the same content type.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuCategory

private object SidebarNullContentType : (MenuCategory) -> Nothing? {
    override fun invoke(category: MenuCategory): Nothing? {
        return null
    }
}

/*
 * Turns a MenuItem content-type selector into a lookup by list index.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuItem

/**
 * Reads items[index], so an out-of-range index throws.
 */
private fun MenuItemContentTypeProvider(contentType: (MenuItem) -> Any?, items: List<MenuItem>) : (Int) -> Any? =
    { index -> contentType(items[index]) }

/*
 * Wraps an optional MenuItem key selector as a lookup by list index.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuItem

/**
 * A null selector yields null rather than a lambda.
 */
private fun MenuItemKeyProvider(key: ((MenuItem) -> Any)?, items: List<MenuItem>) : ((Int) -> Any)? = key?.let { keySelector ->
    { index -> keySelector(items[index]) }
}

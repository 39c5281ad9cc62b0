/*
 * Wraps an optional OrderItem key selector as a lookup by list index.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.OrderItem

/**
 * A null selector yields null rather than a lambda.
 */
private fun OrderItemKeyProvider(key: ((OrderItem) -> Any)?, items: List<OrderItem>) : ((Int) -> Any)? = key?.let { keySelector ->
    { index -> keySelector(items[index]) }
}

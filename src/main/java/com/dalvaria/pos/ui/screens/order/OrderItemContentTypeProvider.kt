/*
 * Turns an OrderItem content-type selector into a lookup by list index.
 */
package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.OrderItem

/**
 * Reads items[index], so an out-of-range index throws.
 */
private fun OrderItemContentTypeProvider(contentType: (OrderItem) -> Any?, items: List<OrderItem>) : (Int) -> Any? =
    { index -> contentType(items[index]) }

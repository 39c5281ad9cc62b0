package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.OrderItem

// Default selector that yields null for every item.
private fun OrderItemNullKey() : (OrderItem) -> Nothing? = { null }

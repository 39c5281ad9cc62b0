package com.dalvaria.pos.ui.screens.order

// Maps a list index to the key of the order item at that index.
class OrderTakingItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any?  {

    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(p1: Int) = key(items[p1])

}

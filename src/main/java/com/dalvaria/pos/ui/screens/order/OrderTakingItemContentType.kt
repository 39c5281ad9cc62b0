package com.dalvaria.pos.ui.screens.order

// Maps a list index to the content type of the order item at that index.
class OrderTakingItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any?  {

    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(p1: Int) = contentType(items[p1])

}

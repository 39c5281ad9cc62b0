package com.dalvaria.pos.ui.screens.qr

// Maps a list index to the key of the table at that index.
class TableQrItemKey(private val key: (Any?) -> Any, private val items: List<Any?>): (Int) -> Any  {

    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(p1: Int) = key(items[p1])

}

package com.dalvaria.pos.ui.screens.qr

// Maps a list index to the content type of the table at that index.
class TableQrItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any?  {

    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(p1: Int) = contentType(items[p1])

}

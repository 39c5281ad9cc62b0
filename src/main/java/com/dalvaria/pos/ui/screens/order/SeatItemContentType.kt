/*
 * Looks up the Int stored at an index in items and returns contentType applied to it.
 */
package com.dalvaria.pos.ui.screens.order

internal class SeatItemContentType(
    private val contentType: (Int) -> Any?,
    private val items: List<Int>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

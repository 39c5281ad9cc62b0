/*
 * Applies key to the Int stored at the given index in items.
 */
package com.dalvaria.pos.ui.screens.order

internal class SeatItemKey(
    private val key: (Int) -> Any,
    private val items: List<Int>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

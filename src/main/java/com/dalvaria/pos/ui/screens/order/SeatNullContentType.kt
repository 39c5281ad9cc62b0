/*
 * Yields null for every index, as its Nothing? return type requires.
 */
package com.dalvaria.pos.ui.screens.order

internal object SeatNullContentType : (Int) -> Nothing? {
    override fun invoke(item: Int): Nothing? = null
}

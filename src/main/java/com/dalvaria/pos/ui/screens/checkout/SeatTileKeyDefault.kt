/*
 * Seat key function that ignores its argument and always returns null.
 */
package com.dalvaria.pos.ui.screens.checkout

 internal object SeatTileKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

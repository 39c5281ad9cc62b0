/*
 * Maps a seat-grid index to the key computed for the seat there.
 */
package com.dalvaria.pos.ui.screens.checkout

 internal class SeatTileKey(private val key: (Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

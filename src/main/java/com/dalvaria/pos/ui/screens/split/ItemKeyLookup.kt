/*
 * Turns a list index into the key of the item at that position.
 */
package com.dalvaria.pos.ui.screens.split

class ItemKeyLookup<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

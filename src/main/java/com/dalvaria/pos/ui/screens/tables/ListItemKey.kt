package com.dalvaria.pos.ui.screens.tables

/** Maps an index to the key of the list item at that index. */
internal class ListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws if index is out of range; keys must be unique.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

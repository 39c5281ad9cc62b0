/*
 * Turns a per-item content-type function into an index-based one by reading items at that index.
 */
package com.dalvaria.pos.ui.screens.inventory

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

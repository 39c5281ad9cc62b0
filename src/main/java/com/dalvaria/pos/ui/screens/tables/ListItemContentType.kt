package com.dalvaria.pos.ui.screens.tables

/** Maps an index to the content type of the list item at that index. */
internal class ListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Items with equal content types can reuse each other's compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

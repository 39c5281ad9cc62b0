package com.dalvaria.pos.ui.screens.tables

/** Maps an index to the content type of the item at that index. */
internal class GridItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Items with equal content types can reuse each other's compositions.
     */
    override fun invoke(index: Int) = contentType(items[index])
}

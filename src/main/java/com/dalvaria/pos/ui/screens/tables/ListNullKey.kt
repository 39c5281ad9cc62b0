package com.dalvaria.pos.ui.screens.tables

/** Default content type for room list items: none. */
internal object ListNullKey : (Any?) -> Any? {
    /**
     * Null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?) = null
}

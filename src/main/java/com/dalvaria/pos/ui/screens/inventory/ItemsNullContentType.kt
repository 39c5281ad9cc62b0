/*
 * Content-type function that ignores its argument and returns null for every item.
 */
package com.dalvaria.pos.ui.screens.inventory

internal object ItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Returns null for every index, and the argument is never read.
 */
package com.dalvaria.pos.ui.screens.order

internal object ItemNullContentType : (Int) -> Nothing? {
    override fun invoke(item: Int): Nothing? = null
}

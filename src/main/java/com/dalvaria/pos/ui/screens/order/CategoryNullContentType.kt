/*
 * Content-type function that returns null for every index and ignores its argument.
 */
package com.dalvaria.pos.ui.screens.order

internal object CategoryNullContentType : (Int) -> Nothing? {
    override fun invoke(item: Int): Nothing? = null
}

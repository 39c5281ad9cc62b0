/*
 * A key function that returns null for any object it is given.
 */
package com.dalvaria.pos.ui.screens.split

object ItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(obj: Any?) = null
}

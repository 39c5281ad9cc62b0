package com.dalvaria.pos.ui.screens.order

// Default content type of the order item list: every item has none.
object OrderTakingNullContentType: (Any?) -> Nothing? {

    /**
     * Always null, so every order item shares the same content type.
     */
    override fun invoke(p1: Any?) = null

}

package com.dalvaria.pos.ui.screens.qr

// Default content type of the table list: every item has none.
object TableQrNullContentType: (Any?) -> Nothing? {

    /**
     * Always null, so every table shares the same content type.
     */
    override fun invoke(p1: Any?) = null

}

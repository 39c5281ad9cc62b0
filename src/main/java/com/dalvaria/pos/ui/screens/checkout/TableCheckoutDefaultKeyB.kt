package com.dalvaria.pos.ui.screens.checkout

/** Default content type for each table: none. */
internal object TableCheckoutDefaultKeyB : (Any?) -> Any? {
    /**
     * Returns null for any item, so every table shares one content type.
     */
    override fun invoke(item: Any?): Any? {

        return null
    }
}

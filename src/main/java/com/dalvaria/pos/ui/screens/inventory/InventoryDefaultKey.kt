package com.dalvaria.pos.ui.screens.inventory

/** Valor padrão da LazyList: sempre null */
internal object InventoryDefaultKey : (Any?) -> Nothing? {
    /**
     * Returning null for every item leaves the list on its default, position-based keys.
     */
    override fun invoke(item: Any?): Nothing? = null
}

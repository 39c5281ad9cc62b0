package com.dalvaria.pos.ui.screens.checkout

import com.dalvaria.pos.data.model.RestaurantTable

/** Key of the table at the given index. */
internal class TableCheckoutKeyLookup(
    private val key: (RestaurantTable) -> Any,
    private val tables: List<RestaurantTable>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {

        // Throws IndexOutOfBoundsException when index is outside 0 until tables.size.
        return key(tables[index])
    }
}

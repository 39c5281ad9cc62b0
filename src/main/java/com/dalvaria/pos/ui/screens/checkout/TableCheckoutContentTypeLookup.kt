package com.dalvaria.pos.ui.screens.checkout

import com.dalvaria.pos.data.model.RestaurantTable

/** Content type of the table at the given index. */
internal class TableCheckoutContentTypeLookup(
    private val contentType: (RestaurantTable) -> Any?,
    private val tables: List<RestaurantTable>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {

        // Index must be within the range of tables. A null contentType result passes through
        // unchanged.
        return contentType(tables[index])
    }
}

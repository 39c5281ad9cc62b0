/*
 * Orders restaurant tables by their number, smallest first; tables with equal numbers compare as
 * equal.
 */
package com.dalvaria.pos.ui.screens.qr

import com.dalvaria.pos.data.model.RestaurantTable

import java.util.Comparator

class TableNumberComparator: Comparator<RestaurantTable>  {

    override fun compare(p0: RestaurantTable, p1: RestaurantTable) = compareValues(p0.number, p1.number)

}

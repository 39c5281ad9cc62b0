/*
 * Describes a sellable menu item with its price, tax rate, stock settings and the sizes and option
 * groups it offers.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

data class MenuItem(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val price: Double,
    val taxRate: TaxRate = TaxRate.REGULAR_19,
    val categoryId: String,
    val description: String = "",
    val sku: String = "",
    val inStock: Boolean = true,
    val stockCount: Int = 99,
    val trackStock: Boolean = false,
    val isBeverage: Boolean = false,
    val station: Station = if (isBeverage) Station.BAR else Station.KITCHEN,
    val sizes: List<ItemSize> = emptyList(),
    val optionGroups: List<ItemOptionGroup> = emptyList()
)

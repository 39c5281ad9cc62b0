/*
 * Defines one size choice for an item, with a price change.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * The random default id makes sizes with equal fields compare unequal.
 */
data class ItemSize(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val priceModifier: Double = 0.0,
    val isDefault: Boolean = false
)

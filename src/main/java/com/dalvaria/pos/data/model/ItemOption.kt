package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * A random id per instance makes same-named options compare unequal. isDefault marks the option a
 * required group starts with in the item option dialog.
 */
data class ItemOption(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val priceModifier: Double = 0.0,
    val isDefault: Boolean = false
)

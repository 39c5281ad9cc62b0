package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * A random id per instance makes same-named options compare unequal.
 */
data class ItemOption(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val priceModifier: Double = 0.0
)

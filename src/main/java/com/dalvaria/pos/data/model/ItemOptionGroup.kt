/*
 * Describes a named group of item options, with limits on how many options may be chosen.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * By default a group allows zero or one choice, and the random id keeps groups with identical
 * content unequal.
 */
data class ItemOptionGroup(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val minSelect: Int = 0,
    val maxSelect: Int = 1,
    val isRequired: Boolean = false,
    val options: List<ItemOption> = emptyList()
)

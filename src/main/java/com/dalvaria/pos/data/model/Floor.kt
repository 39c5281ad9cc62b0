package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Each new Floor gets a random id unless one is passed; copy() keeps it.
 */
data class Floor(
    val id: String = UUID.randomUUID().toString(),
    val name: String, // e.g., "Erdgeschoss", "1. Stock", "Biergarten (Terrasse)"
    val shortCode: String = "EG", // e.g., "EG", "1. OG", "TR"
    val iconName: String = "Layers", // Name of icon
    val orderIndex: Int = 0
)

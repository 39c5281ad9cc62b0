/*
 * Names a menu category with its icon; the default station is the kitchen unless another is given.
 */
package com.dalvaria.pos.data.model

data class MenuCategory(
    val id: String,
    val name: String,
    val iconName: String,
    val defaultStation: Station = Station.KITCHEN
)

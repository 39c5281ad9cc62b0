/*
 * Lists the shapes a table can take, with no attached data.
 */
package com.dalvaria.pos.data.model

enum class TableShape {
    RECTANGLE,
    ROUND,
    SQUARE,
    BAR_COUNTER
}

/*
 * Lists the table states; the enum itself carries no properties or transitions.
 */
package com.dalvaria.pos.data.model

enum class TableStatus {
    FREE,
    OCCUPIED,
    BILL_REQUESTED,
    RESERVED,
    SPLITTING
}

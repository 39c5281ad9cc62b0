/*
 * Enumerates three slip kinds, with no data attached to any constant.
 */
package com.dalvaria.pos.domain

enum class SlipKind {
    RECEIPT,
    STAFF,
    LABEL
}

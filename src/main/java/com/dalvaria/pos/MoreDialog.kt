package com.dalvaria.pos

/**
 * An enum describing the available dialogs in More section
 */
enum class MoreDialog {
    NONE,
    PRINTERS,
    STAFF,
    TSE,
    BUSINESS,
    PASSWORD,
    LICENSE,
    MODE
}

/*
 * Defines two dining modes; only TAKEAWAY defaults to a tax reduction.
 */
package com.dalvaria.pos.data.model

enum class DiningMode(val label: String, val shortLabel: String, val defaultTaxReduction: Boolean) {
    DINE_IN("Im Restaurant essen", "In-Haus", false),
    TAKEAWAY("Zum Mitnehmen / Außer Haus", "Außer-Haus", true)
}

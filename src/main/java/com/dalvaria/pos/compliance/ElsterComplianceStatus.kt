/*
 * Compliance states, each with a German display label; only REPORTED_AND_VALIDATED has isCompliant
 * set true.
 */
package com.dalvaria.pos.compliance

enum class ElsterComplianceStatus(val label: String, val isCompliant: Boolean) {
    REPORTED_AND_VALIDATED("Gemeldet (Bestätigung aus Mein ELSTER manuell erfasst)", true),
    PENDING_SUBMISSION("Meldung fällig (1-Monats-Frist aktiv)", false),
    DRAFT("Entwurf (Noch nicht übermittelt)", false)
}

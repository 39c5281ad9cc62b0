/*
 * Lists the accepted kinds of ID document, each pairing a display label with the authority that
 * issues it.
 */
package com.dalvaria.pos.data.model

enum class IdDocumentType(val label: String, val issuingAuthority: String) {
    NATIONAL_ID("Deutscher Personalausweis (nPA)", "Bundesdruckerei / Einwohnermeldeamt"),
    PASSPORT("Reisepass (ePass)", "Bundesrepublik Deutschland"),
    RESIDENCE_PERMIT("Elektronischer Aufenthaltstitel (eAT)", "Ausländerbehörde"),
    DRIVER_LICENSE("EU-Kartenführerschein", "Fahrerlaubnisbehörde")
}

/*
 * Register notification kinds, each pairing a German label and description with a fixed uppercase
 * code.
 */
package com.dalvaria.pos.compliance

enum class ElsterNotificationType(val label: String, val code: String, val description: String) {
    COMMISSIONING("Inbetriebnahme (Neuanschaffung)", "INBETRIEBNAHME", "Anmeldung eines neuen elektronischen Aufzeichnungssystems"),
    DECOMMISSIONING("Außerbetriebnahme (Stilllegung)", "AUSSERBETRIEBNAHME", "Endgültige Abmeldung oder Entsorgung des Kassensystems"),
    /**
     * One code covers both a site move and linking a new TSE.
     */
    LOCATION_CHANGE("Standortwechsel / TSE-Tausch", "AENDERUNG", "Änderung der Betriebsstätte oder Verknüpfung einer neuen TSE")
}

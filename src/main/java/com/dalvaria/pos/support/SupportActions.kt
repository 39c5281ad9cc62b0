package com.dalvaria.pos.support

import org.json.JSONObject

/** Was die Fernwartung an der Kasse lesen und ausführen darf. */
interface SupportActions {
    /** Technische Diagnose ohne Belege, Umsätze oder Personendaten. */
    fun diagnostics(): JSONObject

    /** Führt einen erlaubten Befehl aus; liefert (erfolgreich, Meldung). */
    suspend fun run(command: String): Pair<Boolean, String>
}

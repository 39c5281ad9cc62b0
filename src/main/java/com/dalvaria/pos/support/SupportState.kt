package com.dalvaria.pos.support

/** Zustand der Fernwartung an der Kasse. */
sealed class SupportState {
    /** Keine Anfrage, keine Session. */
    object Idle : SupportState()

    /** Der Support bittet um Zugang; die Kasse muss zulassen oder ablehnen. */
    data class Request(val sessionId: Long, val reason: String, val minutes: Int) : SupportState()

    /** Zugelassene Session, gültig bis [until] (lokale Uhr, ms). */
    data class Active(val sessionId: Long, val until: Long, val reason: String) : SupportState()
}

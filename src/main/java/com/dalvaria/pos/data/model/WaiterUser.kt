package com.dalvaria.pos.data.model

/**
 * Ein Mitarbeiter des lokalen PIN-Pads.
 */
data class WaiterUser(
    val id: String,
    val name: String,
    val pin: String,
    val role: UserRole,
    val avatarColorHex: Long = 0xFF00BFA5,
    val isShiftActive: Boolean = true,
    /** Ergebnis der Ausweis-Prüfung; null, solange keine durchlaufen wurde. */
    val idVerification: IdVerificationRecord? = null,
) {
    /**
     * Only the presence of a record counts; its contents are not checked here.
     */
    val isIdVerified: Boolean get() = idVerification != null
}

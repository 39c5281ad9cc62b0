package com.dalvaria.pos.compliance.fiskaly

/**
 * Signalisiert einen Konfigurationsfehler: die TSE-Konnektivität ist nicht
 * vollständig konfiguriert.
 */
class TseNotConfiguredException(
    message: String,
) : IllegalStateException(message)

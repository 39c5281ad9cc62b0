package com.dalvaria.pos.compliance.fiskaly

import java.io.IOException

/**
 * Signalisiert, dass ein Aufruf an der TSE gescheitert ist.
 *
 * @param message Lesbare Ursachenangabe.
 * @param cause Ursprüngliche technische Ursache, falls vorhanden.
 */
class TseUnavailableException(
    message: String,
    cause: Throwable? = null,
) : IOException(message, cause)

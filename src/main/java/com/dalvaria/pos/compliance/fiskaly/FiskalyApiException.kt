package com.dalvaria.pos.compliance.fiskaly

/** fiskaly-API-Fehler mit HTTP-Code und optionalem Fehlercode. */
class FiskalyApiException(
    val httpStatus: Int,
    val code: String?,
    message: String,
) : Exception("fiskaly HTTP $httpStatus ${code ?: ""}: $message")

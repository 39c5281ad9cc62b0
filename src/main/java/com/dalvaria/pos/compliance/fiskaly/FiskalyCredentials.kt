package com.dalvaria.pos.compliance.fiskaly

/**
 * Mandanten-Zugangsdaten für Fiskaly. [baseUrl] defaultet auf den produktiven
 * KassenSichV-Endpunkt.
 */
data class FiskalyCredentials(
    val apiKey: String,
    val apiSecret: String,
    val baseUrl: String = "https://kassensichv-middleware.fiskaly.com/api/v2",
) {
    /**
     * Only key and secret are checked; baseUrl is not.
     */
    val isComplete: Boolean get() = apiKey.isNotBlank() && apiSecret.isNotBlank()
}

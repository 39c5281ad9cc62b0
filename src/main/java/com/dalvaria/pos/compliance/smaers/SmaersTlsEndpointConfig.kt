package com.dalvaria.pos.compliance.smaers

/**
 * Konfiguration des TLS-Endpunktes für die SMAERS-Zertifikatsprüfung.
 *
 * Die Client-TLS-Verbindung erfolgt über den Android-System-Truststore inkl.
 * Hostname-Prüfung (`HttpsURLConnection`-Verifier in [SmaersTlsConfiguration]).
 * Ein Client-Zertifikat wird nicht verwendet; die Authentisierung erfolgt per
 * API-Key/Bearer-Token.
 */
data class SmaersTlsEndpointConfig(
    val serverHost: String = "kassensichv-middleware.fiskaly.com",
    val serverPort: Int = 443,
    val enableMtlsClientAuth: Boolean = false,
    val requireTls13: Boolean = false,
    val bsiCipherSuites: List<String> = listOf(
        "TLS_AES_256_GCM_SHA384",
        "TLS_AES_128_GCM_SHA256",
        "TLS_CHACHA20_POLY1305_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
    ),
    val clientCertSubject: String = "(kein Client-Zertifikat – Authentisierung per API-Key/Bearer-Token)",
    val serverCertPinnedSha256: String = "",
    val connectionTimeoutMs: Int = 5000,
    val readTimeoutMs: Int = 8000
)

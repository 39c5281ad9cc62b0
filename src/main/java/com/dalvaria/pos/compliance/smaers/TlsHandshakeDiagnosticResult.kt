/*
 * Holds the outcome of one TLS handshake check as plain values: success and BSI flags, negotiated
 * protocol and cipher, latency in milliseconds, server and client certificate details, and a
 * message.
 */
package com.dalvaria.pos.compliance.smaers

data class TlsHandshakeDiagnosticResult(
    val isSuccess: Boolean,
    val negotiatedProtocol: String,
    val negotiatedCipherSuite: String,
    val handshakeLatencyMs: Long,
    val serverCertificateSubject: String,
    val serverCertificateIssuer: String,
    val serverCertValidUntil: String,
    val serverCertSha256Fingerprint: String,
    val isBsiCompliant: Boolean,
    val message: String,
    val clientCertDetails: String
)

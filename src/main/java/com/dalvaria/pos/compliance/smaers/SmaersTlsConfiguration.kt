/*
 * Runs a one-shot TLS diagnostic against the configured backend host and turns the outcome into a
 * TlsHandshakeDiagnosticResult. A plain socket is connected using the configured timeouts and then
 * wrapped in an SSLSocket from a default-initialised SSLContext. The socket is limited to TLSv1.3,
 * plus TLSv1.2 unless requireTls13 is set, and then handshaked. After the handshake, the hostname,
 * the optional SHA-256 pin and the cipher suite are checked. Any exception becomes a failed result
 * instead of propagating, and getClientCertificateInfo reports the pin from the same config.
 */
package com.dalvaria.pos.compliance.smaers

import java.net.InetSocketAddress
import java.net.Socket
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verwaltet und überprüft die TLS-Anforderungen für die Kommunikation mit dem SMAERS-Backend.
 */
class SmaersTlsConfiguration(
    config: SmaersTlsEndpointConfig = SmaersTlsEndpointConfig()
) {

    /**
     * Replaced as a whole by updateConfig; performTlsHandshakeTest reads this property at each use
     * rather than copying it once at the start.
     */
    var config: SmaersTlsEndpointConfig = config
        private set

    fun updateConfig(newConfig: SmaersTlsEndpointConfig) {
        this.config = newConfig
    }

    /**
     * Führt einen detaillierten Socket-Handshake mit dem TSE-Server durch,
     * um die kryptografischen Suites und Zertifikatsmerkmale auszulesen.
     */
    suspend fun performTlsHandshakeTest(): TlsHandshakeDiagnosticResult = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        try {
            // 1. SSLContext mit Standard-Truststore initialisieren
            val sslContext = SSLContext.getInstance("TLS")
            // Null key managers, trust managers and random source make the context fall back to
            // platform defaults: no client key and the system trust store.
            sslContext.init(null, null, null)

            // 2. Socket auf den konfigurierten Endpunkt öffnen
            Socket().use { socket ->
                socket.connect(InetSocketAddress(config.serverHost, config.serverPort), config.connectionTimeoutMs)
                // The SSL socket is layered over this socket, so this read timeout also bounds
                // each blocking read during the handshake.
                socket.soTimeout = config.readTimeoutMs

                val sslSocketFactory = sslContext.socketFactory
                // With autoClose set to true, closing sslSocket also closes the underlying socket,
                // so the outer use block only closes an already closed socket.
                val sslSocket = sslSocketFactory.createSocket(
                    socket, 
                    config.serverHost, 
                    config.serverPort, 
                    true
                ) as SSLSocket

                sslSocket.use {
                    // 3. Hostname-Prüfung erzwingen
                    val sslParams = sslSocket.sslParameters
                    // "HTTPS" makes JSSE match the server certificate against serverHost during
                    // the handshake; sslParameters returns a copy, so it must be assigned back for
                    // this to take effect.
                    sslParams.endpointIdentificationAlgorithm = "HTTPS"
                    sslSocket.sslParameters = sslParams

                    // 4. TLS 1.3 erzwingen, falls in der Konfiguration aktiviert
                    val supportedProtocols = sslSocket.supportedProtocols
                    // If the platform supports TLSv1.3, TLSv1.2 and TLSv1.1, this gives [TLSv1.3,
                    // TLSv1.2], or [TLSv1.3] when requireTls13 is true. If neither version is
                    // supported, the array is empty, the handshake throws, and the catch block
                    // reports a failure.
                    sslSocket.enabledProtocols = supportedProtocols.filter {
                        it == "TLSv1.3" || (it == "TLSv1.2" && !config.requireTls13)
                    }.toTypedArray()

                    sslSocket.startHandshake()

                    val session = sslSocket.session
                    
                    // 5. Manuelle Verifizierung des Hostname-Matches
                    val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                    // Second hostname check on the established session; a mismatch throws and
                    // comes out as isSuccess = false.
                    if (!hostnameVerifier.verify(config.serverHost, session)) {
                        throw SSLPeerUnverifiedException("Hostname passt nicht zum Zertifikat")
                    }

                    // 6. Peer-Zertifikate auslesen und auf Pinning (falls hinterlegt) prüfen
                    val peerCerts = session.peerCertificates
                    // The first peer certificate is the server's own certificate; a non-X.509
                    // certificate makes the cast throw, which the catch block also handles.
                    val serverCert = peerCerts.first() as X509Certificate

                    // Each digest byte becomes two upper-case hex digits joined by colons, so
                    // bytes 0xAB and 0x01 give "AB:01".
                    val fingerprint = MessageDigest.getInstance("SHA-256")
                        .digest(serverCert.encoded)
                        .joinToString(":") { String.format("%02X", it) }

                    // Pinning Check
                    val cleanPin = config.serverCertPinnedSha256.replace(":", "").uppercase()
                    // Colons are removed and the pin is upper-cased before comparing, so "ab:01…"
                    // and "AB01…" match. An empty configured pin skips pinning.
                    val matchesPin = if (cleanPin.isNotEmpty()) {
                        val cleanFp = fingerprint.replace(":", "")
                        cleanPin == cleanFp
                    } else true

                    if (!matchesPin) {
                        throw SSLPeerUnverifiedException("Zertifikats-Pinning fehlgeschlagen")
                    }

                    // 7. Cipher-Suite-Empfehlungen nach BSI TR-02102-2 prüfen
                    val negotiatedProtocol = session.protocol
                    val negotiatedCipher = session.cipherSuite

                    // This only affects isBsiCompliant; isSuccess is already true once the
                    // hostname and pin checks pass.
                    val isBsiSafe = (negotiatedProtocol == "TLSv1.3" || negotiatedProtocol == "TLSv1.2")
                            && config.bsiCipherSuites.contains(negotiatedCipher)

                    // Wall-clock milliseconds covering connect, handshake and all the checks
                    // above.
                    val latencyMs = System.currentTimeMillis() - startTime

                    // serverCertValidUntil is the certificate's notAfter date formatted as
                    // year-month-day in the default time zone.
                    return@withContext TlsHandshakeDiagnosticResult(
                        isSuccess = true,
                        negotiatedProtocol = negotiatedProtocol,
                        negotiatedCipherSuite = negotiatedCipher,
                        handshakeLatencyMs = latencyMs,
                        serverCertificateSubject = serverCert.subjectX500Principal.name,
                        serverCertificateIssuer = serverCert.issuerX500Principal.name,
                        serverCertValidUntil = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(serverCert.notAfter),
                        serverCertSha256Fingerprint = fingerprint,
                        isBsiCompliant = isBsiSafe,
                        message = if (isBsiSafe) {
                            "TLS-Kanal verifiziert ($negotiatedProtocol, $negotiatedCipher)"
                        } else {
                            "Verbunden, aber Cipher-Suite $negotiatedCipher nicht in der TR-02102-2-Empfehlungsliste"
                        },
                        clientCertDetails = config.clientCertSubject
                    )
                }
            }
        } catch (ex: Exception) {
            // Every failure, including hostname and pin mismatches and timeouts, ends here as
            // isSuccess = false. Latency is measured up to the failure.
            val latencyMs = System.currentTimeMillis() - startTime
            // The message combines the exception's simple class name with its message, falling
            // back to fixed text when the message is null.
            TlsHandshakeDiagnosticResult(
                isSuccess = false,
                negotiatedProtocol = "-",
                negotiatedCipherSuite = "-",
                handshakeLatencyMs = latencyMs,
                serverCertificateSubject = "-",
                serverCertificateIssuer = "-",
                serverCertValidUntil = "-",
                serverCertSha256Fingerprint = "-",
                isBsiCompliant = false,
                message = "TLS-Fehler: ${ex.javaClass.simpleName}: ${ex.message ?: "Verbindung fehlgeschlagen"}",
                clientCertDetails = config.clientCertSubject
            )
        }
    }

    /**
     * Liefert eine Übersicht der Authentisierungs- und Zertifikatskonfiguration.
     */
    fun getClientCertificateInfo(): Map<String, String> {
        // Only the "Pinning" entry depends on config; the other three values are fixed text.
        return mapOf(
            "Authentisierung" to "API-Key/Secret → Bearer-Token (fiskaly /auth)",
            "Client-Zertifikat" to "nicht verwendet",
            "Truststore" to "Android-System-CAs, Hostname-Prüfung aktiv",
            "Pinning" to if (config.serverCertPinnedSha256.isNotBlank()) {
                config.serverCertPinnedSha256
            } else {
                "nicht konfiguriert"
            }
        )
    }
}

// Stands in for the public certificate of the app's backend (BuildConfig.BACKEND_BASE_URL,
// https://127.0.0.1:8443): one self-signed certificate for 127.0.0.1 per JVM, which the local
// stand-in servers present and which this JVM is told to trust through its default trust store
// settings (javax.net.ssl.trustStore), so the app's own HTTPS clients need no change.
package com.dalvaria.stubs

import java.io.File
import java.security.KeyStore
import javax.net.ssl.SSLContext
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

object LocalTls {
    private val certificate: HeldCertificate by lazy {
        // Robolectric loads this object once per sandbox: the certificate is kept in a system
        // property, so that every sandbox of the JVM presents and trusts the same one.
        System.getProperty(PEM_PROPERTY)?.let { HeldCertificate.decode(it) } ?: HeldCertificate.Builder()
            .commonName("127.0.0.1")
            .addSubjectAlternativeName("127.0.0.1")
            .addSubjectAlternativeName("localhost")
            .build()
            .also { System.setProperty(PEM_PROPERTY, it.certificatePem() + it.privateKeyPkcs8Pem()) }
    }

    private const val PEM_PROPERTY = "dalvaria.stubs.localTls.pem"

    /** Server side: the SSLContext that presents the certificate. */
    val serverContext: SSLContext by lazy {
        HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()
    }

    /** Makes the certificate this JVM's only trusted one (loopback only) for clients built afterwards. */
    fun trustInThisJvm() = trustStore

    private val trustStore: File by lazy {
        val password = "stand-in"
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("local-stand-in", certificate.certificate)
        }
        val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, password.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        file
    }
}

/*
 * Tests SmaersSecurityApplication.testTlsConnection against a TLS server on the loopback address,
 * reached by changing the endpoint configuration. A successful handshake reports protocol and
 * certificate subject and sets the lifecycle state to CONNECTED_TLS. A non-matching pinned
 * fingerprint must fail the check and set OFFLINE_BUFFERED.
 */
package com.dalvaria.pos.compliance.smaers

import android.app.Application
import com.dalvaria.stubs.LocalTls
import java.net.InetAddress
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TLS check of the TSE endpoint, pointed at a local TLS server through the endpoint configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmaersTlsTest {
    /**
     * Port 0 picks a free port, read back through localPort; the backlog is 4.
     */
    private val server = (LocalTls.serverContext.serverSocketFactory
        .createServerSocket(0, 4, InetAddress.getByName("127.0.0.1")) as SSLServerSocket).also { s ->
        thread(isDaemon = true) {
            // Each connection is handshaken and then closed. runCatching keeps the loop alive when
            // a handshake fails, as it can in the pinning case. The loop ends once stop() closes
            // the socket.
            while (!s.isClosed) runCatching { (s.accept() as SSLSocket).use { it.startHandshake() } }
        }
    }

    @After
    fun stop() = server.close()

    @Test
    fun handshakeWithTheConfiguredEndpointAndPinMismatch() = runBlocking {
        LocalTls.trustInThisJvm()
        val app = SmaersSecurityApplication()
        // Only host and port change; the other settings keep their defaults.
        app.tlsConfig.updateConfig(SmaersTlsEndpointConfig(serverHost = "127.0.0.1", serverPort = server.localPort))
        val ok = app.testTlsConnection()
        assertTrue(ok.message, ok.isSuccess)
        assertTrue(ok.negotiatedProtocol in setOf("TLSv1.3", "TLSv1.2"))
        assertTrue(ok.serverCertificateSubject.contains("CN=127.0.0.1"))
        assertEquals(SmaersLifecycleState.CONNECTED_TLS, app.smaersState.value)

        // A pinned fingerprint that does not match the server's certificate fails the check.
        app.tlsConfig.updateConfig(app.tlsConfig.config.copy(serverCertPinnedSha256 = "AA".repeat(32)))
        val pinned = app.testTlsConnection()
        assertFalse(pinned.isSuccess)
        assertTrue(pinned.message.contains("Pinning"))
        assertEquals(SmaersLifecycleState.OFFLINE_BUFFERED, app.smaersState.value)
    }
}

/*
 * Checks LicenseManager against a LicenseServerStandIn over HTTP, with the server address read
 * from the store key "license.server". Activation normalises the key and sends it with the device
 * id; a refusal stores neither key nor token. Malformed input and a missing server are refused
 * before any request, and an unreachable server yields a connection message. A stored token whose
 * signature fails against the app's public key gives INVALID, and clear() returns to
 * NOT_ACTIVATED.
 */
package com.dalvaria.pos.license

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.LicenseServerStandIn
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenseManagerTest {
    private val store = InMemorySecretStore()
    private val server = LicenseServerStandIn()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The device id sent in each request and the id a stored token must name.
     */
    private val deviceId = DeviceIdentity.deviceId(app)

    /** As the app builds it (public key of DalvaRiaApp), with no built-in server address. */
    private fun manager() = LicenseManager(
        store, deviceId, DeviceIdentity.model(), "1.11.0", 15, APP_PUBLIC_KEY, "", OkHttpLicenseTransport(),
    )

    @After fun stop() = server.close()

    @Test
    fun activationAndCheckInAreRefusedByTheLicenceServer() = runBlocking {
        store.put("license.server", server.url)
        val license = manager()
        assertEquals(LicenseState.NOT_ACTIVATED, license.info.value.state)
        assertFalse(license.info.value.state.canWork)

        // Blank-separated lower-case input is sent as the upper-case, hyphen-joined key asserted
        // below.
        val result = license.activate(" gt abcde fghij klmno pqrst")
        assertEquals(LicenseServerStandIn.REFUSAL, result.exceptionOrNull()?.message)
        val (path, body) = server.requests.single()
        assertEquals("/api/v1/activate", path)
        assertEquals("GT-ABCDE-FGHIJ-KLMNO-PQRST", JSONObject(body).getString("license_key"))
        assertEquals(deviceId, JSONObject(body).getString("device_id"))
        assertNull(store.get("license.key"))
        assertNull(store.get("license.token"))

        // A key left from earlier: the check-in is refused as well and nothing unlocks.
        store.put("license.key", "GT-ABCDE-FGHIJ-KLMNO-PQRST")
        assertEquals(LicenseServerStandIn.REFUSAL, license.check().exceptionOrNull()?.message)
        assertEquals("/api/v1/check", server.requests.last().first)
        assertEquals(LicenseState.NOT_ACTIVATED, license.info.value.state)
        // Without a working licence, no check is due.
        assertFalse(license.isCheckDue())
    }

    @Test
    fun refusedBeforeAnyRequest() = runBlocking {
        val license = manager()
        // The missing server is reported before the key format is looked at.
        assertEquals("Kein Lizenzserver eingestellt.", license.activate("GT-ABCDE-FGHIJ-KLMNO-PQRST").exceptionOrNull()?.message)
        store.put("license.server", server.url)
        assertEquals("Der Lizenzschlüssel hat das Format GT-XXXXX-XXXXX-XXXXX-XXXXX.",
            license.activate("GT-1234").exceptionOrNull()?.message)
        assertEquals("Noch kein Lizenzschlüssel eingegeben.", license.check().exceptionOrNull()?.message)
        // None of the three refusals above sent a request.
        assertTrue(server.requests.isEmpty())
        // Nothing listens on port 1 of the loopback address, so the connection fails and is
        // reported as an unreachable server.
        store.put("license.server", "http://127.0.0.1:1")
        assertEquals("Lizenzserver nicht erreichbar. Bitte Internetverbindung prüfen.",
            license.activate("GT-ABCDE-FGHIJ-KLMNO-PQRST").exceptionOrNull()?.message)
    }

    @Test
    fun tokenWithoutValidSignatureNeverLetsTheTillWork() {
        // A stored token for this device, paid far ahead, but not signed by the licence server.
        val payload = JSONObject().put("dev", deviceId).put("lic", "GT-ABCDE-FGHIJ-KLMNO-PQRST")
            .put("paid_until", Long.MAX_VALUE).put("grace_until", Long.MAX_VALUE).put("offline_until", Long.MAX_VALUE)
        store.put("license.key", "GT-ABCDE-FGHIJ-KLMNO-PQRST")
        store.put("license.token", Base64.getEncoder().encodeToString(payload.toString().toByteArray()))
        // A signature of 72 bytes that does not verify against the payload; the far-future dates
        // above must not help.
        store.put("license.sig", Base64.getEncoder().encodeToString(ByteArray(72) { 1 }))
        val license = manager()
        // The state comes from the stored token at construction, without any request.
        val info = license.info.value
        assertEquals(LicenseState.INVALID, info.state)
        assertEquals("Die gespeicherte Lizenz ist beschädigt. Bitte erneut aktivieren.", info.message)
        assertFalse(info.state.canWork)
        assertFalse(license.isCheckDue())

        // Removing the local licence goes back to activation.
        license.clear()
        assertEquals(LicenseState.NOT_ACTIVATED, license.info.value.state)
    }

    companion object {
        /**
         * Public key used to verify the stored token's signature, passed to every manager the
         * tests build.
         */
        const val APP_PUBLIC_KEY =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1q6TbvXAmdaZW4T9EIpUpVor+Go2SYQuPgYaNAaRpb26Dp9jIAlsHQfHZRaQ1JT6qQsYULy/1p2sdA6tCtdPlQ=="
    }
}

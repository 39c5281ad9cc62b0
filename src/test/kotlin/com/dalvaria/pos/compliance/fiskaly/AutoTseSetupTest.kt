package com.dalvaria.pos.compliance.fiskaly

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.license.DeviceIdentity
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.license.OkHttpLicenseTransport
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.LicenseServerStandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TSE credentials from the licence server: the licence-server stand-in refuses them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoTseSetupTest {
    private val store = InMemorySecretStore()
    private val server = LicenseServerStandIn()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After fun stop() = server.close()

    /** As the app wires it: server from the licence manager (secret `license.server`), key from `license.key`. */
    private fun setup(): AutoTseSetup {
        val license = LicenseManager(store, DeviceIdentity.deviceId(app), DeviceIdentity.model(), "1.11.0", 15, "", "",
            OkHttpLicenseTransport())
        val client = OkHttpClient()
        return AutoTseSetup({ license.serverUrl }, { store.get("license.key") ?: "" }, DeviceIdentity.deviceId(app)) { url, headers, body ->
            val request = Request.Builder().url(url).apply { headers.forEach { (n, v) -> header(n, v) } }
                .post(body.toRequestBody()).build()
            client.newCall(request).execute().use { it.code to it.body?.string().orEmpty() }
        }
    }

    private fun fetch(s: AutoTseSetup) = assertThrows(AutoTseSetup.NotPossible::class.java) {
        s.fetch("Bistro Am Markt", "Marktplatz 1, 10115 Berlin", "12/345/67890", "")
    }

    @Test
    fun credentialsAreRefusedByTheLicenceServer() {
        store.put("license.server", server.url)
        val noLicence = fetch(setup())
        assertEquals("Zuerst die Lizenz aktivieren." to true, noLicence.message to noLicence.permanent)
        assertTrue(server.requests.isEmpty())

        // A key left from earlier reaches the server, which refuses for good.
        store.put("license.key", "GT-ABCDE-FGHIJ-KLMNO-PQRST")
        val refused = fetch(setup())
        assertEquals(LicenseServerStandIn.REFUSAL to true, refused.message to refused.permanent)
        val (path, body) = server.requests.single()
        assertEquals("/api/v1/tse/zugang", path)
        val sent = JSONObject(body)
        assertEquals(listOf("Marktplatz 1", "10115", "Berlin"), listOf(sent.getString("street"), sent.getString("zip"), sent.getString("town")))
    }
}

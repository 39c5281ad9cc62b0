/*
 * Checks StripeTapToPayService and TapToPayBackendClient against a backend served locally on the
 * port from BuildConfig.BACKEND_BASE_URL. The service's availability is worked out from
 * refreshStatus(), which fetches the account status from the backend and records it in the secret
 * store. onboardingUrl registers the business address. On the client side the tests cover
 * connection tokens and the creation and capture of PaymentIntents under idempotency keys. Before
 * each test the JVM trusts the local TLS certificate and Robolectric reports NFC as present and
 * enabled. The backend is closed after each test.
 */
package com.dalvaria.pos.payment.taptopay

import android.app.Application
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.BuildConfig
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.LocalTls
import com.dalvaria.stubs.TapToPayBackendStandIn
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

/**
 * Tap to Pay as far as it runs off a phone: availability and account status from the backend
 * (stand-in at BuildConfig.BACKEND_BASE_URL) and the backend calls for PaymentIntents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StripeTapToPayServiceTest {
    /**
     * Only the port of the configured base URL is used, so the backend listens exactly where the
     * client will connect.
     */
    private val backend = TapToPayBackendStandIn(URI(BuildConfig.BACKEND_BASE_URL).port)
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store = InMemorySecretStore()

    /** The JVM trusts the stand-in's self-signed certificate (the app's client stays as it is). */
    @Before
    fun trustBackendAndEnableNfc() {
        LocalTls.trustInThisJvm()
        // Declares NFC hardware, the NFC system feature and an enabled default adapter, so the
        // device reports NFC as ready.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    @After
    fun stop() {
        backend.close()
    }

    /**
     * A client with a fixed device token and device id, so it does not depend on
     * BuildConfig.MERCHANT_KEY the way the shipped wiring below does.
     */
    private fun client() = TapToPayBackendClient({ BuildConfig.BACKEND_BASE_URL }, { "device-token-1" }, "device-1")

    @Test
    fun availabilityFollowsLicenceAndAccountStatus() = runBlocking {
        // As built (no merchant key before the licence is activated) the backend is never asked.
        val shipped = StripeTapToPayService(app, TapToPayBackendClient({ BuildConfig.BACKEND_BASE_URL }, { BuildConfig.MERCHANT_KEY }, "device-1"), store)
        // With the shipped key provider refreshStatus fails, and availability then says card
        // payment waits for licence activation.
        assertTrue(shipped.refreshStatus().isFailure)
        assertEquals(TapToPayAvailability.Unavailable("Kartenzahlung ist erst nach Aktivierung der Lizenz möglich."), shipped.availability())

        val service = StripeTapToPayService(app, client(), store)
        val status = service.refreshStatus().getOrThrow()
        assertFalse(status.chargesEnabled)
        assertFalse(status.subscriptionActive)
        // refreshStatus keeps the charges flag in the store as the string "false" under
        // taptopay.charges_enabled.
        assertEquals("false", store.get("taptopay.charges_enabled"))
        // An account that cannot take charges yet makes availability Unavailable with an account
        // reason.
        assertTrue(service.availability().let { it is TapToPayAvailability.Unavailable && it.reason.startsWith("Stripe-Konto noch nicht") })

        backend.enableCharges()
        assertTrue(service.refreshStatus().getOrThrow().chargesEnabled)
        // With charges enabled, the missing business address becomes the reason. So the account is
        // reported before the address when both are lacking.
        assertTrue(service.availability().let { it is TapToPayAvailability.Unavailable && it.reason.startsWith("Betriebsadresse fehlt") })
    }

    @Test
    fun onboardingRegistersTheAddressAndLetsTapToPayRun() = runBlocking {
        val service = StripeTapToPayService(app, client(), store)
        // Onboarding sends the business name and address. The returned URL points at the backend's
        // onboarding page for a new acct_ account.
        val url = service.onboardingUrl("Bistro Am Markt", "Marktplatz 1", "10115", "Berlin").getOrThrow()
        assertTrue(url, url.startsWith("https://127.0.0.1:${backend.port}/onboarding/acct_"))
        val status = service.refreshStatus().getOrThrow()
        assertTrue(status.connected)
        assertFalse(status.addressMissing)
        // The location id from the status and the service's locationId must agree.
        assertEquals(status.locationId, service.locationId)
        // The address is registered but charges are still off, so Tap to Pay is not available yet.
        assertTrue(service.availability() is TapToPayAvailability.Unavailable)

        backend.enableCharges()
        service.refreshStatus().getOrThrow()
        assertEquals(TapToPayAvailability.Available, service.availability())
    }

    @Test
    fun paymentIntentIsCreatedAndCapturedThroughTheBackend() {
        val api = client()
        // Before charges are enabled the backend refuses to create an intent, and the client
        // raises an IOException carrying the backend's message.
        val refused = assertThrows(IOException::class.java) { api.createPaymentIntent(2240, "eur", "order-1", 5, "k1-create") }
        assertTrue(refused.message!!.contains("nicht für Kartenzahlungen freigeschaltet"))

        backend.enableCharges()
        assertTrue(api.fetchConnectionToken().startsWith("pst_"))
        // A new idempotency key is used after the refused one. The amount 2240 is in cents, so
        // 22.40 EUR.
        val created = api.createPaymentIntent(2240, "eur", "order-1", 5, "k2-create")
        assertEquals(2240L, created.amountCents)
        // Repeating the call with the same key k2-create returns the same intent id rather than a
        // second intent.
        assertEquals(created.id, api.createPaymentIntent(2240, "eur", "order-1", 5, "k2-create").id)
        // Capture before any card was presented is refused as not authorised.
        val notTapped = assertThrows(IOException::class.java) { api.capture(created.id, "k2-capture") }
        assertTrue(notTapped.message!!.contains("nicht autorisiert"))

        // Presents a card on the backend for this intent, with brand, last four digits and AID.
        backend.tapCard(created.id, "visa", "4242", "A0000000031010")
        val captured = api.capture(created.id, "k2-capture")
        assertEquals("succeeded", captured.status)
        assertEquals(2240L, captured.amountReceivedCents)
        assertEquals("4242", captured.last4)
        assertEquals("A0000000031010", captured.aid)
        // For the visa card presented above, the app name comes back as VISA.
        assertEquals("VISA", captured.appName)
        assertTrue(captured.chargeId!!.startsWith("ch_"))
    }
}

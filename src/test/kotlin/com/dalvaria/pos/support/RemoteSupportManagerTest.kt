/*
 * Drives RemoteSupportManager.pollOnce against a support backend at BuildConfig.BACKEND_BASE_URL.
 * SupportActions records each command it runs and returns text containing an e-mail address and an
 * IBAN. Each poll carries diagnostics, the remote-access flag and the current decision, and the
 * manager then handles any offered request or queued commands according to its SupportState. The
 * tests cover consent (accept, decline, end), the command whitelist, scrubbing of personal data
 * from request text and results, and the wait after a failed poll in runLoop.
 */
package com.dalvaria.pos.support

import android.app.Application
import com.dalvaria.pos.BuildConfig
import com.dalvaria.pos.license.LicenseTransport
import com.dalvaria.pos.license.OkHttpLicenseTransport
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.RemoteSupportBackendStandIn
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteSupportManagerTest {
    private val store = InMemorySecretStore()
    private val backend = RemoteSupportBackendStandIn(BuildConfig.BACKEND_BASE_URL)
    private val ran = mutableListOf<String>()
    /**
     * Records every command that reaches run, showing which ones passed the whitelist.
     */
    private val actions = object : SupportActions {
        override fun diagnostics(): JSONObject = JSONObject().put("model", "Testkasse")
        override suspend fun run(command: String): Pair<Boolean, String> {
            ran += command
            // The result text holds an e-mail address and an IBAN, so scrubbing of results can be
            // checked.
            return true to "Drucker Bar: Kontakt max@example.de, IBAN DE89 3704 0044 0532 0130 00"
        }
    }
    // As the app wires it: backend from BuildConfig, licence key from the store.
    private val support = RemoteSupportManager(
        store, "geraet-1", { store.get("license.key") }, { BuildConfig.BACKEND_BASE_URL },
        OkHttpLicenseTransport(), actions,
    )

    @After fun stop() = backend.close()

    @Test
    fun consentThenOnlyWhitelistedCommandsRunAndResultsAreScrubbed() = runBlocking {
        // Without a licence key nothing is sent.
        assertEquals(RemoteSupportManager.IDLE_MS, support.pollOnce())
        // With no licence key, pollOnce returned IDLE_MS without posting, so the backend saw no
        // poll.
        assertTrue(backend.polls.isEmpty())
        store.put("license.key", "GT-ABCDE-FGHIJ-KLMNO-PQRST")

        backend.queueCommand("testdruck")
        // The third argument is 200, while the state below shows 120, so the offered value is
        // reduced to 120.
        backend.offerRequest(7, "Drucker prüfen für max@example.de", 200)
        // testdruck is handled while no session is active, so result id 1 carries the not-allowed
        // message.
        support.pollOnce()
        // The e-mail address in the request text is replaced by [E-Mail] before it reaches the
        // state.
        assertEquals(SupportState.Request(7, "Drucker prüfen für [E-Mail]", 120), support.state.value)
        assertEquals("Testkasse", backend.polls.last().getJSONObject("diag").getString("model"))

        support.accept()
        assertTrue(support.state.value is SupportState.Active)
        backend.queueCommand("protokoll")
        backend.queueCommand("rm -rf /")
        // protokoll runs, while rm -rf / is rejected without reaching run; these become result ids
        // 2 and 3.
        support.pollOnce()
        // The poll reports the accepted session as zugelassen.
        assertEquals("zugelassen", backend.polls.last().getString("decision"))
        assertEquals(listOf("protokoll"), ran)

        support.end()
        assertEquals(SupportState.Idle, support.state.value)
        support.pollOnce()
        assertEquals("beendet", backend.polls.last().getString("decision"))
        // A session ended at the till never starts again, even if offered again.
        backend.offerRequest(7, "nochmal", 30)
        // Request id 7 is offered again, and the state must stay Idle.
        support.pollOnce()
        assertEquals(SupportState.Idle, support.state.value)

        // Results are keyed by their command id, 1 to 3 in the order queued.
        val results = backend.results.associate { it.getLong("id") to it }
        assertEquals("Fernwartung an der Kasse nicht zugelassen.", results.getValue(1).getString("message"))
        assertTrue(results.getValue(2).getBoolean("ok"))
        assertEquals("Drucker Bar: Kontakt [E-Mail], IBAN [IBAN]", results.getValue(2).getString("message"))
        assertEquals("Befehl nicht erlaubt.", results.getValue(3).getString("message"))
    }

    @Test
    fun declineAndSwitchingOffDiagnosticsAndRemoteAccess() = runBlocking {
        store.put("license.key", "GT-ABCDE-FGHIJ-KLMNO-PQRST")
        backend.offerRequest(8, "", 30)
        support.pollOnce()
        // decline drops the request and returns to Idle, and the next poll reports abgelehnt.
        support.decline()
        assertEquals(SupportState.Idle, support.state.value)
        // With diagnostics off, the poll sends diag_enabled false and leaves out the values from
        // actions.
        support.diagnosticsEnabled = false
        support.pollOnce()
        val poll = backend.polls.last()
        assertEquals("abgelehnt", poll.getString("decision"))
        assertFalse(poll.getJSONObject("diag").getBoolean("diag_enabled"))
        assertFalse(poll.getJSONObject("diag").has("model"))

        // With remote access switched off, a new request is not shown.
        support.remoteAllowed = false
        // With remoteAllowed false, the flag goes out with the poll and an offered request leaves
        // the state Idle.
        backend.offerRequest(9, "Prüfung", 30)
        support.pollOnce()
        assertFalse(backend.polls.last().getBoolean("remote_allowed"))
        assertEquals(SupportState.Idle, support.state.value)
    }

    @Test
    fun aFailedPollAfterAWakeUpWaitsBeforeTheNextPoll() {
        store.put("license.key", "GT-ABCDE-FGHIJ-KLMNO-PQRST")
        val posts = AtomicInteger()
        val down = object : LicenseTransport {
            // Counts every post and answers 503 with an empty body.
            override fun post(url: String, body: String): Pair<Int, String> { posts.incrementAndGet(); return 503 to "" }
        }
        val offline = RemoteSupportManager(store, "geraet-1", { store.get("license.key") }, { BuildConfig.BACKEND_BASE_URL }, down, actions)
        // Switching remote access on wakes the loop; the server then answers 503.
        offline.remoteAllowed = true
        // Runs runLoop on a background dispatcher for 1.5 s, then cancels it.
        val loop = CoroutineScope(Dispatchers.Default).launch { offline.runLoop() }
        Thread.sleep(1_500)
        loop.cancel()
        // Exactly one post within 1.5 s: after the 503 the loop waits longer than that before
        // polling again.
        assertEquals(1, posts.get())
    }
}

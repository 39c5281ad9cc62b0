/*
 * Checks that DiagnosticsManager writes a licence snapshot and the last crash as JSON strings into
 * a secret store, and mirrors both into SupportLog. The licence is saved by enum name together
 * with a can_work flag. The crash keeps the exception class name, a masked message and a non-empty
 * stack. SupportLog is read after both calls, so its recent errors and its dump must already hold
 * the German lines.
 */
package com.dalvaria.pos.diagnostics

import android.app.Application
import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.license.LicenseState
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.pos.support.SupportLog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiagnosticsManagerTest {
    @Test
    fun licenceSnapshotAndLastCrashAreKeptForSupport() {
        val store = InMemorySecretStore()
        DiagnosticsManager.recordLicenseSnapshot(store, LicenseInfo(LicenseState.EXPIRED, message = "Das Abo ist abgelaufen."))
        val snapshot = JSONObject(store.get(DiagnosticsManager.K_LICENSE)!!)
        assertEquals("EXPIRED", snapshot.getString("state"))
        assertEquals(false, snapshot.getBoolean("can_work"))

        // The message contains an e-mail address, which must appear as "[E-Mail]" both in the
        // stored JSON and in the support log line.
        DiagnosticsManager.recordLastCrash(store, IllegalStateException("Bon für gast@example.de"))
        val crash = JSONObject(store.get(DiagnosticsManager.K_LAST_CRASH)!!)
        assertEquals("java.lang.IllegalStateException", crash.getString("type"))
        assertEquals("Bon für [E-Mail]", crash.getString("message"))
        assertTrue(crash.getJSONArray("stack").length() > 0)
        assertTrue(SupportLog.recentErrors().first().endsWith("Absturz: IllegalStateException: Bon für [E-Mail]"))
        assertTrue(SupportLog.dump().contains("Lizenz: Status: Abgelaufen"))
    }
}

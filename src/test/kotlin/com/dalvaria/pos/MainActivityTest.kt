/*
 * Runs the app from MainActivity on with Compose UI tests: the gate (first setup, login, licence
 * activation) and the shell with its tabs, More menu, operating mode and lock. Rule order matters:
 * TestName comes first so StartedApp can choose preset settings by test name, then StartedApp
 * starts the app, and only then does the compose rule launch MainActivity. Most tests go through
 * the gate by tapping tagged nodes; showShell instead sets PosShell as the content directly for a
 * logged-in owner. The licence server and a network printer are opened per test and closed after
 * it.
 */
package com.dalvaria.pos

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.dalvaria.pos.auth.AccountAuthManager.Companion.hashPassword
import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.license.LicenseState
import com.dalvaria.pos.ui.adaptive.ProvideScreenInfo
import com.dalvaria.pos.ui.screens.StartedApp
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.LicenseServerStandIn
import com.dalvaria.stubs.NetworkPrinterStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The program from MainActivity on: the gate (setup, login, licence) and the shell with its tabs, More menu and lock. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h900dp")
@LazyApplication(LazyLoad.ON)
class MainActivityTest {
    /**
     * Local licence server; its requests are checked after the key is activated.
     */
    private val licence = LicenseServerStandIn()
    /**
     * One network printer server, used by both preset printers.
     */
    private val printer = NetworkPrinterStandIn()
    /**
     * Connection fields shared by both printers below.
     */
    private val lan = JSONObject().put("type", "NETWORK_LAN").put("address", printer.address)
    /**
     * Each printer starts from a fresh copy of lan through toString, so putting id, name and
     * station on one does not change the other.
     */
    private val printers = JSONArray().put(JSONObject(lan.toString()).put("id", "p1").put("name", "Küche").put("station", "KITCHEN"))
        .put(JSONObject(lan.toString()).put("id", "p2").put("name", "Bon").put("station", "RECEIPT"))
    /**
     * Must run before StartedApp, which reads the method name.
     */
    @get:Rule(order = -1) val test = TestName()
    /**
     * Tests whose names start with service get the preset accounts and a broken licence; all
     * others get the licence server URL and the two printers.
     */
    @get:Rule(order = 0) val started = StartedApp {
        if (test.methodName.startsWith("service")) serviceAndOwnerWithBrokenLicence()
        else arrayOf("license.server" to licence.url, "printers.v2" to printers.toString())
    }
    /**
     * Launched after the app is started, so MainActivity finds it set up.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Closes both servers even when a test fails.
     */
    @After fun close() { licence.close(); printer.close() }

    /**
     * Types into the node with this test tag.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextInput(text)
    /**
     * Fails unless exactly one node shows this exact text.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /** Taps a tagged node; the entries of the More menu are scrolled to first. */
    private fun tap(tag: String) = compose.onNodeWithTag(tag).apply { if (tag.startsWith("more_")) performScrollTo() }.performClick()
    /**
     * Matches on part of the text and takes the first match, so a text shown more than once does
     * not fail.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().assertExists()
    /**
     * Exact text only, unlike shows.
     */
    private fun absent(text: String) = compose.onNodeWithText(text).assertDoesNotExist()
    /**
     * Fills both login fields and taps the login button.
     */
    private fun login(user: String, password: String) {
        type("input_login_user", user); type("input_login_password", password); tap("btn_login")
    }

    /** The shell as the gate composes it for a logged-in user with a licence that works (not locked, not the service account). */
    private fun showShell() {
        // The owner account exists, so the app is no longer in first setup.
        started.app.accountAuthManager.createOwnerAccount("inhaber", "Kasse2024sicher", "Ida Lind", "Café Lind")
        // setContent must run on the UI thread.
        compose.runOnUiThread {
            // Screen info and theme wrap PosShell as they would around the real content.
            compose.activity.setContent { ProvideScreenInfo { DalvaRiaPOSTheme { PosShell(false, LicenseInfo(LicenseState.ACTIVE), false) } } }
        }
    }

    /**
     * Goes from setup through login to licence activation.
     */
    @Test
    fun firstStartSetsUpTheOwnerWhoLogsInAndTheLicenceServerRefusesTheKey() {
        // With no preset accounts, the app opens on the setup.
        shows("Einrichtung")
        // While only the service account exists, the login offers the way back to the setup.
        tap("btn_setup_to_login"); click("Zurück zur Einrichtung")
        compose.onNodeWithText("Ihr Name").performTextInput("Ida Lind")
        compose.onNodeWithText("Name des Betriebs").performTextInput("Café Lind")
        compose.onNodeWithText("Anmeldename").performTextInput("inhaber")
        // Password and repeat must match for the account to be created.
        type("input_setup_password", "Kasse2024sicher"); type("input_setup_repeat", "Kasse2024sicher")
        // Creating the owner leads to the login.
        tap("btn_setup_create")
        // The owner now exists and signs in; there is no way back to the setup.
        compose.onNodeWithTag("btn_login").assertExists()
        // Once an owner exists, the login no longer offers the way back to the setup.
        absent("Zurück zur Einrichtung")
        login("inhaber", "Kasse2024sicher")
        // A fresh owner has no licence, so the activation screen follows the login.
        shows("Lizenz aktivieren")
        // The key is typed in lowercase with spaces.
        type("input_license_key", "gt aaaaa bbbbb ccccc ddddd")
        tap("btn_license_activate")
        // Activation is asynchronous; the test first waits for the request, then for the refusal
        // text.
        compose.waitUntil(10_000) { licence.requests.isNotEmpty() }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(LicenseServerStandIn.REFUSAL)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("/api/v1/activate", licence.requests.single().first)
        // The typed key is sent upper-cased, with the groups joined by dashes.
        assertEquals("GT-AAAAA-BBBBB-CCCCC-DDDDD", JSONObject(licence.requests.single().second).getString("license_key"))
        // A refused activation leaves the state at NOT_ACTIVATED.
        assertEquals(LicenseState.NOT_ACTIVATED, started.app.licenseManager.info.value.state)
    }

    /** The service account and an owner with known passwords; a stored licence that is no licence. */
    private fun serviceAndOwnerWithBrokenLicence(): Array<Pair<String, String>> {
        // Builds a stored account record with the password hashed by the app's hashPassword; both
        // accounts get the ADMIN role.
        fun account(id: String, name: String, password: String) = JSONObject().put("id", id).put("email", name)
            .put("passwordHash", hashPassword(password, 1000)).put("role", "ADMIN")
        return arrayOf(
            "auth.accounts.v1" to JSONArray().put(account("ACC-OWNER", "docadmin", "Service2024geheim"))
                .put(account("ACC-1", "inhaber", "Kasse2024sicher")).toString(),
            "license.token" to "kaputt", "license.sig" to "kaputt",
        )
    }

    /**
     * Starts with the service preset because its name begins with service.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun serviceAccountWorksWithoutLicenceAndAnOwnerWithABrokenLicenceKeepsOnlyReceipts() {
        // The service account goes straight past the licence activation.
        login("docadmin", "Service2024geheim")
        // The service account skips the activation and has every tab; the banner names its access.
        shows("Service-Zugang · Lizenz: Ungültig")
        // The tables tab exists for the service account.
        compose.onNodeWithTag("nav_tables").assertExists()
        tap("nav_more"); tap("more_logout")
        // The dialog button is chosen over the More menu entry with the same text by requiring a
        // dialog ancestor.
        compose.onNode(hasText("Abmelden") and hasAnyAncestor(isDialog())).performClick()
        // Logging out clears the authentication.
        assertFalse(started.app.accountAuthManager.isAuthenticated.value)

        login("inhaber", "Kasse2024sicher")
        // The owner sees the damaged-licence message.
        shows("Die gespeicherte Lizenz ist beschädigt")
        // With a broken licence only the receipts journal is shown, and the tables tab is gone.
        compose.onNodeWithTag("screen_tse_journal").assertExists()
        compose.onNodeWithTag("nav_tables").assertDoesNotExist()
        tap("nav_more")
        // Management entries are hidden from the More menu.
        listOf("Artikel & Kategorien", "Raumplan", "Personal").forEach(::absent)
        // The licence entry is still reachable so the licence can be checked again.
        tap("more_license")
        shows("Jetzt prüfen")
    }

    /**
     * Walks every tab and More entry and checks a text from the screen or dialog it opens.
     */
    @Test
    fun eachTabAndEachMoreEntryReachesItsScreenOrDialog() {
        showShell()
        // Each bottom tab shows its own screen.
        mapOf("nav_tables" to "Tische im Raum-Konfigurator anlegen", "nav_order_taking" to "Tisch scannen",
            "nav_checkout" to "Gesamtbetrag", "nav_receipts" to "DSFinV-K", "nav_more" to "Verwaltung",
        ).forEach { (tab, text) -> tap(tab); shows(text) }
        // These More entries open full screens, so the test returns through nav_more after each.
        mapOf("more_inventory" to "Neuer Artikel", "more_rooms" to "Tisch hinzufügen",
            "more_stats" to "7 Tage", "more_backup" to "Server-Abgleich",
        ).forEach { (entry, text) -> tap(entry); shows(text); tap("nav_more") }
        // These entries open dialogs, which are closed through their Schließen button.
        mapOf("more_printers" to "Drucker hinzufügen", "more_license" to "Jetzt prüfen", "more_staff" to "eigenen PIN",
            "more_business" to "sind Pflicht", "more_tse" to "TSE",
        ).forEach { (entry, text) ->
            tap(entry); shows(text)
            compose.onNodeWithContentDescription("Schließen").performClick()
        }
        // The password dialog is closed through Abbrechen.
        tap("more_password"); shows("Kennwort ändern"); click("Abbrechen")
        // Operating mode: club mode with its counter tab.
        tap("more_mode"); compose.onNodeWithTag("mode_club").performClick(); tap("btn_mode_save")
        // Saving set clubMode in the app.
        assertTrue(started.app.clubMode.value)
        // Club mode has its own counter tab with the direct add button.
        tap("nav_club"); compose.onNodeWithTag("btn_direct_add").assertExists()
        // The tables tab disappears in club mode.
        compose.onNodeWithTag("nav_tables").assertDoesNotExist()
        tap("nav_more"); tap("more_logout")
        compose.onNode(hasText("Abmelden") and hasAnyAncestor(isDialog())).performClick()
        // Logging out from the More menu clears the authentication.
        assertFalse(started.app.accountAuthManager.isAuthenticated.value)
    }

    /**
     * Tests unlocking the till by staff PIN and the owner password, and switching waiters.
     */
    @Test
    fun lockedTillOpensWithAStaffPinButNotWithAWrongPinOrAnEmptyPasswordAndAWaiterCannotSwitchToAPinlessOne() {
        // The session holds the lock state and the current waiter.
        val session = started.app.sessionManager
        // A waiter with a PIN; getOrThrow fails the test if adding fails.
        val kim = session.addStaff("Kim", "2580", UserRole.SERVICE_WAITER).getOrThrow()
        showShell()
        // Locks the till from the More menu.
        tap("nav_more"); tap("btn_lock")
        shows("Kasse gesperrt")
        // Taps each digit key, then OK.
        fun pin(digits: String) = (digits.map { "$it" } + "OK").forEach { compose.onNodeWithTag("pin_key_$it").performClick() }
        // A PIN no staff member has.
        pin("1357")
        shows("Falsche PIN")
        // Taps C four times before switching to the password unlock.
        repeat(4) { compose.onNodeWithTag("pin_key_C").performClick() }
        click("Inhaber: mit Passwort entsperren")
        // Unlocking without typing a password.
        tap("btn_unlock_password")
        shows("Passwort falsch.")
        // Both failed attempts leave the till locked.
        assertTrue(session.isLocked.value)
        click("Stattdessen mit PIN entsperren")
        // The added waiter's PIN unlocks the till.
        pin("2580")
        assertFalse(session.isLocked.value)
        // The PIN also makes its owner the current waiter.
        assertEquals(kim.id, session.currentWaiter.value.id)
        absent("Kasse gesperrt")
        // The waiter does not see the management area.
        absent("Verwaltung")
        // Kim may not switch to the owner's waiter, which has no PIN.
        tap("chip_current_waiter"); click("DocAdmin")
        // Switching to a waiter without a PIN is refused.
        shows("DocAdmin hat noch keine PIN.")
        // The current waiter is unchanged.
        assertEquals(kim.id, session.currentWaiter.value.id)
    }
}

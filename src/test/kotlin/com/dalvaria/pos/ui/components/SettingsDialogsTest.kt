/*
 * Drives each settings dialog of the More menu in a running app and checks what it shows and what
 * the app's managers and stores hold afterwards. Each test calls open, which builds the dialog
 * from the app's managers inside a newly launched ComponentActivity, and stop closes that activity
 * and the app after every test. Steps are found by test tags or visible German texts. Results
 * arrive asynchronously, so shows polls for a text before the test checks state. Local servers for
 * printing, signing and licensing are opened with use, so each one closes when its test returns.
 */
package com.dalvaria.pos.ui.components

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.data.model.PrinterConnectionType.NETWORK_LAN
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.startApp
import com.dalvaria.pos.stop
import com.dalvaria.pos.ui.screens.support.RemoteSupportSettings
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.FiskalySignDeStandIn
import com.dalvaria.stubs.LicenseServerStandIn
import com.dalvaria.stubs.NetworkPrinterStandIn
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The settings dialogs of the More menu, each driven in the started app (a tablet-sized window, so panels fit unscrolled). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h1600dp")
@LazyApplication(LazyLoad.ON)
class SettingsDialogsTest {
    /**
     * The empty rule owns no activity: open launches its own through ActivityScenario, and the
     * rule only finds and drives the content set there.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Both are nullable so stop can skip them with safe calls when a test fails before open has
     * run.
     */
    private var app: DalvaRiaApp? = null
    private var screen: ActivityScenario<ComponentActivity>? = null

    /**
     * The activity is closed before the app is stopped; each call is skipped if its value was
     * never set.
     */
    @After fun stop() { screen?.close(); app?.stop() }

    /** Starts the app with [settings], signs the owner in when [owner], and shows [content]. */
    private fun open(vararg settings: Pair<String, String>, owner: Boolean = true, content: @Composable (DalvaRiaApp) -> Unit): DalvaRiaApp {
        // The started app is kept both locally and in the field; the field is what stop uses.
        val app = startApp(*settings).also { app = it }
        // getOrThrow fails the test at once if the owner account cannot be created, instead of
        // showing a dialog with no owner.
        if (owner) app.accountAuthManager.createOwnerAccount("inhaber", PW, "Ida Lind", "Café Lind").getOrThrow()
        // onActivity runs on the main thread with the launched activity; the content lambda
        // receives the app so the dialog can be built from its managers.
        screen = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { DalvaRiaPOSTheme { content(app) } }
        }
        return app
    }

    /**
     * Waits up to 5000 ms for at least one node whose text matches exactly. waitUntil throws on
     * timeout, so a missing text fails the test.
     */
    private fun shows(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * performTextReplacement overwrites the whole field, so a second call on the same tag replaces
     * the earlier text instead of appending to it.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextReplacement(text)

    @Test
    fun lanPrinterIsAddedTestPrintedRoutedMadeDefaultReprintedAndDeleted() = NetworkPrinterStandIn().use { pr ->
        val app = open { PrinterManagementDialog(it.printerRoutingManager) {} }
        // The category defaults to the BAR station, so before any mapping its routing shows as
        // automatic.
        val router = app.printerRoutingManager
        val drinks = app.inventoryManager.addCategory("Getränke", defaultStation = Station.BAR)
        // A printer already exists before the dialog is used, so the list checks compare against
        // its id.
        val first = router.addCustomPrinter("Küche", Station.KITCHEN, NETWORK_LAN, "127.0.0.1:1")

        compose.onNodeWithTag("btn_add_printer").performClick()
        type("input_printer_name", "Theke 1")
        // The port "x" is not a number. Saving shows the port error and adds nothing, and the next
        // assertion checks that only the first printer is listed.
        type("input_printer_address", "127.0.0.1:x")
        compose.onNodeWithTag("btn_save_printer").performClick()
        shows("Ungültiger Port in \"127.0.0.1:x\"")
        assertEquals(listOf(first.id), router.printers.value.map { it.id })
        type("input_printer_address", pr.address)
        compose.onNodeWithTag("btn_save_printer").performClick()
        // Lets the save finish before printers.value is read.
        compose.waitForIdle()
        val bar = router.printers.value.single { it.name == "Theke 1" }
        // A printer added through the dialog keeps the entered address and is not the fallback
        // printer.
        assertEquals(pr.address to false, bar.targetAddress to bar.isFallbackPrinter)

        // Two printers are listed, each with a Test button; index 1 picks the second one, Theke 1.
        compose.onAllNodesWithText("Test")[1].performClick()
        // awaitPrinted(1) waits for one job, whose text must name the printer it was sent to.
        assertTrue(pr.awaitPrinted(1).single().contains("Drucker: Theke 1"))
        compose.onNodeWithText("Als Standard").performClick()
        // Exactly one printer is the fallback after the click, and it is the new one.
        assertEquals(listOf(bar.id), router.printers.value.filter { it.isFallbackPrinter }.map { it.id })

        compose.onNodeWithText("Zuordnung").performClick()
        // The category still follows its BAR default, shown as "Automatisch (label)". Choosing
        // Theke 1 stores a fixed mapping from the category id to that printer's id.
        compose.onNodeWithText("Automatisch (${Station.BAR.label})").performClick()
        compose.onNodeWithText("Theke 1").performClick()
        assertEquals(bar.id, router.categoryPrinterMap.value[drinks.id])

        compose.onNodeWithText("Aufträge").performClick()
        // The reprint is a second job on the same printer and must carry the copy marker; index 1
        // is that second job.
        compose.onNodeWithText("Nochmal drucken").performClick()
        assertTrue(pr.awaitPrinted(2)[1].contains("*** KOPIE ***"))

        // Several nodes may read "Drucker"; requiring a click action picks the one that switches
        // back to the printer list.
        compose.onNode(hasText("Drucker") and hasClickAction()).performClick()
        // Index 1 again targets the second row, Theke 1.
        compose.onAllNodesWithText("Löschen")[1].performClick()
        assertEquals(listOf(first.id), router.printers.value.map { it.id })
        // Deleting the printer also drops the category mapping that pointed at it, so the map ends
        // up empty.
        assertEquals(emptyMap<String, String>(), router.categoryPrinterMap.value)
    }

    @Test
    fun staffMemberIsAddedWithRoleAndPinEditedAndRemoved() {
        // open signs the owner in by default, and the session manager holds the staff list the
        // dialog edits.
        val session = open { StaffManagementDialog {} }.sessionManager
        compose.onNodeWithTag("btn_add_staff").performClick()
        type("input_staff_name", "Mia")
        compose.onNodeWithText(UserRole.SERVICE_WAITER.title).performClick()
        // Two roles are clicked in turn, and the saved member has the last one chosen.
        compose.onNodeWithText(UserRole.BAR_MANAGER.title).performClick()
        // Three digits is one too few, so saving is refused with the PIN message.
        type("input_staff_pin", "123")
        compose.onNodeWithTag("btn_save_staff").performClick()
        shows("Die PIN muss aus 4 bis 6 Ziffern bestehen.")
        // The list still holds only the one entry it had before the save attempt.
        assertEquals(1, session.staffList.value.size)
        // performTextInput appends, turning "123" into "1237", four digits, which is accepted.
        compose.onNodeWithTag("input_staff_pin").performTextInput("7")
        compose.onNodeWithTag("btn_save_staff").performClick()
        val mia = session.staffList.value.single { it.name == "Mia" }
        assertEquals(UserRole.BAR_MANAGER, mia.role)
        // The stored pin is checked with verifyPassword rather than compared with the entered
        // digits as text.
        assertTrue(AccountAuthManager.verifyPassword("1237", mia.pin))

        // Index 1 is the edit button of the second row, Mia.
        compose.onAllNodesWithText("Bearbeiten")[1].performClick()
        type("input_staff_name", "Mia Kern")
        compose.onNodeWithTag("btn_save_staff").performClick()
        assertEquals("Mia Kern", session.staffList.value.single { it.id == mia.id }.name)

        // onNodeWithText needs a single match, so exactly one remove button is on screen at this
        // point.
        compose.onNodeWithText("Entfernen").performClick()
        assertFalse(session.staffList.value.any { it.id == mia.id })
    }

    @Test
    fun tseIsConnectedExportedAndItsPukShownWhileAutomaticSetupIsRefused() =
        FiskalySignDeStandIn().use { signDe -> LicenseServerStandIn().use { licence ->
            val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
            // signDe now knows TSS tss-7 with these keys and this PUK; the manual connect below
            // uses the same id and PUK.
            signDe.tss["tss-7"] = FiskalySignDeStandIn.Tss("tss-7", keys, "5550001111")
            // The settings point the signing and licence URLs at the local servers and preset the
            // licence and merchant data.
            val app = open(
                "fiskaly.base_url" to signDe.url, "license.server" to licence.url,
                "license.key" to "GT-ABCDE-FGHIJ-KLMNO-PQRST", "merchant.name" to "Bistro Am Markt",
                "merchant.address" to "Marktplatz 1, 10115 Berlin", "merchant.taxNumber" to "12/345/67890",
            ) { TseConnectionDialog {} }
            shows("Nicht eingerichtet. Ohne TSE darf die Kasse in Deutschland nicht im Echtbetrieb genutzt werden.")

            compose.onNodeWithTag("btn_tse_auto").performClick()
            shows(LicenseServerStandIn.REFUSAL)
            // Automatic setup sends exactly one request to the licence server, on this path, and
            // shows its refusal.
            assertEquals("/api/v1/tse/zugang", licence.requests.single().first)

            type("input_tse_key", "test_key")
            type("input_tse_secret", "test_secret")
            type("input_tse_tss_id", "tss-7")
            type("input_tse_puk", "5550001111")
            compose.onNodeWithTag("btn_tse_connect").performClick()
            shows("TSE ist eingerichtet und verbunden.")
            shows("Verbunden. Jede Zahlung wird von der Cloud-TSE signiert.")
            // After the manual connect the TSS in signDe is in state INITIALIZED.
            assertEquals("INITIALIZED", signDe.tss.getValue("tss-7").state)

            compose.onNodeWithText("TAR exportieren").performClick()
            // Polls with peek, which does not consume the request, until the app has asked for a
            // document to be created.
            compose.waitUntil(5_000) { var asked = false; screen!!.onActivity { asked = shadowOf(it).peekNextStartedActivityForResult() != null }; asked }
            val saved = ByteArrayOutputStream()
            screen!!.onActivity {
                val uri = Uri.parse("content://export/tse.tar")
                // Registers saved as the stream behind the URI, so whatever the app writes there
                // can be inspected.
                shadowOf(it.contentResolver).registerOutputStream(uri, saved)
                // Reading nextStartedActivityForResult consumes the request that was only peeked
                // at above.
                val request = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
                // Answers the request with RESULT_OK and the URI, which makes the app write its
                // export into saved.
                shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
            }
            shows("TSE-Export gespeichert.")
            // ISO_8859_1 maps each byte to one character, so the archive bytes survive decoding;
            // an entry named info.csv must appear in them.
            assertTrue(String(saved.toByteArray(), Charsets.ISO_8859_1).contains("info.csv"))

            compose.onNodeWithText("PUK anzeigen").performClick()
            // "Passwort" is the label of the field in the confirmation prompt; the PUK is shown
            // only after the account password is confirmed.
            compose.onNodeWithText("Passwort").performTextInput("falsch")
            compose.onNodeWithText("Bestätigen").performClick()
            shows("Passwort falsch.")
            compose.onNodeWithText("Passwort").performTextReplacement(PW)
            compose.onNodeWithText("Bestätigen").performClick()
            shows("5550001111")
            // The PUK shown is the one stored when the TSE was connected.
            assertEquals("5550001111", app.cloudTseManager.storedAdminPuk())
        } }

    @Test
    fun businessDataAreKeptInTheMerchantProfile() {
        val app = open { BusinessDataDialog {} }
        type("input_business_name", "Bistro Am Markt")
        compose.onNodeWithTag("btn_save_business").performClick()
        // A name alone is not saved: the address is required.
        shows("Bitte die Anschrift eingeben.")
        type("input_business_address", "Marktplatz 1, 10115 Berlin")
        compose.onNodeWithText("Steuernummer").performTextInput("12/345/67890")
        // The VAT id is entered in lower case; the expected list shows it stored upper-cased.
        compose.onNodeWithText("USt-IdNr.").performTextInput("de123456789")
        compose.onNodeWithTag("btn_save_business").performClick()
        shows("Gespeichert.")
        val profile = MerchantProfile.run { listOf(businessName, businessAddress, taxNumber, vatId) }
        assertEquals(listOf("Bistro Am Markt", "Marktplatz 1, 10115 Berlin", "12/345/67890", "DE123456789"), profile)
        // The same four values are also kept in the secret store under merchant.name,
        // merchant.address, merchant.taxNumber and merchant.vatId.
        assertEquals(profile, listOf("name", "address", "taxNumber", "vatId").map { app.secretStore.get("merchant.$it") })
    }

    @Test
    fun weakPasswordIsRefusedByThePolicyAndAGoodOneReplacesTheOld() {
        val auth = open { ChangePasswordDialog {} }.accountAuthManager
        type("input_pw_current", PW)
        type("input_pw_new", "kurz1")
        type("input_pw_repeat", "kurz1")
        compose.onNodeWithTag("btn_pw_save").performClick()
        // The expected error comes from passwordPolicyError itself, which returns a non-null text
        // for "kurz1", so the test follows the policy's wording.
        shows(AccountAuthManager.passwordPolicyError("kurz1")!!)
        type("input_pw_new", "NeuesPasswort99")
        type("input_pw_repeat", "NeuesPasswort99")
        compose.onNodeWithTag("btn_pw_save").performClick()
        shows("Das Passwort wurde geändert. Ab jetzt gilt nur noch das neue.")
        // The current password now verifies as the new one.
        assertTrue(auth.verifyCurrentPassword("NeuesPasswort99"))
    }

    @Test
    fun onlyTheOwnerSwitchesDiagnosticsAndRemoteRequests() {
        // No owner account exists yet, so the support settings are shown read-only.
        val app = open(owner = false) { RemoteSupportSettings(it.remoteSupport) }
        val support = app.remoteSupport
        compose.onNodeWithTag("switch_support_diag").assertIsNotEnabled()
        shows("Nur ein Inhaber-Konto kann diese Einstellungen ändern.")

        // The owner is created while the panel is shown, and the switches become enabled without
        // reopening it.
        app.accountAuthManager.createOwnerAccount("inhaber", PW, "Ida Lind", "Café Lind").getOrThrow()
        compose.onNodeWithTag("switch_support_diag").assertIsEnabled().performClick()
        compose.onNodeWithTag("switch_support_remote").performClick()
        // After one click on each switch, both flags read false.
        assertEquals(false to false, support.diagnosticsEnabled to support.remoteAllowed)
        compose.onNodeWithTag("switch_support_diag").performClick()
        // One more click on the diagnostics switch turns diagnostics on again, and remote access
        // stays off.
        assertEquals(true to false, support.diagnosticsEnabled to support.remoteAllowed)
    }

    private companion object {
        /**
         * Owner password used both by open and by the tests that re-enter it.
         */
        const val PW = "Kasse2024sicher"
    }
}

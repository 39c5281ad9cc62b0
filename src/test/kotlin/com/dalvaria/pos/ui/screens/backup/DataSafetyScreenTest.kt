/*
 * Drives the data safety screen against a local sync server, signing service and cloud backend.
 * StartedApp, at rule order 0, starts the app with settings pointing at these servers and with the
 * backup password pw, before the compose rule creates its activity. show sets the screen's content
 * with a DocumentPicker, so export and import read and write real files in dir. After each test,
 * close shuts the servers and deletes dir.
 */
package com.dalvaria.pos.ui.screens.backup

import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalvaria.pos.BuildConfig
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.printing.eventually
import com.dalvaria.pos.ui.screens.DocumentPicker
import com.dalvaria.pos.ui.screens.StartedApp
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.stubs.FiskalyCloudStandIn
import com.dalvaria.stubs.FiskalySignDeStandIn
import com.dalvaria.stubs.LocalTls
import com.dalvaria.stubs.SyncServerStandIn
import com.dalvaria.stubs.TapToPayBackendStandIn
import java.net.URI
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h3000dp")
@LazyApplication(LazyLoad.ON)
class DataSafetyScreenTest {
    private val pw = "korrekt-pferd-batterie"
    private val syncServer = SyncServerStandIn("device-token-1")
    private val signDe = FiskalySignDeStandIn()
    /**
     * The fields are set when the test instance is built, so the TLS trust and the servers exist
     * before any rule runs.
     */
    private val cloud = FiskalyCloudStandIn("test_key", "test_secret").also { LocalTls.trustInThisJvm() }
    /**
     * The lambda is evaluated only in before(), when the server URLs are already known.
     */
    @get:Rule(order = 0) val started = StartedApp {
        arrayOf("fiskaly.base_url" to signDe.url, "fiskaly.backend.url" to cloud.backendUrl, "fiskaly.api_key" to "test_key",
            "fiskaly.api_secret" to "test_secret", "fiskaly.tss_id" to "tss-1", "backup.password" to pw)
    }
    @get:Rule(order = 1) val compose = createComposeRule()
    private val dir = Files.createTempDirectory("backups").toFile()

    /**
     * Stopping the app is left to StartedApp; this method only closes the servers and removes the
     * files.
     */
    @After fun close() { listOf(syncServer, signDe, cloud).forEach { it.close() }; dir.deleteRecursively() }

    private fun show() = compose.setContent {
        DalvaRiaPOSTheme {
            // A String input, the proposed file name on export, names the file. Any other input
            // picks the single file in dir, so import reads back what export wrote; with zero
            // files, or more than one, single throws.
            val picker = DocumentPicker(dir) { it as? String ?: dir.list()!!.single() }
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) { DataSafetyScreen() }
        }
    }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Waits up to 10 s for a node containing the text, since messages carry variable parts such as
     * counts in parentheses.
     */
    private fun awaitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Records a cash sale of 3.5 straight into the app, without the payment screen.
     */
    private fun sale(): PaymentTransaction {
        val order = Order(tableNumber = 0, items = listOf(OrderItem(menuItemId = "m1", name = "Cola", unitPrice = 3.5)))
        return PaymentTransaction(orderId = order.id, tableNumber = 0, amount = 3.5, method = PaymentMethod.CASH)
            .also { started.app.recordDirectSale(order, it) }
    }

    @Test
    fun syncServerIsPingedSyncedAndGetsABackup() {
        show()
        compose.onNodeWithText("Server-URL (https://…)").performTextInput(syncServer.url)
        compose.onNodeWithText("Gerätetoken").performTextInput("device-token-1")
        click("Speichern")
        click("Verbindung testen")
        awaitText("Server erreichbar (")
        // A sale from now on goes into the outbox for the server.
        val tx = sale()
        // The sale counts once it is either still in the outbox or already pushed, so the sum is
        // positive whichever has happened.
        eventually({ runBlocking { started.app.database.syncOutboxDao().peek(1) }.size + syncServer.pushed.size }) { it > 0 }
        click("Jetzt abgleichen")
        awaitText("Abgleich erfolgreich")
        // The pushed list is the failure message, so a miss shows what the server actually
        // received.
        assertTrue(syncServer.pushed.toString(), syncServer.pushed.any { it.toString().contains(tx.id) })
        click("Sicherung hochladen")
        awaitText("Sicherung auf den Server hochgeladen")
        val uploaded = syncServer.backups.values.single()
        // The uploaded backup opens with pw. Restoring it into the same database inserts nothing,
        // because every row already exists, so the sum is 0.
        assertEquals(0, runBlocking { started.app.backupManager.restore(uploaded, pw.toCharArray()) }.inserted.values.sum())
    }

    @Test
    fun backupFileIsExportedAndImported() {
        val app = started.app
        // Clears the preset password so the test starts with a backup that has none.
        app.setBackupPassword(null)
        show()
        // A short password is refused and leaves the backup without one.
        compose.onNodeWithText("Sicherungspasswort (mind. 12 Zeichen)").performTextInput("kurz")
        click("Passwort setzen")
        awaitText("Mindestens 12 Zeichen")
        assertTrue(!app.backupManager.hasPassword())
        compose.onNodeWithText("Sicherungspasswort (mind. 12 Zeichen)").performTextReplacement(pw)
        click("Passwort setzen")
        val tx = sale()

        click("Sicherung exportieren")
        awaitText("Sicherung exportiert (")

        // The sale is lost from the database; the exported file brings it back, with its password only.
        app.database.openHelper.writableDatabase.execSQL("DELETE FROM payment_journal")
        compose.onNodeWithText("Passwort der Sicherung").performTextInput("falsches-passwort")
        click("Sicherung importieren")
        awaitText("Falsches Passwort oder beschädigte Sicherung")
        compose.onNodeWithText("Passwort der Sicherung").performTextReplacement(pw)
        click("Sicherung importieren")
        // The restore reports exactly one new row, the deleted sale.
        awaitText("Wiederhergestellt: 1 neu")
        assertEquals(listOf(tx.id), runBlocking { app.database.paymentJournalDao().getAll() }.map { it.id })
        val restored = eventually({ runBlocking { app.database.bsiAuditLogDao().getAllAuditLogsOrderedAsc() } }) { l -> l.any { it.eventType == BsiAuditEventType.BACKUP_RESTORED.code } }
        // Exactly one restore event is logged; the failed import with the wrong password added
        // none.
        assertEquals(1, restored.count { it.eventType == BsiAuditEventType.BACKUP_RESTORED.code })
    }

    @Test
    fun dailyCashPointClosingGoesToDsfinvk() {
        val app = started.app
        // Payments need the TSE, so the test waits until it reports initialized.
        eventually({ app.cloudTseManager.getTseStatus().isInitialized }) { it }
        val order = Order(tableNumber = 2, items = listOf(OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.0, quantity = 2)))
        // Two Pils at 4.0 come to 8.0, paid in cash with 10.0 given.
        val paid = runBlocking { app.paymentProcessor.executePayment(order, PaymentMethod.CASH, 8.0, cashGiven = 10.0) }
        app.recordCompletedPayment(order, paid.transaction)
        show()
        click("Tagesabschluss senden")
        awaitText("Kassenabschluss an fiskaly DSFinV-K übertragen")
        val closing = cloud.closings.values.single()
        // The closing sent to the cloud holds the one transaction, with a cash amount of 8.0.
        assertEquals(1, closing.getJSONArray("transactions").length())
        assertEquals(8.0, closing.getJSONObject("cash_statement").getJSONObject("payment").getDouble("cash_amount"), 0.001)
        // The cash register is created in the cloud under the TSE manager's default client id.
        assertEquals(app.cloudTseManager.defaultClientId, cloud.cashRegisters.keys.single())
        // The closing counter is stored as "1" after this first closing.
        assertEquals("1", app.secretStore.get("fiskaly.dsfinvk.closing_no"))
    }

    @Test
    fun tapToPayStatusShowsTheAccountNotEnabled() = TapToPayBackendStandIn(URI(BuildConfig.BACKEND_BASE_URL).port).use {
        show()
        compose.onNodeWithText("Konto verbunden: nein · Zahlungen freigeschaltet: nein", substring = true).assertExists()
        // As built the till has no merchant key before its licence is activated, so the backend is not asked.
        click("Status aktualisieren")
        awaitText("zuerst die Lizenz aktivieren")
    }
}

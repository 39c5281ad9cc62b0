/*
 * Compose screen for linking the till to a cloud TSE: it shows the TSE status, offers automatic
 * setup while none is initialized, takes API credentials plus an optional existing TSS ID and
 * admin PUK, starts a TAR export and reveals the stored admin PUK after a password check. Values
 * come from the app-wide cloud TSE manager and sit in remembered Compose state. Long operations
 * run in coroutines from the composable's scope and receive the state holders so they can write
 * results back. A shared busy flag disables the auto-setup, connect and export buttons while one
 * runs.
 */
package com.dalvaria.pos.ui.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.ui.components.common.FullScreenPanel
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp

@Composable
fun TseConnectionDialog(onDismiss: () -> Unit) {
    val manager = DalvaRiaApp.instance.cloudTseManager
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val app = DalvaRiaApp.instance
    // A snapshot taken on first composition; it changes only through the refresh button or the
    // helpers that receive this holder, not by itself when the TSE state changes.
    val status = remember { mutableStateOf(manager.getTseStatus()) }
    // The key and TSS ID are prefilled from storage, while the secret and PUK always start empty,
    // so an empty secret field means "keep the stored one" if a configuration exists.
    val apiKey = remember { mutableStateOf(manager.storedApiKey().orEmpty()) }
    val apiSecret = remember { mutableStateOf("") }
    val tssId = remember { mutableStateOf(manager.storedTssId().orEmpty()) }
    val adminPuk = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // Message text paired with an isError flag; null hides the message row at the bottom of the
    // panel.
    val message = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    // The document picker's callback receives only the chosen Uri, so the exported bytes have to
    // wait here between runTseExport, which gets both this holder and the launcher, and the save
    // step.
    val pendingTarExport = remember { mutableStateOf<ByteArray?>(null) }
    val showPukDialog = remember { mutableStateOf(false) }

    // Registered unconditionally during composition, as the activity result API requires, and
    // created once with a fixed TAR MIME type.
    val tarLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/x-tar"),
    ) { uri: Uri? ->
        val bytes = pendingTarExport.value ?: return@rememberLauncherForActivityResult
        // A null Uri means the picker was cancelled; the bytes are then not saved and stay in the
        // holder.
        if (uri != null) {
            scope.launch { runTarSave(context, uri, bytes, message) }
        }
    }

    // The panel body is ordered as status, automatic setup, credentials, export and message, so
    // the feedback row always appears below the action that set it.
    FullScreenPanel(title = "TSE (fiskaly)", onDismiss = onDismiss) {
        SectionCard(title = "Status") {
            val currentStatus = status.value
            StatusMessage(
                text = when {
                    // Three cases: initialized and reachable gives the success style, initialized
                    // but offline gives neither style, and not initialized gives the error style.
                    currentStatus.isInitialized && currentStatus.isCloudConnected ->
                        "Verbunden. Jede Zahlung wird von der Cloud-TSE signiert."
                    currentStatus.isInitialized ->
                        "Eingerichtet, aber gerade nicht erreichbar. Belege werden als \"TSE ausgefallen\" gekennzeichnet und später nachgereicht."
                    else ->
                        "Nicht eingerichtet. Ohne TSE darf die Kasse in Deutschland nicht im Echtbetrieb genutzt werden."
                },
                isError = !currentStatus.isInitialized,
                isSuccess = currentStatus.isInitialized && currentStatus.isCloudConnected,
            )
            // Device details are only meaningful once a TSE exists, so they are hidden until then;
            // blank environment and serial fall back to placeholder text.
            if (currentStatus.isInitialized) {
                Text(
                    text = "Umgebung: ${currentStatus.environment.ifBlank { "unbekannt" }}",
                    color = textPrimary,
                    fontSize = 14.sp,
                )
                Text(
                    text = "TSE-Seriennummer: ${currentStatus.tseSerialNumber.ifBlank { "-" }}",
                    color = textPrimary,
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Monospace,
                )
                Text(
                    text = "BSI-Zertifikat: ${currentStatus.bsiCertId}",
                    color = textPrimary,
                    fontSize = 13.sp,
                )
                Text(
                    text = "Signierte Vorgänge: ${currentStatus.totalTransactionsSigned} · Nachzureichen: ${currentStatus.pendingOfflineCount}",
                    color = textPrimary,
                    fontSize = 13.sp,
                )
            }
            currentStatus.lastError?.let {
                StatusMessage(text = "Letzter Fehler: $it", isError = true)
            }
            // Re-reads the manager directly; this is the only way on this screen to pick up
            // changes made outside the helpers.
            OutlinedButton(onClick = { status.value = manager.getTseStatus() }) {
                Text("Status aktualisieren")
            }
        }

        // Automatic setup is offered only while no TSE is initialized, which keeps it from
        // creating a second device for an already linked till.
        if (!status.value.isInitialized) {
            SectionCard(title = "Automatisch einrichten") {
                Text(
                    text = "Nordkasse legt für deinen Betrieb eine eigene fiskaly-TSE (Live) an und trägt die Zugangsdaten hier ein. Voraussetzung: bezahlte Lizenz und vollständige Betriebsdaten (Name, Anschrift, Steuernummer).",
                    color = textSecondary,
                    fontSize = 14.sp,
                )
                // Busy is set and the old message cleared before the coroutine starts, so the
                // button disables on the same frame; the helper receives busy and is left to reset
                // it.
                Button(
                    onClick = {
                        busy.value = true
                        message.value = null
                        scope.launch { runTseAutoSetup(app, manager, status, apiKey, tssId, message, busy) }
                    },
                    enabled = !busy.value,
                    modifier = Modifier.testTag("btn_tse_auto"),
                ) { Text(if (busy.value) "Richte ein ..." else "Automatisch einrichten") }
            }
        }

        SectionCard(title = "Zugangsdaten") {
            Text(
                text = "API-Schlüssel und API-Geheimnis aus dem fiskaly-Dashboard (SIGN DE). Test-Schlüssel beginnen mit \"test_\". Die Daten werden verschlüsselt auf diesem Gerät gespeichert.",
                color = textSecondary,
                fontSize = 14.sp,
            )
            // Every field trims on each keystroke, so leading or trailing spaces from a paste are
            // dropped and a typed trailing space vanishes at once.
            OutlinedTextField(
                value = apiKey.value,
                onValueChange = { apiKey.value = it.trim() },
                label = { Text("API-Schlüssel") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_tse_key"),
            )
            // The label is chosen from the stored configuration at composition time and tells the
            // user that leaving the secret empty reuses the saved one.
            OutlinedTextField(
                value = apiSecret.value,
                onValueChange = { apiSecret.value = it.trim() },
                label = {
                    Text(
                        if (manager.hasStoredConfiguration()) "API-Geheimnis (leer = gespeichertes verwenden)" else "API-Geheimnis",
                    )
                },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_tse_secret"),
            )
            Text(
                text = "Bereits vorhandene TSE aus dem fiskaly-Dashboard? Dann TSS-ID und Admin-PUK eintragen. Leer lassen = neue TSE wird angelegt.",
                color = textSecondary,
                fontSize = 14.sp,
            )
            OutlinedTextField(
                value = tssId.value,
                onValueChange = { tssId.value = it.trim() },
                label = { Text("TSS-ID") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_tse_tss_id"),
            )
            // Same pattern as the secret: an empty PUK field means either "use the stored PUK" or
            // "none", depending on whether one is stored.
            OutlinedTextField(
                value = adminPuk.value,
                onValueChange = { adminPuk.value = it.trim() },
                label = {
                    Text(
                        if (manager.storedAdminPuk() != null) "Admin-PUK (leer = gespeicherte verwenden)" else "Admin-PUK (optional)",
                    )
                },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_tse_puk"),
            )
            // Enabled needs a non-blank key and either a typed secret or a stored configuration;
            // for example key "test_abc" with an empty secret is enabled only when a configuration
            // is already saved.
            Button(
                onClick = {
                    busy.value = true
                    message.value = null
                    scope.launch { runTseInitialize(manager, apiKey, apiSecret, tssId, adminPuk, status, message, busy) }
                },
                enabled = !busy.value && apiKey.value.isNotBlank() &&
                    (apiSecret.value.isNotBlank() || manager.hasStoredConfiguration()),
                modifier = Modifier.testTag("btn_tse_connect"),
            ) { Text(if (busy.value) "Verbinde ..." else "Verbinden und einrichten") }
        }

        SectionCard(title = "TSE-Export für das Finanzamt") {
            Text(
                text = "Lädt alle signierten Vorgänge als TAR-Datei von fiskaly (für Kassen-Nachschau oder Betriebsprüfung). Kann einige Minuten dauern.",
                color = textSecondary,
                fontSize = 14.sp,
            )
            // The progress text is passed with isError false, so it shows in the success style
            // until the helper replaces it; export needs an initialized TSE.
            Button(
                onClick = {
                    busy.value = true
                    message.value = "Export wird erstellt ..." to false
                    scope.launch { runTseExport(manager, tarLauncher, busy, pendingTarExport, message) }
                },
                enabled = !busy.value && status.value.isInitialized,
            ) { Text("TAR exportieren") }
            // Enabled only when a PUK is stored, so the reveal dialog always has something to show
            // after a correct password.
            OutlinedButton(
                onClick = { showPukDialog.value = true },
                enabled = manager.storedAdminPuk() != null,
            ) { Text("PUK anzeigen") }
        }

        // The Pair is destructured, and any non-error message is drawn as a success.
        message.value?.let { (text, isError) ->
            StatusMessage(text = text, isError = isError, isSuccess = !isError)
        }
    }

    // The admin PUK is only revealed after the account password has been re-entered.
    if (showPukDialog.value) {
        // These states are remembered inside the if block, so they are forgotten whenever the
        // dialog closes; reopening it always starts at the password step with an empty field and
        // no error.
        val revealed = remember { mutableStateOf<String?>(null) }
        val password = remember { mutableStateOf("") }
        val passwordError = remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = { showPukDialog.value = false },
            title = { Text("Admin-PUK") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A null revealed value means the password step; once set, the dialog switches
                    // to showing the PUK and the confirm button becomes Close.
                    val puk = revealed.value
                    if (puk == null) {
                        Text("Zur Sicherheit bitte dein Konto-Passwort eingeben.", fontSize = 14.sp)
                        OutlinedTextField(
                            value = password.value,
                            onValueChange = { password.value = it },
                            label = { Text("Passwort") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                        )
                        passwordError.value?.let { StatusMessage(text = it, isError = true) }
                    } else {
                        Text(
                            "Notiere die PUK und bewahre sie sicher auf. Du brauchst sie, falls die TSE-PIN zurückgesetzt werden muss.",
                            fontSize = 14.sp,
                        )
                        Text(
                            text = puk,
                            fontFamily = FontFamily.Monospace,
                            fontSize = 18.sp,
                        )
                    }
                }
            },
            confirmButton = {
                if (revealed.value == null) {
                    Button(onClick = {
                        if (app.accountAuthManager.verifyCurrentPassword(password.value)) {
                            // If the PUK was removed since the button was enabled, this yields
                            // null and the dialog simply stays on the password step.
                            revealed.value = manager.storedAdminPuk()
                        } else {
                            // The error stays visible until the dialog closes, since typing does
                            // not clear it.
                            passwordError.value = "Passwort falsch."
                        }
                    }) { Text("Bestätigen") }
                } else {
                    Button(onClick = { showPukDialog.value = false }) { Text("Schließen") }
                }
            },
            dismissButton = {
                TextButton(onClick = { showPukDialog.value = false }) { Text("Abbrechen") }
            },
        )
    }
}

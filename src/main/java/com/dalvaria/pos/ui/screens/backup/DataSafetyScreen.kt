package com.dalvaria.pos.ui.screens.backup

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient
import com.dalvaria.pos.payment.taptopay.ConnectStatus
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.screens.support.RemoteSupportSettings
import com.dalvaria.pos.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * "Server-Abgleich & Datensicherung": sync server, backups (server, file, automatic), the daily
 * cash point closing to fiskaly DSFinV-K and the Tap to Pay account. Every action runs one of the
 * status functions of this package and shows the line it returns; a failure shows its message.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DataSafetyScreen() {
    val app = DalvaRiaApp.instance
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sync = app.serverDataSyncManager
    val backup = app.backupManager
    val config = sync.serverConfig.collectAsState()
    val lastAuto = remember { mutableStateOf(backup.lastAutoBackupAt()) }
    val restorePw = remember { mutableStateOf("") }
    val address = remember { FiskalyEReceiptClient.parseAddress(MerchantProfile.businessAddress) }
    val street = remember { mutableStateOf(address.first) }
    val zip = remember { mutableStateOf(address.second) }
    val city = remember { mutableStateOf(address.third) }
    val payStatus = remember {
        mutableStateOf(app.tapToPayService.lastStatus ?: ConnectStatus(false, false, false, emptyList(), "", true, false, 0L))
    }
    var serverUrl by remember { mutableStateOf(config.value.serverUrl) }
    var deviceToken by remember { mutableStateOf(config.value.apiKey) }
    var backupPw by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    // Message and error flag of the last action.
    var message by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    val time = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY) }

    fun run(action: suspend () -> String) {
        busy = true
        scope.launch {
            message = try {
                action() to false
            } catch (e: Exception) {
                (e.message ?: e.toString()) to true
            }
            busy = false
        }
    }

    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri != null) run { exportBackup(context, uri, backup) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) run { importBackup(app, context, uri, backup, restorePw) }
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp).testTag("screen_data_safety"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        message?.let { (text, isError) -> StatusMessage(text, isError, !isError) }

        SectionCard("Server-Abgleich") {
            val cfg = config.value
            Text(
                (if (cfg.isConnected) "Verbunden" else "Nicht verbunden") +
                    (if (cfg.lastSyncTimestamp > 0) " · letzter Abgleich ${time.format(Date(cfg.lastSyncTimestamp))}" else "") +
                    " · ${cfg.totalRecordsSynced} Datensätze abgeglichen",
                color = textSecondary, fontSize = 14.sp,
            )
            OutlinedTextField(serverUrl, { serverUrl = it }, label = { Text("Server-URL (https://…)") },
                singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(deviceToken, { deviceToken = it }, label = { Text("Gerätetoken") },
                singleLine = true, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { sync.updateServerConfig(serverUrl, deviceToken); message = "Server gespeichert" to false }) {
                    Text("Speichern")
                }
                OutlinedButton(enabled = !busy, onClick = { run { serverPingStatus(sync) } }) { Text("Verbindung testen") }
                Button(enabled = !busy, onClick = { run { serverFullSyncStatus(sync) } }) { Text("Jetzt abgleichen") }
                OutlinedButton(enabled = !busy, onClick = { run { serverUploadStatus(backup, config) } }) { Text("Sicherung hochladen") }
            }
        }

        SectionCard("Datensicherung") {
            Text(
                "Sicherungen sind mit dem Sicherungspasswort verschlüsselt. Die automatische Sicherung läuft täglich, " +
                    "sobald ein Passwort gesetzt ist. " +
                    (lastAuto.value?.let { "Letzte automatische Sicherung: ${time.format(Date(it))}" } ?: "Noch keine automatische Sicherung."),
                color = textSecondary, fontSize = 14.sp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(backupPw, { backupPw = it }, label = { Text("Sicherungspasswort (mind. 12 Zeichen)") },
                    singleLine = true, visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), modifier = Modifier.weight(1f))
                OutlinedButton(onClick = {
                    message = runCatching { app.setBackupPassword(backupPw) }
                        .fold({ "Sicherungspasswort gesetzt" to false }, { (it.message ?: it.toString()) to true })
                }) { Text("Passwort setzen") }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(enabled = !busy, onClick = {
                    exportLauncher.launch("dalvaria-" + SimpleDateFormat("yyyyMMdd-HHmm", Locale.GERMANY).format(Date()) + ".gtbk")
                }) { Text("Sicherung exportieren") }
                Button(enabled = !busy, onClick = { run { autoBackupStatus(backup, context, lastAuto) } }) {
                    Text("Automatische Sicherung jetzt")
                }
            }
            OutlinedTextField(restorePw.value, { restorePw.value = it }, label = { Text("Passwort der Sicherung") },
                singleLine = true, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
            OutlinedButton(enabled = !busy, onClick = { importLauncher.launch(arrayOf("*/*")) }) { Text("Sicherung importieren") }
        }

        SectionCard("Kassenabschluss (DSFinV-K)") {
            Text("Überträgt die Umsätze von heute als Kassenabschluss an fiskaly DSFinV-K.", color = textSecondary, fontSize = 14.sp)
            Button(enabled = !busy, onClick = { run { cashPointClosingStatus(app) } }) { Text("Tagesabschluss senden") }
        }

        SectionCard("Kartenzahlung (Tap to Pay)") {
            val st = payStatus.value
            Text(
                "Konto verbunden: ${if (st.connected) "ja" else "nein"} · Zahlungen freigeschaltet: ${if (st.chargesEnabled) "ja" else "nein"}" +
                    " · Auszahlungen: ${if (st.payoutsEnabled) "ja" else "nein"}" +
                    (if (st.requirementsDue.isNotEmpty()) " · Offen: ${st.requirementsDue.joinToString()}" else ""),
                color = textSecondary, fontSize = 14.sp,
            )
            OutlinedTextField(street.value, { street.value = it }, label = { Text("Straße und Nr.") },
                singleLine = true, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(zip.value, { zip.value = it }, label = { Text("PLZ") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(city.value, { city.value = it }, label = { Text("Ort") }, singleLine = true, modifier = Modifier.weight(2f))
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(enabled = !busy, onClick = { run { stripeOnboardingStatus(app, MerchantProfile, context, street, zip, city) } }) {
                    Text("Konto verbinden")
                }
                OutlinedButton(enabled = !busy, onClick = { run { stripeStatusRefresh(app, payStatus) } }) { Text("Status aktualisieren") }
            }
        }

        RemoteSupportSettings()
    }
}

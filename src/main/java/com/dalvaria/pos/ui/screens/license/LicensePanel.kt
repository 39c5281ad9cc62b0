/*
 * Shows the licence info that LicenseManager publishes and offers two actions, a check and an
 * activation, that share one busy flag and one message slot. info is collected as state, so the
 * Status section recomposes whenever the manager replaces it. Each button clears the message and
 * sets busy before launching its helper, which turns the Result into a text plus an error flag,
 * stores it and clears busy. Busy disables both buttons, so only one call runs at a time.
 */
package com.dalvaria.pos.ui.screens.license

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.ui.components.common.FullScreenPanel
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.Pair
import kotlinx.coroutines.launch

/**
 * Licence and subscription (More → Lizenz & Abo, or the licence banner): the stored licence state,
 * a check with the licence server now, and the activation of another key.
 */
@Composable
fun LicensePanel(onDismiss: () -> Unit) {
    val manager = DalvaRiaApp.instance.licenseManager
    // collectAsState without an initial value requires manager.info to be a StateFlow, and its
    // current value is shown on the first frame.
    val info by manager.info.collectAsState()
    val scope = rememberCoroutineScope()
    val newKeyState = remember { mutableStateOf("") }
    // first is the text, second is whether it is an error; null shows no message.
    val messageState = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    val busyState = remember { mutableStateOf(false) }

    FullScreenPanel(title = "Lizenz & Abo", onDismiss = onDismiss) {
        SectionCard("Status") {
            LicenseRow("Status", info.state.label)
            // Rows for blank strings and zero timestamps are left out, so unset fields are not
            // shown empty or as the epoch.
            if (info.licenseKey.isNotBlank()) LicenseRow("Lizenzschlüssel", info.licenseKey)
            if (info.customer.isNotBlank()) LicenseRow("Kunde", info.customer)
            if (info.plan.isNotBlank()) LicenseRow("Tarif", info.plan)
            if (info.paidUntil > 0) LicenseRow("Bezahlt bis", formatDate(info.paidUntil))
            if (info.graceUntil > 0) LicenseRow("Kulanz bis", formatDate(info.graceUntil))
            if (info.offlineUntil > 0) LicenseRow("Offline möglich bis", formatDate(info.offlineUntil))
            if (info.lastCheck > 0) LicenseRow("Zuletzt geprüft", formatDate(info.lastCheck))
            LicenseRow("Geräte-ID", manager.deviceIdShort)
            // The stored message is styled as an error only when the state cannot work.
            info.message?.let { StatusMessage(it, isError = !info.state.canWork) }
            info.update?.let { StatusMessage("Update verfügbar: Version ${it.versionName}", showIcon = true) }
            OutlinedButton(
                onClick = {
                    messageState.value = null
                    busyState.value = true
                    scope.launch { checkLicense(manager, messageState, busyState) }
                },
                enabled = !busyState.value,
                modifier = Modifier.fillMaxWidth().testTag("btn_license_check"),
            ) { Text("Jetzt prüfen") }
        }
        SectionCard("Lizenzschlüssel eingeben") {
            // Unlike the activation screen, this field stays editable while busy;
            // activateFromPanel reads the key once at the start and empties the field on success,
            // so text typed during the call is lost.
            OutlinedTextField(
                value = newKeyState.value,
                onValueChange = { newKeyState.value = it },
                label = { Text("GT-XXXXX-XXXXX-XXXXX-XXXXX") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_license_new_key"),
            )
            Button(
                onClick = {
                    messageState.value = null
                    busyState.value = true
                    scope.launch { activateFromPanel(manager, newKeyState, messageState, busyState) }
                },
                enabled = !busyState.value && newKeyState.value.isNotBlank(),
                modifier = Modifier.fillMaxWidth().testTag("btn_license_new_activate"),
            ) { Text("Freischalten") }
        }
        // One spinner below both sections serves both actions.
        if (busyState.value) CircularProgressIndicator(modifier = Modifier.size(28.dp))
        // A message that is not an error is shown in success style.
        messageState.value?.let { (text, isError) -> StatusMessage(text, isError = isError, isSuccess = !isError) }
    }
}

@Composable
private fun LicenseRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = textSecondary, fontSize = 14.sp)
        Text(value, color = textPrimary, fontSize = 14.sp)
    }
}

/**
 * A new formatter is built on each call, giving day.month.year and 24-hour time in the device's
 * default time zone from epoch milliseconds.
 */
private fun formatDate(ms: Long): String =
    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(Date(ms))

private suspend fun activateFromPanel(
    manager: LicenseManager, newKeyState: MutableState<String>,
    messageState: MutableState<Pair<String, Boolean>?>,
    busyState: MutableState<Boolean>,
) {
    // fold maps both outcomes to a text and an error flag: success names the customer from the
    // returned info, and a failure without a message falls back to the generic word.
    val (text, isError) = manager.activate(newKeyState.value).fold(
        onSuccess = {
            newKeyState.value = ""
            "Freigeschaltet: ${it.customer}" to false
        },
        onFailure = { (it.message ?: "Fehler") to true },
    )
    // The pair is rebuilt from the destructured values and replaces any earlier message.
    messageState.value = text to isError
    // Busy is cleared after success or failure.
    busyState.value = false
}

/**
 * The text reports the state label from the check's own result.
 */
private suspend fun checkLicense(
    manager: LicenseManager,
    messageState: MutableState<Pair<String, Boolean>?>,
    busyState: MutableState<Boolean>,
) {
    // The flag marks an error; a successful check still counts as one when the state cannot work.
    val text = manager.check().fold(
        onSuccess = { "Lizenz geprüft: ${it.state.label}." to !it.state.canWork },
        onFailure = { (it.message ?: "Fehler") to true },
    )
    messageState.value = text
    busyState.value = false
}

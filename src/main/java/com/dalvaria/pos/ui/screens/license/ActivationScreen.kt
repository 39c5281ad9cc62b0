/*
 * Collects a licence key in a form whose three remembered state holders are handed by reference to
 * activateLicense, which runs in the screen's coroutine scope and writes its outcome back into
 * them. The button sets the error to null and busy to true before launching, and activateLicense
 * clears busy afterwards, so the field and the button stay disabled for the whole call. Nothing
 * here leaves the screen on success; only the error and busy holders are written.
 */
package com.dalvaria.pos.ui.screens.license

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.screens.auth.AuthCard
import com.dalvaria.pos.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * Shown after the login while the licence is not activated: the licence key is sent to the licence
 * server with this device's id. Once the server's signed answer is stored, the licence state
 * changes and the gate opens the shell.
 */
@Composable
fun ActivationScreen() {
    val app = DalvaRiaApp.instance
    val manager = app.licenseManager
    val scope = rememberCoroutineScope()
    // remember keeps these holders across recompositions, and passing the holders rather than
    // their values lets the suspend call update what the screen shows after it returns.
    val keyState = remember { mutableStateOf("") }
    val errorState = remember { mutableStateOf<String?>(null) }
    val busyState = remember { mutableStateOf(false) }

    AuthCard(title = "Lizenz aktivieren") {
        Text(
            "Bitte den Lizenzschlüssel eingeben (GT-XXXXX-XXXXX-XXXXX-XXXXX).",
            color = textSecondary,
            fontSize = 14.sp,
        )
        // Editing the key clears any error, so a message from the last attempt disappears as soon
        // as the key changes.
        OutlinedTextField(
            value = keyState.value,
            onValueChange = { keyState.value = it; errorState.value = null },
            label = { Text("Lizenzschlüssel") },
            singleLine = true,
            enabled = !busyState.value,
            modifier = Modifier.fillMaxWidth().testTag("input_license_key"),
        )
        Text("Geräte-ID: ${manager.deviceIdShort}", color = textSecondary, fontSize = 13.sp)
        errorState.value?.let { StatusMessage(it, isError = true) }
        // Enabled only when idle and the key is not blank: a key of only spaces keeps the button
        // disabled, yet a non-blank key is passed to activate untrimmed.
        Button(
            onClick = {
                errorState.value = null
                busyState.value = true
                scope.launch { activateLicense(manager, keyState, errorState, busyState) }
            },
            enabled = !busyState.value && keyState.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth().height(52.dp).testTag("btn_license_activate"),
            shape = RoundedCornerShape(10.dp),
        ) {
            if (busyState.value) CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
            else Text("Freischalten")
        }
        // Logging out stays enabled while an activation is running.
        TextButton(onClick = { app.accountAuthManager.logout() }) { Text("Abmelden") }
    }
}

private suspend fun activateLicense(
    manager: LicenseManager, keyState: MutableState<String>,
    errorState: MutableState<String?>, busyState: MutableState<Boolean>,
) {
    // key holds the Result of the activation, not the licence key; only its failure side is read.
    val key = manager.activate(keyState.value)
    // On success the error state is left untouched; a null message is passed through as is.
    if (key.isFailure) {
        errorState.value = key.exceptionOrNull()?.message
    }
    // Busy is cleared after either outcome.
    busyState.value = false
}

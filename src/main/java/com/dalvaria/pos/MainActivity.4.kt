package com.dalvaria.pos

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.data.model.WaiterUser
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.emeraldContainer
import com.dalvaria.pos.ui.theme.lightSurfaceVariant
import com.dalvaria.pos.ui.theme.textSecondary

// region PIN-Lock und Benutzerwechsel
@Composable
fun PinLockDialog() {
    val sessionManager = DalvaRiaApp.instance.sessionManager
    // All dialog state lives in remember, so PIN, password and mode start fresh each time the
    // dialog enters composition.
    val pinState = remember { mutableStateOf("") }
    val passwordState = remember { mutableStateOf("") }
    val usePasswordState = remember { mutableStateOf(false) }
    val messageState = remember { mutableStateOf<String?>(null) }
    val app = DalvaRiaApp.instance

    // Bei jedem PIN-Versuch wird vorhandene Fehlermeldung geräuschlos entfernt.
    fun updatePin(value: String) {
        messageState.value = null
        when (value) {
            "C" -> pinState.value = ""
            "OK" -> {
                // An empty PIN is still passed to unlockWithPin when OK is pressed. On success
                // pinState is left as it is. Only a failed attempt clears it.
                if (!sessionManager.unlockWithPin(pinState.value)) {
                messageState.value = "PIN falsch."
                pinState.value = ""
                }
            }
            else -> {
                // The pad ignores keys beyond six digits, the same cap the text field uses.
                // Pressing 1 through 9 in order leaves "123456".
                if (pinState.value.length < 6) {
                    pinState.value += value
                }
            }
        }
    }

    // onDismissRequest is empty, so back presses and taps outside do nothing. This dialog has no
    // way to close itself; only an unlock through sessionManager can end the lock.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            if (usePasswordState.value) {
                // The confirm button exists only in password mode. In PIN mode the pad's OK key
                // does the confirming.
                Button(
                    modifier = Modifier.testTag("button_unlock_password"),
                    onClick = {
                        if (app.accountAuthManager.verifyCurrentPassword(passwordState.value)) {
                            // A correct owner password goes through unlockAsOwner instead of the
                            // PIN path.
                            sessionManager.unlockAsOwner()
                        } else {
                            messageState.value = "Passwort falsch."
                            passwordState.value = ""
                        }
                    }
                ) {
                    Text("Entsperren")
                }
            }
        },
        dismissButton = {
            TextButton(
                modifier = Modifier.testTag("button_unlock_toggle_auth"),
                onClick = {
                    usePasswordState.value = !usePasswordState.value
                    messageState.value = null
                }
            ) {
                Text(if (usePasswordState.value) "Mit PIN entsperren" else "Mit Inhaber-Passwort entsperren")
            }
        },
        title = { Text("App gesperrt", fontWeight = FontWeight.Bold) },
        text = {
            if (usePasswordState.value) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Bitte Inhaber-Passwort eingeben, um die App zu entsperren.")
                    OutlinedTextField(
                        value = passwordState.value,
                        onValueChange = { passwordState.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_unlock_password"),
                        label = { Text("Inhaber-Passwort") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true
                    )
                    messageState.value?.let { StatusMessage(it, true) }
                }
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Bitte PIN eingeben, um die App zu entsperren.")
                    // Typed or pasted input is reduced to its digits and cut to six. For example,
                    // "12a34567" becomes "123456", so field and pad share one format.
                    OutlinedTextField(
                        value = pinState.value,
                        onValueChange = { pinState.value = it.filter { ch -> ch.isDigit() }.take(6) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_unlock_pin"),
                        label = { Text("PIN") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true
                    )
                    messageState.value?.let { StatusMessage(it, true) }
                    // Nummernblock analog zum bekannten POS-Layout.
                    val padKeys = listOf(
                        listOf("1", "2", "3"),
                        listOf("4", "5", "6"),
                        listOf("7", "8", "9"),
                        listOf("C", "0", "OK")
                    )
                    for (row in padKeys) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for (key in row) {
                                Button(
                                    modifier = Modifier.size(70.dp),
                                    onClick = { updatePin(key) }
                                ) {
                                    Text(key, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}

@Composable
fun UserSwitchDialog(onDismiss: () -> Unit) {
    val sessionManager = DalvaRiaApp.instance.sessionManager
    // Die aktuelle Mitarbeiterliste wird direkt aus dem SessionManager gelesen – kein veraltetes Snapshot.
    val staffState = sessionManager.staffList.collectAsState()
    val currentWaiterState = sessionManager.currentWaiter.collectAsState()
    val selectedState = remember { mutableStateOf<WaiterUser?>(null) }
    val pinState = remember { mutableStateOf("") }
    val messageState = remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                modifier = Modifier.testTag("button_switch_confirm"),
                onClick = {
                val selectedUser = selectedState.value
                        if (selectedUser != null) {
                            // For a user without a PIN, the result of switchUser is not checked,
                            // and the dialog closes either way.
                            if (selectedUser.pin.isBlank()) {
                                sessionManager.switchUser(selectedUser, "")
                                onDismiss()
                            } else if (sessionManager.switchUser(selectedUser, pinState.value)) {
                                onDismiss()
                            } else {
                                messageState.value = "PIN falsch."
                                pinState.value = ""
                            }
                }
            }
            ) { Text("Weiter") }
        },
        dismissButton = {
            TextButton(
                modifier = Modifier.testTag("button_switch_cancel"),
                onClick = {
                    if (selectedState.value != null) {
                        selectedState.value = null
                        messageState.value = null
                    } else {
                        onDismiss()
                    }
                }
            ) { Text("Abbrechen") }
        },
        title = {
            Text(if (selectedState.value == null) "Bedienung wechseln" else "PIN für ${selectedState.value!!.name}")
        },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                if (selectedState.value == null) {
                    // Wenn nur die Startperson existiert, fuehren wir klar zur Personalverwaltung.
                    if (staffState.value.size == 1) {
                        Text(
                            text = "Weitere Personen legst du unter Mehr > Personal an.",
                            color = textSecondary,
                            fontSize = 14.sp
                        )
                    }
                    for (waiter in staffState.value) {
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Tapping the person already logged in only closes the
                                        // dialog. No switch happens.
                                        if (waiter.id == currentWaiterState.value.id) {
                                            onDismiss()
                                        // Ohne hinterlegte PIN wirkt der Login wie ein direkter Flächentap.
                                        } else if (waiter.pin.isBlank() && sessionManager.switchUser(waiter, "")) {
                                            onDismiss()
                                    } else {
                                            selectedState.value = waiter
                                            pinState.value = ""
                                            messageState.value = null
                                    }
                                },
                                shape = RoundedCornerShape(10.dp),
                                color = if (waiter.id == currentWaiterState.value.id) emeraldContainer else lightSurfaceVariant
                            ) {
                                Row(
                                    modifier = Modifier.padding(12.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(waiter.name, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                } else {
                    // This field applies no digit filter or length cap, so whatever is typed is
                    // passed to switchUser.
                    OutlinedTextField(
                        value = pinState.value,
                        onValueChange = { newValue -> pinState.value = newValue },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_switch_pin"),
                        label = { Text("PIN") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true
                    )
                }
                // The message sits below both views, but it is only ever set by a failed PIN on
                // the PIN screen. Going back to the list clears it.
                messageState.value?.let { StatusMessage(it, true) }
                }
            }
    )
}
// endregion

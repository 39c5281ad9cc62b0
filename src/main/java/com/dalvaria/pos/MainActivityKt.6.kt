package com.dalvaria.pos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Lock screen: unlock with the personal PIN, or with the account password (owner). */
@Composable
fun PinLockDialog(app: DalvaRiaApp, manager: SessionManager) {
    // Starts in password mode when PIN unlock is not available. The switch below is then hidden,
    // so the dialog stays in password mode.
    var passwordMode by remember { mutableStateOf(!manager.canLockWithPin) }
    var pin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var password by remember { mutableStateOf("") }

    // Back press, taps outside and the empty dismiss callback all leave the dialog open, so only a
    // successful unlock removes it. Platform default width is off so fillMaxSize can cover the
    // whole screen.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        // Scrolls so the keypad and buttons stay reachable when the screen is too short for the
        // centered content.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.Lock, null, modifier = Modifier.size(44.dp), tint = tealPrimary)
            Spacer(Modifier.height(8.dp))
            Text("Kasse gesperrt", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            Column(
                Modifier.widthIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (!passwordMode) {
                    Text("Persönliche PIN eingeben", color = textSecondary, fontSize = 15.sp)
                    // PIN-Punkte-Anzeige
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Six dots match the six-digit cap in the key handler. With pin "123" the
                        // first three are filled.
                        repeat(6) { i ->
                            Box(Modifier.size(14.dp).background(if (i < pin.length) tealPrimary else lightSurfaceHigh, CircleShape))
                        }
                    }
                    // Ziffernblock (C = löschen, OK = bestätigen)
                    val keys = listOf(listOf("1","2","3"), listOf("4","5","6"), listOf("7","8","9"), listOf("C","0","OK"))
                    keys.forEach { row ->
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Digits after the sixth are ignored. C removes only the last digit,
                            // which is why it shows a backspace icon.
                            row.forEach { key ->
                                Button(
                                    onClick = {
                                        when (key) {
                                            "C"  -> pin = pin.dropLast(1)
                                            "OK" -> {
                                                // A wrong PIN keeps the entered digits and shows the
                                                // error. A correct one clears the PIN.
                                                if (manager.unlockSession(pin)) pin = ""
                                                else error = "Falsche PIN – Kasse bleibt gesperrt"
                                            }
                                            else -> { if (pin.length < 6) pin += key }
                                        }
                                    },
                                    modifier = Modifier.weight(1f).height(56.dp).testTag("pin_key_$key"),
                                    colors = if (key == "OK") ButtonDefaults.buttonColors() else
                                        ButtonDefaults.buttonColors(containerColor = lightSurface, contentColor = textPrimary),
                                    shape = RoundedCornerShape(12.dp)
                                ) {
                                    if (key == "C") Icon(Icons.AutoMirrored.Filled.Backspace, contentDescription = "Löschen")
                                    else Text(key, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                } else {
                    Text("Inhaber: Konto-Passwort eingeben", color = textSecondary, fontSize = 15.sp)
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier.fillMaxWidth().testTag("input_unlock_password"),
                        label = { Text("Passwort") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true
                    )
                    Button(
                        onClick = {
                            MainScope().launch {
                                // Logs in again as the current user against the session's own
                                // server address rather than a default one.
                                val result = app.authRepository.login(manager.currentUsername, password, baseUrlOverride = manager.baseUrl)
                                if (result.isSuccess) {
                                    val auth = result.getOrThrow()
                                    // The new tokens and the password go to the session first;
                                    // only then is the lock lifted with a null PIN.
                                    manager.onLoginSuccess(auth.accessToken, auth.refreshToken, auth.expiresAt, auth.username, password)
                                    manager.unlockSession(null)
                                    password = ""
                                    error = null
                                } else {
                                    // The typed password stays in the field after a failed
                                    // attempt.
                                    error = "Passwort ungültig"
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().testTag("btn_unlock_password")
                    ) { Text("Entsperren") }
                }
                error?.let { StatusMessage(it, isError = true) }
                // The switch is offered only when PIN locking is available. Switching modes clears
                // any error shown.
                if (manager.canLockWithPin) {
                    TextButton(
                        onClick = { passwordMode = !passwordMode; error = null }
                    ) { Text(if (passwordMode) "Stattdessen mit PIN entsperren" else "Inhaber: mit Passwort entsperren") }
                }
            }
        }
    }
}

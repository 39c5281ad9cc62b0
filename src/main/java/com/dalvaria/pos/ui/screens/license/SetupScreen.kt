/*
 * Builds the first-start form that creates the owner account, then hands control on through
 * onDone. Five text fields keep their values in remembered state, and every edit clears the shown
 * error. The create button first compares the two password entries on the screen. Only when they
 * match does it call createOwnerAccount on the app's account manager. On success it logs out and
 * calls onDone; on failure it shows the result's exception message. A second button calls onDone
 * directly and creates nothing.
 */
package com.dalvaria.pos.ui.screens.license

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.screens.auth.AuthCard
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * First start: the shop owner creates the owner account (name, business, username, password).
 * onDone leads to the login: after the account is made, where the owner signs in with it, or at
 * once for someone who already has an account (the service account).
 */
@Composable
fun SetupScreen(onDone: () -> Unit) {
    // Taken from the app singleton; both the account creation and the logout that follows it go
    // through this one manager.
    val auth = DalvaRiaApp.instance.accountAuthManager
    var fullName by remember { mutableStateOf("") }
    var businessName by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var repeatPassword by remember { mutableStateOf("") }
    // Null hides the message. A password mismatch or a failed createOwnerAccount sets it, and any
    // keystroke in any of the five fields clears it again.
    var error by remember { mutableStateOf<String?>(null) }

    AuthCard(title = "Einrichtung") {
        Text(
            "Willkommen! Legen Sie das Inhaber-Konto an, mit dem Sie sich künftig anmelden.",
            color = textSecondary,
            fontSize = 14.sp,
        )
        // The three plain fields share one layout. Each Triple pairs a label with the current
        // value and a setter, and the shared onValueChange wrapper resets error after calling that
        // setter.
        listOf(
            Triple("Ihr Name", fullName) { v: String -> fullName = v },
            Triple("Name des Betriebs", businessName) { v: String -> businessName = v },
            Triple("Anmeldename", username) { v: String -> username = v },
        ).forEach { (label, value, onChange) ->
            OutlinedTextField(
                value = value,
                onValueChange = { onChange(it); error = null },
                label = { Text(label) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The two password fields sit outside the loop because they need masking and a password
        // keyboard; their test tags let tests fill them separately.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it; error = null },
            label = { Text("Passwort") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("input_setup_password"),
        )
        OutlinedTextField(
            value = repeatPassword,
            onValueChange = { repeatPassword = it; error = null },
            label = { Text("Passwort wiederholen") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("input_setup_repeat"),
        )
        // The screen itself checks only that the two entries match, so a rejected password can
        // surface here only as createOwnerAccount's failure message.
        Text("Mindestens 12 Zeichen, mit Buchstaben und Ziffern.", color = textSecondary, fontSize = 13.sp)
        // Shown only while error is non-null, between the hint and the create button.
        error?.let { StatusMessage(it, isError = true) }
        Button(
            onClick = {
                if (password != repeatPassword) {
                    // A mismatch returns before createOwnerAccount, so no account is attempted.
                    // For example, "abc123456789" against "abc12345678" only sets this message.
                    error = "Die Passwörter stimmen nicht überein."
                } else {
                    // createOwnerAccount opens a session; it is closed again, so that the owner
                    // signs in with the new account.
                    auth.createOwnerAccount(username, password, fullName, businessName)
                        .onSuccess {
                            auth.logout()
                            // Reached only on success and only after logout, so the screen that
                            // follows starts without an open session.
                            onDone()
                        }
                        .onFailure { error = it.message }
                }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp).testTag("btn_setup_create"),
            shape = RoundedCornerShape(10.dp),
        ) { Text("Konto anlegen") }
        // This path calls onDone without touching auth, so nothing typed into the fields is
        // checked or saved.
        TextButton(onClick = onDone, modifier = Modifier.testTag("btn_setup_to_login")) {
            Text("Schon eingerichtet? Zur Anmeldung")
        }
    }
}

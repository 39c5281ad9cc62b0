package com.dalvaria.pos.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.ui.components.common.BrandLogo
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.cardWhite
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Sign-in with username (or e-mail) and password, then the code of the authenticator app (or a
 * backup code) when the account has a second factor. The gate above follows
 * AccountAuthManager.isAuthenticated; onLoggedIn is called once the session is open.
 */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit) {
    val auth = DalvaRiaApp.instance.accountAuthManager
    val pending2faUser by auth.pending2faUser.collectAsState()
    val pending2faError by auth.pending2faErrorMessage.collectAsState()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }

    AuthCard(title = if (pending2faUser == null) "Anmelden" else "Bestätigungscode") {
        if (pending2faUser == null) {
            Text("Mit Anmeldename und Passwort des Kontos.", color = textSecondary, fontSize = 14.sp)
            OutlinedTextField(
                value = username,
                onValueChange = { username = it; error = null },
                label = { Text("Anmeldename oder E-Mail") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_login_user"),
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it; error = null },
                label = { Text("Passwort") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_login_password"),
            )
            // After too many wrong codes the challenge ends and its message shows here.
            (error ?: pending2faError)?.let { StatusMessage(it, isError = true) }
            Button(
                onClick = {
                    // A wrong password is counted by the manager; the field is cleared for the
                    // next try.
                    auth.initiateLogin(username, password)
                        .onSuccess { if (auth.isAuthenticated.value) onLoggedIn() }
                        .onFailure { error = it.message; password = "" }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp).testTag("btn_login"),
                shape = RoundedCornerShape(10.dp),
            ) { Text("Anmelden") }
        } else {
            Text(
                "Code aus der Authenticator-App oder einen Backup-Code eingeben.",
                color = textSecondary,
                fontSize = 14.sp,
            )
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text("Code") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_login_code"),
            )
            pending2faError?.let { StatusMessage(it, isError = true) }
            Button(
                onClick = {
                    if (auth.verifyTwoFactorCode(code)) onLoggedIn()
                    code = ""
                },
                modifier = Modifier.fillMaxWidth().height(52.dp).testTag("btn_login_code"),
                shape = RoundedCornerShape(10.dp),
            ) { Text("Bestätigen") }
            TextButton(onClick = { auth.cancel2faChallenge(); code = "" }) { Text("Abbrechen") }
        }
    }
}

/**
 * Frame of the screens before the shell (setup, login, activation): a white card with the brand
 * logo and a title on the teal background, scrolling when the screen is short.
 */
@Composable
internal fun AuthCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize().background(tealPrimary).verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = Modifier.widthIn(max = 440.dp).padding(24.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = cardWhite, contentColor = textPrimary),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BrandLogo(size = 64.dp)
                Text(title, color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                content()
            }
        }
    }
}

/*
 * Two Compose settings screens: one edits the business details in MerchantProfile that receipts
 * need, the other changes the account password through AccountAuthManager. Both keep their input
 * in remembered local state and write it through only when the save button passes validation.
 * Results are shown with StatusMessage. After a successful business save, TSE setup may be started
 * on the app's coroutine scope. It runs only when the license allows work and no TSE configuration
 * is stored yet.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.ui.components.common.FullScreenPanel
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.textSecondary

import kotlinx.coroutines.launch

/**
 * Betriebsdaten: Name, Anschrift, Steuernummer/USt-IdNr. —
 * der Pflichtinhalt jedes Kassenbelegs.
 */
@Composable
fun BusinessDataDialog(onDismiss: () -> Unit) {
    val app = DalvaRiaApp.instance
    // Seeded once from MerchantProfile when the panel enters composition; remember has no keys, so
    // profile changes made elsewhere while the panel is open do not show here.
    var name by remember { mutableStateOf(MerchantProfile.businessName) }
    var address by remember { mutableStateOf(MerchantProfile.businessAddress) }
    var taxNumber by remember { mutableStateOf(MerchantProfile.taxNumber) }
    var vatId by remember { mutableStateOf(MerchantProfile.vatId) }
    // Holds the status text and whether it is an error; null hides the status line entirely.
    var message by remember { mutableStateOf<Pair<String, Boolean>?>(null) }

    FullScreenPanel(title = "Betriebsdaten", onDismiss = onDismiss) {
        Text(
            "Diese Angaben stehen auf jedem Kassenbeleg und sind Pflicht.",
            color = textSecondary,
            fontSize = 14.sp,
        )

        SectionCard {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text("Name des Betriebs *") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("input_business_name"),
            )
            OutlinedTextField(
                value = address,
                onValueChange = { address = it },
                label = { Text("Anschrift *") },
                modifier = Modifier.fillMaxWidth().testTag("input_business_address"),
            )
            OutlinedTextField(
                value = taxNumber,
                onValueChange = { taxNumber = it },
                label = { Text("Steuernummer") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = vatId,
                onValueChange = { vatId = it.uppercase() },
                label = { Text("USt-IdNr.") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The register serial is shown read-only; this panel never changes it.
            Text(
                "Kassen-Seriennummer: ${MerchantProfile.cashRegisterSerial}",
                color = textSecondary,
                fontSize = 13.sp,
            )
            Button(
                onClick = {
                    val error = when {
                        // Checks run in order and only the first failure is reported: with both
                        // name and address blank, only the name message appears. Either a tax
                        // number or a VAT id alone is enough to pass the last check.
                        name.isBlank() -> "Bitte den Namen des Betriebs eingeben."
                        address.isBlank() -> "Bitte die Anschrift eingeben."
                        taxNumber.isBlank() && vatId.isBlank() ->
                            "Bitte Steuernummer oder USt-IdNr. eingeben."
                        else -> null
                    }
                    if (error != null) {
                        message = error to true
                    } else {
                        // Values are trimmed only when stored; the text fields keep whatever
                        // whitespace was typed.
                        MerchantProfile.businessName = name.trim()
                        MerchantProfile.businessAddress = address.trim()
                        MerchantProfile.taxNumber = taxNumber.trim()
                        MerchantProfile.vatId = vatId.trim()
                        // Persisted after all four fields are assigned, so the save sees the
                        // complete new set rather than a mix of old and new values.
                        MerchantProfile.save(app.secretStore)
                        message = "Gespeichert." to false
                        // Ohne gespeicherte TSE-Konfiguration wird die TSE
                        // automatisch eingerichtet.
                        if (
                            app.licenseManager.refreshState().state.canWork &&
                            !app.cloudTseManager.hasStoredConfiguration()
                        ) {
                            // This interim text is replaced when the coroutine finishes; the
                            // launch uses app.appScope, not a scope from this composable, so its
                            // lifetime follows that scope rather than this panel.
                            message = "Gespeichert. TSE wird automatisch eingerichtet ..." to false
                            app.appScope.launch {
                                val result = app.autoSetupTse()
                                // The first element of the result is a success flag and the second
                                // is the text to show, so the error flag is its inverse. For
                                // example, (false, "x") shows "Gespeichert. x" as an error.
                                message = "Gespeichert. ${result.second}" to !result.first
                            }
                        }
                    }
                },
                modifier = Modifier.testTag("btn_save_business"),
            ) {
                Text("Speichern")
            }
        }
        // The icon is shown only for non-error messages.
        message?.let { (text, isError) ->
            StatusMessage(text, isError, showIcon = !isError)
        }
    }
}

/**
 * Kennwort ändern. Nach dem Wechsel gilt nur noch das neue Passwort.
 */
@Composable
fun ChangePasswordDialog(onDismiss: () -> Unit) {
    val accountAuthManager = DalvaRiaApp.instance.accountAuthManager
    // All three password fields start empty each time the dialog enters composition.
    var current by remember { mutableStateOf("") }
    var next by remember { mutableStateOf("") }
    var repeatNext by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var success by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Kennwort ändern") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // After a successful change, the form is replaced by a confirmation, and the
                // buttons below switch to a single close action.
                if (success) {
                    StatusMessage("Das Passwort wurde geändert. Ab jetzt gilt nur noch das neue.", showIcon = true)
                } else {
                    OutlinedTextField(
                        value = current,
                        onValueChange = { current = it },
                        label = { Text("Aktuelles Passwort") },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("input_pw_current"),
                    )
                    OutlinedTextField(
                        value = next,
                        onValueChange = { next = it },
                        label = { Text("Neues Passwort") },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("input_pw_new"),
                    )
                    OutlinedTextField(
                        value = repeatNext,
                        onValueChange = { repeatNext = it },
                        label = { Text("Neues Passwort wiederholen") },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("input_pw_repeat"),
                    )
                    Text(
                        "Mindestens 12 Zeichen, mit Buchstaben und Ziffern.",
                        color = textSecondary,
                        fontSize = 13.sp,
                    )
                    // Any error from validation or from changePassword is shown under the fields
                    // and is replaced on the next press.
                    error?.let { StatusMessage(it, isError = true) }
                }
            }
        },
        confirmButton = {
            if (success) {
                // In the success state the only way out is dismissing, so the form cannot be
                // submitted twice.
                Button(onClick = onDismiss) { Text("Schließen") }
            } else {
                Button(
                    onClick = {
                        error = when {
                            // Order matters: a mismatch is reported before the policy check. For
                            // example, "abc" vs "abd" reports the mismatch even though both are
                            // too short. passwordPolicyError is consulted only when both local
                            // checks pass, and a null result lets the change proceed.
                            next != repeatNext -> "Die neuen Passwörter stimmen nicht überein."
                            next == current -> "Das neue Passwort muss sich vom alten unterscheiden."
                            else -> AccountAuthManager.passwordPolicyError(next)
                        }
                        if (error == null) {
                            // Runs directly in the click handler and returns a Result. Success
                            // flips the dialog to its confirmation view, and failure shows the
                            // exception's message as the error.
                            accountAuthManager.changePassword(current, next)
                                .onSuccess { success = true }
                                .onFailure { error = it.message }
                        }
                    },
                    modifier = Modifier.testTag("btn_pw_save"),
                ) {
                    Text("Ändern")
                }
            }
        },
        dismissButton = {
            if (!success) {
                // The cancel button disappears after success, leaving only the close button.
                TextButton(onClick = onDismiss) { Text("Abbrechen") }
            }
        },
    )
}

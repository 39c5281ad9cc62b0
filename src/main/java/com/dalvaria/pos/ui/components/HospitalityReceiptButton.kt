/*
 * Shows a button that opens a dialog for optional hospitality-receipt details about one payment
 * transaction, and prints them through the application object. `showDialog` alone decides whether
 * the dialog is shown. The four field values live in `remember` state inside the `if` block, so
 * they are dropped when the dialog closes. Confirming passes the raw strings to
 * `printHospitalityReceipt` and hands its returned string to `onInfo`.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.ui.theme.textSecondary

@Composable
fun HospitalityReceiptButton(tx: PaymentTransaction, onInfo: (String) -> Unit) {
    // The cast throws if the application object is not a DalvaRiaApp, so this composable only
    // works inside that app.
    val app = LocalContext.current.applicationContext as DalvaRiaApp
    // Plain `remember` keeps this flag across recompositions but not across a configuration
    // change, which would close an open dialog.
    var showDialog by remember { mutableStateOf(false) }
    TextButton(onClick = { showDialog = true }, modifier = Modifier.testTag("btn_bewirtung")) { Text("Verpflegungs-Beleg") }
    if (showDialog) {
        // These states leave composition when `showDialog` turns false, so each reopening starts
        // with four empty fields.
        var companyName by remember { mutableStateOf("") }
        var purpose by remember { mutableStateOf("") }
        var participants by remember { mutableStateOf("") }
        var amount by remember { mutableStateOf("") }

        // The outside tap, Abbrechen and the print button all clear `showDialog`. Printing happens
        // before the dialog closes, and the fields are passed as they are: `purpose` goes to
        // `occasion`, `participants` to `guests` and `amount` to `tip`.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        onInfo(app.printHospitalityReceipt(tx, host = companyName, guests = participants, occasion = purpose, tip = amount))
                        showDialog = false
                    },
                    modifier = Modifier.testTag("btn_bewirtung_drucken"),
                ) { Text("Drucken / Als Text") }
            },
            dismissButton = { TextButton(onClick = { showDialog = false }) { Text("Abbrechen") } },
            title = { Text("Bewirtungsbeleg") },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        "Alle Angaben sind freiwillig. Leere Felder werden als Linien gedruckt und können von Hand ausgefüllt werden.",
                        color = textSecondary,
                        fontSize = 13.sp,
                    )
                    // `take(n)` truncates rather than rejects, so a 75-character paste keeps its
                    // first 60 characters.
                    OutlinedTextField(companyName, { companyName = it.take(60) }, label = { Text("Firma / Auftraggeber") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                    OutlinedTextField(purpose, { purpose = it.take(200) }, label = { Text("Anlass") }, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(participants, { participants = it.take(120) }, label = { Text("Personen") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                    // Only digits, comma and period survive, and then at most 8 characters. For
                    // example "€ 12,50" becomes "12,50". The separators are not checked for order
                    // or count.
                    OutlinedTextField(amount, { raw -> amount = raw.filter { c -> c.isDigit() || c == ',' || c == '.' }.take(8) }, label = { Text("Betrag") }, modifier = Modifier.fillMaxWidth(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true)
                }
            },
        )
    }
}

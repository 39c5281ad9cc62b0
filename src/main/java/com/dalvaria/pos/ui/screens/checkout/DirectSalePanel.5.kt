package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.ui.components.HospitalityReceiptButton
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

// The confirm, cancel, clear and print buttons of DirectSalePanel, and the receipt section
// shown after payment.
// Members used here, declared elsewhere in this file:
//   private fun euro(cents: Long): String
//   private fun receiptMessage(state: MutableState<String?>): String?
//   private fun setDialogVisible(state: MutableState<Boolean>, visible: Boolean)
//   private fun amountInput(state: MutableState<String>): String

@Composable
private fun ConfirmButton(
    input: MutableState<String>,
    amountText: MutableState<String>,
    dialogVisible: MutableState<Boolean>,
) {
    // The amount is trimmed before it is stored, so stray spaces around the typed value never
    // reach amountText; the dialog closes in the same click.
    Button(
        onClick = {
            amountText.value = amountInput(input).trim()
            dialogVisible.value = false
        },
        content = confirmButtonLabel(),
    )
}

@Composable
private fun CancelButton(dialogVisible: MutableState<Boolean>) {
    TextButton(
        onClick = { dialogVisible.value = false },
        content = cancelButtonLabel(),
    )
}

private fun clearPaymentDetails(transaction: MutableState<PaymentTransaction?>, receiptText: MutableState<String?>) {
    transaction.value = null
    receiptText.value = null
}

@Composable
private fun PaidText(transaction: PaymentTransaction) {
    // totalCharged is a euro amount held as a double, so it is scaled to cents and rounded before
    // formatting; 4.999999 becomes 500 cents, shown as 5 euro.
    Text("Bezahlt: ${euro(Math.round(transaction.totalCharged * 100.0))}")
}

@Composable
private fun ReceiptColumn(transaction: PaymentTransaction, receiptText: MutableState<String?>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Change below half a cent is treated as none
        if (transaction.method == PaymentMethod.CASH && transaction.cashChange > 0.004) {
            Text(
                "Rückgeld: ${euro(Math.round(transaction.cashChange * 100.0))}",
                color = textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text("Beleg ist TSE-signiert gespeichert (Belege).", color = textSecondary)
        receiptMessage(receiptText)?.let { Text(it, color = textPrimary) }
        // A prepared receipt also overwrites receiptText, sharing the single message slot with
        // printing.
        HospitalityReceiptButton(transaction = transaction, onPrepared = { receiptText.value = it })
    }
}

@Composable
private fun ClearButton(transaction: MutableState<PaymentTransaction?>, receiptText: MutableState<String?>) {
    // Nulling both states removes the paid view and any receipt message left from the previous
    // sale.
    Button(
        onClick = { transaction.value = null; receiptText.value = null },
        content = clearButtonLabel(),
    )
}

@Composable
private fun PrintButton(app: DalvaRiaApp, transaction: PaymentTransaction, receiptText: MutableState<String?>) {
    // The text returned by printing replaces any earlier receipt message, so only the latest
    // outcome is shown.
    OutlinedButton(
        onClick = { receiptText.value = app.printReceiptForTransaction(transaction) },
        content = printButtonLabel(),
    )
}

package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.ui.components.common.StatusMessage
import kotlinx.coroutines.CoroutineScope

/** Label of an option button above the pay area. */
@Composable
private fun OptionLabel(label: String) {
    Text(label, fontSize = 15.sp)
}

/** Blocks paying and clears the tendered amount. */
private fun blockSale(blocked: MutableState<Boolean>, tendered: MutableLongState) {
    blocked.value = true
    // Zero counts as no tendered amount in the pay check, so a short cash amount left from before
    // cannot hold the button back later.
    tendered.longValue = 0L
}

/** Status message and pay button of the direct sale. */
@Composable
private fun PayColumn(
    total: Long,
    scope: CoroutineScope,
    app: DalvaRiaApp,
    status: MutableState<String?>,
    paying: MutableState<Boolean>,
    blocked: MutableState<Boolean>,
    method: MutableState<PaymentMethod>,
    tendered: MutableLongState,
    pay: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        status.value?.let { StatusMessage(it, true) }
        // Cash needs either no tendered amount or at least the total
        val enabled = !paying.value && total > 0L && !blocked.value &&
            (method.value != PaymentMethod.CASH || tendered.longValue == 0L || tendered.longValue >= total)
        // Paying also needs a positive total and no running booking. For cash with a total of
        // 1250, a tendered amount of 1000 disables the button, while 0 or 1500 enables it.
        Button(
            onClick = remember(scope, app) { { pay() } },
            modifier = Modifier.fillMaxWidth().height(56.dp).testTag("btn_direct_pay"),
            enabled = enabled,
            shape = RoundedCornerShape(12.dp),
        ) {
            // One line keeps the label within the 56 dp button height. The booking text replaces
            // the amount while paying is set.
            Text(
                if (paying.value) "Wird gebucht \u2026" else "Kassieren " + euro(total),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

/** Full-width box with padding around the given content. */
@Composable
private fun PaddedBox(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxWidth().padding(12.dp)) {
        content()
    }
}

/** Closes the input dialog. */
private fun closeDialog(dialogOpen: MutableState<Boolean>) {
    dialogOpen.value = false
}

/** Single-line input of the dialog, limited to 40 characters. */
@Composable
private fun DialogInput(input: MutableState<String>, label: @Composable () -> Unit) {
    // Longer input, including pasted text, is cut to its first 40 characters rather than refused.
    OutlinedTextField(
        value = input.value,
        onValueChange = remember<(String) -> Unit> { { input.value = it.take(40) } },
        modifier = Modifier.fillMaxWidth(),
        label = label,
        singleLine = true,
    )
}

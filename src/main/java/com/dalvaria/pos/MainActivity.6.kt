package com.dalvaria.pos

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

// ── Small helpers (mode / business-type dialog rows) ─────────────────────────

@Composable
private fun BusinessModeOptionRow(
    optionValue: Boolean,
    clubMode: MutableState<Boolean>,
    labels: Pair<String, String>
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick = null makes the radio button display-only, so this row never writes clubMode;
        // its selection only mirrors the state it is given.
        RadioButton(selected = clubMode.value == optionValue, onClick = null)
        Spacer(Modifier.width(8.dp))
        Column {
            Text(labels.first, fontWeight = FontWeight.SemiBold, color = textPrimary)
            Text(labels.second, fontSize = 13.sp, color = textSecondary)
        }
    }
}

// ── Business Mode Dialog ──────────────────────────────────────────────────────

private fun MutableState<Boolean>.toggleAutoPrint() { value = !value }

/**
 * Save always writes autoPrintReceipt but writes clubMode only when it differs from the mode the
 * dialog opened with.
 */
@Composable
private fun BusinessModeSaveButton(
    clubModeAvailable: Boolean,
    app: DalvaRiaApp,
    initialClubMode: State<Boolean>,
    onDismiss: () -> Unit,
    clubMode: MutableState<Boolean>,
    autoPrintReceipt: MutableState<Boolean>
) {
    Button(
        onClick  = {
            app.autoPrintReceipt = autoPrintReceipt.value
            // When switching to Club mode — load club template if inventory is empty
            if (clubMode.value && app.inventoryManager.items.value.isEmpty()) {
                app.loadClubTemplate()
            }
            if (clubMode.value != initialClubMode.value) {
                app.clubMode = clubMode.value
            }
            // Note: inventory is NOT cleared when switching Club→Non-Club.
            onDismiss()
        },
        modifier = Modifier.testTag("btn_mode_save"),
        // Switching into Club mode is only possible when it is available
        enabled  = !clubMode.value || initialClubMode.value || !clubModeAvailable
    ) {
        Text(stringResource(R.string.app_btn_save))
    }
}

/**
 * Cancel only dismisses, so edits to the dialog state never reach app.
 */
@Composable
private fun BusinessModeCancelButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text(stringResource(R.string.app_btn_cancel)) }
}

package com.dalvaria.pos

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

// Lets the user pick gastronomy or club mode and, in club mode, the automatic receipt printing.
@Composable
private fun BusinessModeDialog(onDismiss: () -> Unit) {
    val app = DalvaRiaApp.instance
    val clubMode by app.clubMode.collectAsState()
    // The mode is only a local draft until Save. Cancel or dismissing discards it. The draft is
    // seeded once, so a later change to clubMode while the dialog is open does not reset it.
    var pendingClubMode by remember { mutableStateOf(clubMode) }
    // Read once as a plain value, not collected as state, so it is not observed for changes while
    // the dialog is shown.
    var autoPrintReceipt by remember { mutableStateOf(app.autoPrintReceipt) }
    val activeOrders by app.ordersState.collectAsState()
    // An order counts as open only if it has active items, so orders with no active items never
    // block the switch.
    val hasActiveOrders = activeOrders.values.any { it.activeItems.isNotEmpty() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Betriebsmodus") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each entry maps the club-mode flag to a (title, description) pair for one option
                // card.
                listOf(
                    false to ("Gastronomie" to "Tische, Raumplan, Bestellen, Teilzahlung"),
                    true to ("Club / Bar" to "Nur Thekenkasse: Getränke, Snacks, freie Beträge, sofort kassieren"),
                ).forEach { (isClub, labelDescription) ->
                    Surface(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Only changes the draft selection; the app setting is written
                                    // on Save.
                                    pendingClubMode = isClub
                                }
                                .testTag(if (isClub) "mode_club" else "mode_gastro"),
                        shape = RoundedCornerShape(12.dp),
                        color = if (pendingClubMode == isClub) tealPrimary.copy(alpha = 0.12f) else lightSurface,
                        border = BorderStroke(
                            1.dp,
                            if (pendingClubMode == isClub) tealPrimary else lightSurfaceOutline,
                        ),
                    ) {
                        Row(
                            modifier = Modifier.padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // No click handler here, so a tap anywhere on the card goes to the
                            // Surface's clickable and selects the option.
                            RadioButton(
                                selected = pendingClubMode == isClub,
                                onClick = null,
                            )
                            Spacer(Modifier.width(8.dp))
                            Column {
                                Text(
                                    text = labelDescription.first,
                                    color = textPrimary,
                                    fontSize = 15.sp,
                                )
                                Text(
                                    text = labelDescription.second,
                                    color = textSecondary,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }
                }
                // The auto-print toggle is shown only for club mode. Save still stores its current
                // value in either mode, so a toggle made before switching back to gastronomy is
                // kept.
                if (pendingClubMode) {
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Flips only the local draft; the stored setting changes on
                                    // Save.
                                    autoPrintReceipt = !autoPrintReceipt
                                },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The whole row handles the click, so the checkbox itself has no handler.
                        Checkbox(
                            checked = autoPrintReceipt,
                            onCheckedChange = null,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "Jeden Beleg automatisch drucken (Belegausgabepflicht)",
                            color = textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                    Text(
                        text =
                            "Ohne Belegdrucker zeigt die Kasse den digitalen Beleg als QR-Code, " +
                                "sofern unter TSE (fiskaly) der digitale Beleg aktiv ist. Eine Befreiung " +
                                "von der Belegausgabe gibt es nur auf Antrag beim Finanzamt.",
                        color = textSecondary,
                        fontSize = 13.sp,
                    )
                }
                // Switching into club mode while any table still has active items is refused. The
                // same condition disables saving: the Save handler returns early, so the dialog
                // stays open and nothing is stored. Staying in club mode, or leaving it, is never
                // blocked.
                if (pendingClubMode && !clubMode && hasActiveOrders) {
                    Text(
                        "Achtung: Es gibt noch offene Tische. Bitte zuerst abrechnen, im Club-Modus sind Tische ausgeblendet.",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 13.sp,
                    )
                }
            }
        },
        confirmButton = {
            Button(
                modifier = Modifier.testTag("btn_save_mode"),
                onClick = {
                    if (pendingClubMode && !clubMode && hasActiveOrders) return@Button
                    app.updateClubMode(pendingClubMode)
                    app.updateAutoPrintReceipt(autoPrintReceipt)
                    onDismiss()
                },
            ) {
                Text("Speichern")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Abbrechen")
            }
        },
    )
}

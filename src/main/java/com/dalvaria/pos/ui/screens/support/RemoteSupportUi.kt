/*
 * Shows the remote-support flow driven by a shared RemoteSupportManager. RemoteSupportOverlay
 * watches the manager's state and picks what to draw: a consent dialog while a request is pending,
 * a banner while a session is active, and nothing when idle. Its buttons call accept, decline and
 * end on the manager. RemoteSupportSettings shows two switches that write straight to the
 * manager's diagnosticsEnabled and remoteAllowed properties; they can be changed only by an ADMIN
 * user or during a service session. Both composables use the manager from DalvaRiaApp.instance
 * unless the caller passes another one.
 */
package com.dalvaria.pos.ui.screens.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.UserRole
import com.dalvaria.pos.support.RemoteSupportManager
import com.dalvaria.pos.support.SupportState
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import com.dalvaria.pos.ui.theme.tealPrimaryContainer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Consent dialog for a pending remote-support request, and a banner with
 * an end button while a session is active. */
@Composable
fun RemoteSupportOverlay(
    manager: RemoteSupportManager = DalvaRiaApp.instance.remoteSupport
) {
    // collectAsState recomposes the overlay each time the manager emits a new SupportState, so the
    // when below always reflects the latest value.
    val state by manager.state.collectAsState()
    // Binding the state to s lets each branch read its smart-cast fields (reason, minutes, until)
    // without casting.
    when (val s = state) {
        is SupportState.Request -> {
            // The dialog stays on screen for as long as the state is Request. Back presses and
            // outside taps are ignored, so it can only leave through a state change.
            AlertDialog(
                onDismissRequest = { /* must be explicitly decided, not dismissed */ },
                title = { Text("Norvalo-Fernwartung", fontWeight = FontWeight.Bold) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // ifBlank treats empty and whitespace-only reasons alike. A reason of "  "
                        // shows "Grund: Technische Prüfung".
                        Text("Grund: ${s.reason.ifBlank { "Technische Prüfung" }}", fontSize = 15.sp, color = textPrimary)
                        Text(
                            "Der Norvalo-Support möchte ${s.minutes} Minuten lang technische Prüfungen an dieser Kasse ausführen, z. B. Drucker, TSE-Verbindung und Datenabgleich prüfen.",
                            fontSize = 14.sp, color = textSecondary
                        )
                        Text(
                            "Belege, Umsätze, Gäste- und Mitarbeiterdaten sind dabei nicht sichtbar und werden nicht verändert. Sie können die Fernwartung jederzeit beenden.",
                            fontSize = 14.sp, color = textSecondary
                        )
                    }
                },
                confirmButton = {
                    Button(
                        onClick = { manager.accept() },
                        modifier = Modifier.testTag("btn_support_accept")
                    ) { Text("Fernwartung erlauben") }
                },
                dismissButton = {
                    TextButton(
                        onClick = { manager.decline() },
                        modifier = Modifier.testTag("btn_support_decline")
                    ) { Text("Ablehnen") }
                }
            )
        }
        is SupportState.Active -> {
            // The banner fills the width of whatever layout hosts the overlay and takes the place
            // of the dialog once the state is Active.
            Surface(
                color = tealPrimaryContainer,
                modifier = Modifier.fillMaxWidth().testTag("support_banner")
            ) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, end = 8.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) gives the text all the width the button leaves, so the text wraps
                    // and the end button stays at the right edge.
                    Text(
                        "Fernwartung aktiv bis ${formatHourMinute(s.until)} Uhr (nur technische Prüfungen)",
                        color = textPrimary, fontWeight = FontWeight.Medium, fontSize = 14.sp,
                        modifier = Modifier.weight(1f)
                    )
                    TextButton(
                        onClick = { manager.end() },
                        modifier = Modifier.testTag("btn_support_end")
                    ) { Text("Beenden") }
                }
            }
        }
        SupportState.Idle -> {}
    }
}

/**
 * Formats epoch milliseconds as 24-hour time in the device's default time zone; Locale.GERMANY
 * sets only the locale. A fresh formatter is built on each call, so no SimpleDateFormat instance
 * is shared, since that class is not thread-safe.
 */
private fun formatHourMinute(ms: Long): String {
    val sdf = SimpleDateFormat("HH:mm", Locale.GERMANY)
    return sdf.format(Date(ms))
}

/** Diagnostics and remote-support toggles; editable only by an admin
 * account or a service session. */
@Composable
fun RemoteSupportSettings(
    manager: RemoteSupportManager = DalvaRiaApp.instance.remoteSupport
) {
    val accountAuth = DalvaRiaApp.instance.accountAuthManager
    val currentUser by accountAuth.authenticatedUser.collectAsState()
    // With no signed-in user the role is null, so isOwner is true only if isServiceSession()
    // returns true. isServiceSession() is a plain call, so its result is checked again only on
    // recomposition.
    val isOwner = currentUser?.role == UserRole.ADMIN || accountAuth.isServiceSession()

    // remember reads the manager's values once, when the composable first enters composition, and
    // has no key. Changes made to the manager elsewhere do not appear here until the composable is
    // recreated.
    var diagnostics by remember { mutableStateOf(manager.diagnosticsEnabled) }
    var remoteAllowed by remember { mutableStateOf(manager.remoteAllowed) }

    SectionCard(title = "Fernwartung und Diagnose") {
        Text(
            "Die Kasse meldet Norvalo technische Werte (App-Version, Drucker, TSE-Verbindung, Speicher, Fehlercodes), damit Störungen schnell erkannt werden. Belege, Umsätze, Gäste- und Mitarbeiterdaten werden nie übertragen.",
            color = textSecondary, fontSize = 14.sp
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text("Technische Diagnose senden", color = textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            // Updating the local state redraws the switch at once, and the same value is written
            // to the manager. With enabled set to isOwner, other users cannot toggle it.
            Switch(
                checked = diagnostics,
                onCheckedChange = { diagnostics = it; manager.diagnosticsEnabled = it },
                enabled = isOwner,
                modifier = Modifier.testTag("switch_support_diag")
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text("Fernwartungsanfragen erlauben", color = textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Switch(
                checked = remoteAllowed,
                onCheckedChange = { remoteAllowed = it; manager.remoteAllowed = it },
                enabled = isOwner,
                modifier = Modifier.testTag("switch_support_remote")
            )
        }
        Text(
            "Jede Fernwartung muss an der Kasse zugelassen werden und endet automatisch nach 60 Minuten.",
            color = textSecondary, fontSize = 13.sp
        )
        // This note explains to other users why both switches are greyed out.
        if (!isOwner) {
            Text("Nur ein Inhaber-Konto kann diese Einstellungen ändern.", color = textSecondary, fontSize = 13.sp)
        }
    }
}

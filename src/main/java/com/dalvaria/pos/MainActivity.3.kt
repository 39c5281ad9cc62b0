package com.dalvaria.pos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.ui.navigation.PosScreen

// The More screen: lays out the menu groups and entries and the logout confirmation dialog.
@Composable
private fun MoreScreen(
    showManagement: Boolean,
    limited: Boolean,
    clubMode: Boolean,
    onNavigate: (PosScreen) -> Unit,
    onOpenDialog: (MoreDialog) -> Unit,
) {
    val accountAuthManager = DalvaRiaApp.instance.accountAuthManager
    // Plain remember, so an open confirmation is lost when the activity is recreated, for example
    // on rotation.
    var showLogoutConfirm by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        MoreGroup("Betrieb")
        // Limited mode hides the catalogue and floor plan; statistics, printers and the account
        // group stay reachable in every mode.
        if (!limited) {
            MoreEntry(
                icon = Icons.Filled.Restaurant,
                title = "Artikel & Kategorien",
                subtitle = if (clubMode) "Getränke, Snacks, Preise, Steuersätze" else "Speisekarte, Preise, Steuersätze",
                tag = "more_inventory",
            ) { onNavigate(PosScreen.Inventory) }
            // The floor plan is only offered in table service; club mode works without rooms or
            // tables.
            if (!clubMode) {
                MoreEntry(
                    icon = Icons.Filled.GridView,
                    title = "Raumplan",
                    subtitle = "Etagen, Räume und Tische",
                    tag = "more_rooms",
                ) { onNavigate(PosScreen.Rooms) }
            }
        }

        MoreEntry(
            icon = Icons.Filled.BarChart,
            title = "Statistik",
            subtitle = "Umsätze und Auswertungen",
            tag = "more_stats",
        ) { onNavigate(PosScreen.Statistics) }

        val printerManager = DalvaRiaApp.instance.printerRoutingManager
        // These two values feed only the remember keys below; collecting them is what makes the
        // entry appear or disappear as printers change.
        val printers by printerManager.printers.collectAsState()
        val networkHosts by printerManager.networkPrinters.collectAsState()
        // Look for network printers once; a failed discovery is ignored.
        LaunchedEffect(Unit) {
            // The effect runs each time this screen enters composition, so discovery repeats on
            // every return to the More screen.
            runCatching { printerManager.discoverNetworkPrinters() }
        }
        // Keyed on both printer flows because printerSetupAvailable() is a plain call, not a state
        // read, so without the keys its result would never refresh after a discovery or a printer
        // change.
        val printerSetupVisible = remember(printers, networkHosts) {
            printerManager.printerSetupAvailable()
        }
        if (printerSetupVisible) {
            MoreEntry(
                icon = Icons.Filled.Print,
                title = "Drucker",
                subtitle = "Küchen-, Theken- und Belegdrucker zuordnen",
                tag = "more_printers",
            ) { onOpenDialog(MoreDialog.Printers) }
        }

        // Management entries depend only on showManagement; the account group below is shown to
        // every user.
        if (showManagement) {
            MoreGroup("Verwaltung")
            MoreEntry(
                icon = Icons.Filled.Storefront,
                title = "Betriebsart",
                subtitle = if (clubMode) "Club / Bar (Thekenkasse)" else "Gastronomie (Tische)",
                tag = "more_mode",
            ) { onOpenDialog(MoreDialog.Mode) }
            MoreEntry(
                icon = Icons.Filled.WorkspacePremium,
                title = "Lizenz & Abo",
                subtitle = "Status, Freischaltung, Updates",
                tag = "more_license",
            ) { onOpenDialog(MoreDialog.License) }
            // Limited mode hides staff management but still offers operating mode and license, so
            // the license can be changed from a limited setup.
            if (!limited) {
                MoreEntry(
                    icon = Icons.Filled.Groups,
                    title = "Personal",
                    subtitle = "Mitarbeiter und PINs",
                    tag = "more_staff",
                ) { onOpenDialog(MoreDialog.Staff) }
            }
            MoreEntry(
                icon = Icons.Filled.Store,
                title = "Betriebsdaten",
                subtitle = "Name, Anschrift, Steuernummer für Belege",
                tag = "more_business",
            ) { onOpenDialog(MoreDialog.Business) }
            MoreEntry(
                icon = Icons.Filled.VerifiedUser,
                title = "TSE (fiskaly)",
                subtitle = "Cloud-TSE verbinden, TSE-Export",
                tag = "more_tse",
            ) { onOpenDialog(MoreDialog.Tse) }
            MoreEntry(
                icon = Icons.Filled.CloudSync,
                title = "Server-Abgleich & Datensicherung",
                subtitle = "Daten sichern und wiederherstellen",
                tag = "more_backup",
            ) { onNavigate(PosScreen.Sync) }
        }

        MoreGroup("Konto")
        MoreEntry(
            icon = Icons.Filled.Key,
            title = "Passwort ändern",
            subtitle = "Neues Passwort für die Anmeldung festlegen",
            tag = "more_password",
        ) { onOpenDialog(MoreDialog.ChangePassword) }
        MoreEntry(
            icon = Icons.AutoMirrored.Filled.Logout,
            title = "Abmelden",
            subtitle = "Zurück zur Anmeldung",
            tag = "more_logout",
        ) { showLogoutConfirm = true }
    }

    if (showLogoutConfirm) {
        // Back or an outside tap cancels exactly like "Abbrechen"; only the confirm button signs
        // out.
        AlertDialog(
            onDismissRequest = { showLogoutConfirm = false },
            confirmButton = {
                Button(onClick = {
                    showLogoutConfirm = false
                    accountAuthManager.signOutLocal()
                }) { Text("Abmelden") }
            },
            dismissButton = {
                androidx.compose.material3.TextButton(onClick = { showLogoutConfirm = false }) {
                    Text("Abbrechen")
                }
            },
            title = { Text("Abmelden?") },
            text = {
                Text(
                    if (clubMode) "Dein Thekenpersonal meldet sich am Tablet neu an."
                    else "Die Bedienung meldet sich mit PIN neu an."
                )
            },
        )
    }
}

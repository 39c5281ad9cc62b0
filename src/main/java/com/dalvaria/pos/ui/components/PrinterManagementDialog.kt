/*
 * Shows a full-screen printer panel with three tabs: configured printers, category-to-printer
 * routing and the recent print jobs. All displayed data comes from flows on
 * `PrinterRoutingManager` and the inventory manager, collected as Compose state. Every button
 * calls back into the manager, and the panel redraws when those flows emit new values. Adding and
 * editing share the private `PrinterEditDialog`, which validates the input and returns plain field
 * values. The outer composable then updates the printer being edited, or adds a new one when none
 * is being edited.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.PrintJobStatus
import com.dalvaria.pos.data.model.PrinterConnectionType
import com.dalvaria.pos.data.model.PrinterDevice
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.domain.DefaultPrinterTransport
import com.dalvaria.pos.domain.PrinterRoutingManager
import com.dalvaria.pos.ui.components.common.FullScreenPanel
import com.dalvaria.pos.ui.components.common.SectionCard
import com.dalvaria.pos.ui.components.common.SelectField
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.components.common.SwitchRow
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Printer management: printers, category routing and recent print jobs.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PrinterManagementDialog(
    printerRoutingManager: PrinterRoutingManager,
    onDismiss: () -> Unit
) {
    // Categories come from the app-wide inventory manager, while everything printer-related comes
    // from the passed-in routing manager.
    val app = DalvaRiaApp.instance
    val categories by app.inventoryManager.categories.collectAsState()
    // Each `collectAsState` subscribes to a manager flow, so a change such as a status check or a
    // new job recomposes the panel without any manual refresh.
    val printers by printerRoutingManager.printers.collectAsState()
    val categoryMap by printerRoutingManager.categoryPrinterMap.collectAsState()
    val recentJobs by printerRoutingManager.recentJobs.collectAsState()
    val activeAlert by printerRoutingManager.activePrintAlert.collectAsState()

    // 0 = printers, 1 = routing, and any other value falls into the `else` branch (jobs); the
    // order must match the title list below.
    var selectedTab by remember { mutableIntStateOf(0) }
    // This and `showAddDialog` together decide whether the edit dialog is shown; a non-null value
    // means edit mode and pre-fills the dialog with that printer.
    var editingPrinter by remember { mutableStateOf<PrinterDevice?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }
    // Holds at most one job id, so expanding one job's content collapses whichever job was
    // expanded before.
    var expandedJobId by remember { mutableStateOf<String?>(null) }

    // Hardware check
    val hasSunmi = app.sunmiPrinter != null
    // Null when there is no built-in printer or its paper value is missing; the edit dialog then
    // uses its own selected width instead.
    val sunmiMaxPaperWidth = app.sunmiPrinter?.paper?.value?.mm

    FullScreenPanel(
        title = "Drucker",
        onDismiss = onDismiss
    ) {
        // Tab Row
        TabRow(selectedTabIndex = selectedTab) {
            // Tab indices come from this list's order and drive the `when` below.
            listOf("Drucker", "Zuordnung", "Aufträge").forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab == index,
                    onClick = { selectedTab = index },
                    text = { Text(title, fontSize = 14.sp) }
                )
            }
        }

        // Alert Banner
        activeAlert?.let { alertMsg ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) {
                    // The boolean passed is derived from the alert text: true when it contains
                    // "fehlgeschlagen" or starts with "Kein". Rewording the manager's messages
                    // therefore changes how the alert is shown.
                    StatusMessage(alertMsg, alertMsg.contains("fehlgeschlagen") || alertMsg.startsWith("Kein"))
                }
                // Clearing the alert makes `activePrintAlert` null, which removes this whole
                // banner on the next recomposition.
                TextButton(onClick = { printerRoutingManager.clearAlert() }) {
                    Text("Schließen")
                }
            }
        }

        // Tab Content
        when (selectedTab) {
            0 -> {
                // The empty-state hint mentions the built-in Sunmi printer only when the device
                // actually has one.
                if (printers.isEmpty()) {
                    StatusMessage(
                        "Noch kein Drucker eingerichtet. Lege einen Netzwerkdrucker mit seiner IP-Adresse an" +
                            if (app.sunmiPrinter != null) " oder wähle den eingebauten Sunmi-Drucker." else "."
                    )
                }
                Text(
                    "Speisen-Bons drucken in der Küche, Getränke-Bons an der Theke, Zahl- und Bewirtungsbelege nur am Drucker „Kasse“ des Zahlgeräts. Bestellbons gibt es nur mit mehreren Druckern; mit einem einzigen Drucker werden nur Zahlbelege gedruckt. Fehlt ein Küchen- oder Thekendrucker, druckt der Standarddrucker den Bon.",
                    color = textSecondary, fontSize = 14.sp
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Button(
                        onClick = { showAddDialog = true },
                        modifier = Modifier.testTag("btn_add_printer")
                    ) {
                        Text("Drucker hinzufügen")
                    }
                    // The check-all action is offered only when there is at least one printer to
                    // check.
                    if (printers.isNotEmpty()) {
                        OutlinedButton(onClick = { printerRoutingManager.checkAllPrinters() }) {
                            Text("Alle prüfen")
                        }
                    }
                }
                printers.forEach { printer ->
                    SectionCard(printer.name + if (printer.isFallbackPrinter) "  (Standard)" else "") {
                        Text(
                            "${printer.station.label} · ${printer.connectionType.label} · ${printer.paperWidthMm} mm",
                            color = textSecondary, fontSize = 14.sp
                        )
                        // Only network printers have an address to show; other connection types
                        // skip this line.
                        if (printer.connectionType == PrinterConnectionType.NETWORK_LAN) {
                            Text("Adresse: ${printer.targetAddress}", color = textSecondary, fontSize = 14.sp)
                        }
                        // The second flag is true only for a printer that is offline and has been
                        // checked at least once (timestamp > 0). A printer that has never been
                        // checked is therefore not flagged, even though `isOnline` is false.
                        StatusMessage(
                            printer.statusDetails,
                            !printer.isOnline && printer.lastCheckedTimestamp > 0L,
                            printer.isOnline
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            OutlinedButton(
                                onClick = { printerRoutingManager.testPrint(printer.id) },
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(horizontal = 4.dp)
                            ) { Text("Test") }
                            OutlinedButton(
                                onClick = { printerRoutingManager.checkPrinterStatus(printer.id) },
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(horizontal = 4.dp)
                            ) { Text("Prüfen") }
                            OutlinedButton(
                                onClick = { editingPrinter = printer },
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(horizontal = 4.dp)
                            ) { Text("Ändern") }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // The current fallback printer gets no "Als Standard" button, since it
                            // already holds that role.
                            if (!printer.isFallbackPrinter) {
                                TextButton(onClick = { printerRoutingManager.setFallbackPrinter(printer.id) }) {
                                    Text("Als Standard")
                                }
                            }
                            // Deletion goes straight to the manager with no confirmation step.
                            TextButton(onClick = { printerRoutingManager.deletePrinter(printer.id) }) {
                                Text("Löschen")
                            }
                        }
                    }
                }
            }
            1 -> {
                // Routing needs both lists; with either one empty, only the hint is shown.
                if (printers.isEmpty() || categories.isEmpty()) {
                    StatusMessage("Für die Zuordnung braucht es mindestens einen Drucker und eine Kategorie.")
                } else {
                    Text(
                        "Wähle, auf welchem Drucker die Artikel einer Kategorie als Bon erscheinen. Ohne Zuordnung druckt der erste Drucker der passenden Station.",
                        color = textSecondary, fontSize = 14.sp
                    )
                    // The preset is computed from the categories currently shown and passed in
                    // here.
                    OutlinedButton(onClick = { printerRoutingManager.applyPresetRouting(categories) }) {
                        Text("Standard-Zuordnung")
                    }
                    // `assigned` resolves the stored printer id to a printer. An id with no
                    // matching printer yields null, so that category shows as "Automatisch".
                    categories.forEach { category ->
                        val assigned = categoryMap[category.id]?.let { printerId ->
                            printers.firstOrNull { it.id == printerId }
                        }
                        // The option list starts with null, meaning automatic, and is labelled
                        // with the category's default station. Choosing it sends an empty id, for
                        // example `setCategoryPrinter(category.id, "")`; choosing a printer sends
                        // that printer's id.
                        SelectField(
                            category.name,
                            listOf<PrinterDevice?>(null) + printers,
                            assigned,
                            { it?.name ?: "Automatisch (${category.defaultStation.label})" },
                            { printerRoutingManager.setCategoryPrinter(category.id, it?.id ?: "") }
                        )
                    }
                }
            }
            else -> {
                if (recentJobs.isEmpty()) {
                    StatusMessage("Seit dem Start der App wurde noch nichts gedruckt.")
                }
                // The pattern has day, month and a time with seconds but no year, in the German
                // locale; the formatter is rebuilt on each recomposition of this tab.
                val format = SimpleDateFormat("dd.MM. HH:mm:ss", Locale.GERMANY)
                recentJobs.forEach { job ->
                    SectionCard {
                        Text(
                            "${format.format(Date(job.timestamp))} · ${job.printerName}",
                            color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold
                        )
                        StatusMessage(
                            job.status.label,
                            job.status == PrintJobStatus.FAILED,
                            job.status == PrintJobStatus.COMPLETED
                        )
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Clicking the expanded job collapses it (null); clicking another job
                            // expands that job instead.
                            OutlinedButton(onClick = {
                                expandedJobId = if (expandedJobId == job.id) null else job.id
                            }) {
                                Text(if (expandedJobId == job.id) "Inhalt ausblenden" else "Inhalt zeigen")
                            }
                            // Reprints by job id, so the manager looks up the stored slip rather
                            // than rebuilding it here.
                            Button(onClick = { printerRoutingManager.reprintSlip(job.id) }) {
                                Text("Nochmal drucken")
                            }
                        }
                        if (expandedJobId == job.id) {
                            Text(
                                job.formattedSlipContent,
                                color = textPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                }
            }
        }
    }

    // Edit/Add dialog
    if (showAddDialog || editingPrinter != null) {
        // Dismissing resets both flags, which removes the dialog from composition and discards its
        // local state.
        PrinterEditDialog(
            existing = editingPrinter,
            hasSunmi = hasSunmi,
            sunmiWidth = sunmiMaxPaperWidth,
            onDismiss = { showAddDialog = false; editingPrinter = null },
            onSave = { name, station, type, address, autoCut, bell, width ->
                val current = editingPrinter
                if (current != null) {
                    // `copy` keeps the printer's id and every field not listed here, such as its
                    // online status, and replaces only what the dialog edits.
                    printerRoutingManager.updatePrinter(current.copy(
                        name = name, station = station, connectionType = type,
                        targetAddress = address, paperWidthMm = width,
                        autoCutEnabled = autoCut, bellBuzzerEnabled = bell
                    ))
                } else {
                    // This call takes the width before the two switches, unlike the `onSave` order
                    // (`autoCut`, bell, width); the arguments are reordered here.
                    printerRoutingManager.addCustomPrinter(name, station, type, address, width, autoCut, bell)
                }
                showAddDialog = false
                editingPrinter = null
            }
        )
    }
}

@Composable
private fun PrinterEditDialog(
    existing: PrinterDevice?,
    hasSunmi: Boolean,
    sunmiWidth: Int?,
    onDismiss: () -> Unit,
    onSave: (String, Station, PrinterConnectionType, String, Boolean, Boolean, Int) -> Unit
) {
    // The dialog reads `existing` only when it first enters composition. A new printer defaults to
    // 80 mm, kitchen station, network connection, paper cutting on and signal tone off.
    var paperWidth by remember { mutableIntStateOf(existing?.paperWidthMm ?: 80) }
    var name by remember { mutableStateOf(existing?.name ?: "") }
    var station by remember { mutableStateOf(existing?.station ?: Station.KITCHEN) }
    var connectionType by remember { mutableStateOf(existing?.connectionType ?: PrinterConnectionType.NETWORK_LAN) }
    var address by remember { mutableStateOf(existing?.targetAddress ?: "") }
    var autoCut by remember { mutableStateOf(existing?.autoCutEnabled ?: true) }
    var bellBuzzer by remember { mutableStateOf(existing?.bellBuzzerEnabled ?: false) }
    var error by remember { mutableStateOf<String?>(null) }

    // All connection types are offered when the device has a Sunmi printer, or when the printer
    // being edited already uses `SUNMI_INTERNAL`, so its current value stays selectable. Otherwise
    // only network is offered.
    val availableConnectionTypes = if (hasSunmi || connectionType == PrinterConnectionType.SUNMI_INTERNAL) {
        PrinterConnectionType.values().toList()
    } else {
        listOf(PrinterConnectionType.NETWORK_LAN)
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (existing == null) "Drucker hinzufügen" else "Drucker ändern") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Name") },
                    modifier = Modifier.fillMaxWidth().testTag("input_printer_name"),
                    singleLine = true
                )
                SelectField("Station", Station.values().toList(), station, { it.label }, { station = it })
                SelectField("Anschluss", availableConnectionTypes, connectionType, { it.label }, { connectionType = it })

                // Network printers get address, cut, tone and width controls; the built-in printer
                // only shows its paper width.
                if (connectionType == PrinterConnectionType.NETWORK_LAN) {
                    OutlinedTextField(
                        value = address,
                        onValueChange = { address = it.trim() },
                        label = { Text("IP-Adresse") },
                        modifier = Modifier.fillMaxWidth().testTag("input_printer_address"),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true
                    )
                    SwitchRow("Papier abschneiden", autoCut, { autoCut = it })
                    SwitchRow("Signalton", bellBuzzer, { bellBuzzer = it })
                    // The labels pair each width with a line length: 80 mm with 48 characters and
                    // 58 mm with 32.
                    SelectField(
                        "Papierbreite",
                        listOf(80, 58),
                        paperWidth,
                        { mm -> "$mm mm" + if (mm == 80) " (48 Zeichen)" else " (32 Zeichen)" },
                        { paperWidth = it }
                    )
                } else {
                    // Shows the detected Sunmi width when known, otherwise the dialog's current
                    // width, which is also what gets saved in that case.
                    Text(
                        "Papierbreite wird automatisch erkannt: ${sunmiWidth ?: paperWidth} mm",
                        color = textSecondary, fontSize = 14.sp
                    )
                }

                // `error` is set only by the save button, so it reflects the last save attempt
                // until the next one.
                error?.let { msg ->
                    StatusMessage(msg, true)
                }
            }
        },
        confirmButton = {
            Button(onClick = {
                val effectiveAddress = if (connectionType == PrinterConnectionType.SUNMI_INTERNAL) "" else address
                error = when {
                    // A blank name is checked first, so an empty name is reported even when the
                    // address is also invalid.
                    name.isBlank() -> "Bitte einen Namen eingeben."
                    // Address validity is decided by `parseAddress`: a thrown exception's message
                    // becomes the error text, and a successful parse leaves `error` null. Other
                    // connection types skip address validation.
                    connectionType == PrinterConnectionType.NETWORK_LAN ->
                        runCatching { DefaultPrinterTransport.parseAddress(effectiveAddress) }.exceptionOrNull()?.message
                    else -> null
                }
                val effectiveWidth = if (connectionType == PrinterConnectionType.SUNMI_INTERNAL && sunmiWidth != null) sunmiWidth else paperWidth
                if (error == null) {
                    // This runs only when validation passed, and the outer callback is what closes
                    // the dialog. Paper cutting is forced off for non-network types, while the
                    // tone is passed as set. For example, a Sunmi printer with a detected 58 mm
                    // width saves an empty address, `autoCut` false and width 58.
                    onSave(name.trim(), station, connectionType, effectiveAddress,
                        autoCut && connectionType == PrinterConnectionType.NETWORK_LAN,
                        bellBuzzer, effectiveWidth)
                }
            }, modifier = Modifier.testTag("btn_save_printer")) { Text("Speichern") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Abbrechen") }
        }
    )
}

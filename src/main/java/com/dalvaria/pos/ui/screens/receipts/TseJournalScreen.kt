/*
 * Lists payment transactions newest first under a TSE status line, opens a receipt dialog for the
 * tapped transaction, and offers DSFinV-K ZIP and DATEV CSV exports that are saved through the
 * system "create document" picker. Transactions come from the app's transaction history flow; the
 * selected transaction lives in one shared MutableState that each list item writes and the receipt
 * dialog reads and clears. Each export runs in two steps: the content is built first and parked in
 * a pending state, then the picker is launched. The picker callback reads that pending state and
 * hands it to a save helper, which reports into the shared export message state. The pending value
 * therefore has to be set before the picker is launched.
 */
package com.dalvaria.pos.ui.screens.receipts

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.compliance.DatevExporter
import com.dalvaria.pos.compliance.DsfinvkExportRange
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.domain.SlipKind
import com.dalvaria.pos.domain.slipWidth
import com.dalvaria.pos.ui.components.HospitalityReceiptButton
import com.dalvaria.pos.ui.components.common.SelectField
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Builds the whole screen from the application singleton, so the only state held here is selection
 * and dialog state.
 */
@Composable
fun TseJournalScreen() {
    val app = com.dalvaria.pos.DalvaRiaApp.instance
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val txs by app.transactionHistory.collectAsState()
    // Keyed on the list size only, so the signed-count text refreshes when a transaction is added
    // or removed, but not when entries change and the count stays the same.
    val tseStatus = remember(txs.size) { app.cloudTseManager.getTseStatus() }
    // Created once and shared by every list item, which avoids allocating a formatter per row.
    val dateFormat = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY) }
    // Kept as a MutableState object rather than only a delegated var so it can be passed to
    // TseJournalItem, which sets the selection; the delegate below reads and writes the same
    // state.
    val selectedState = remember { mutableStateOf<PaymentTransaction?>(null) }
    var selectedTransaction by selectedState
    var showDsfinvkDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)
            .testTag("screen_tse_journal")
    ) {
        Spacer(Modifier.height(12.dp))

        // TSE status
        val initialized = tseStatus.isInitialized
        // The second argument is true exactly when no TSE is initialized, and the third is its
        // opposite.
        StatusMessage(
            if (initialized) "TSE aktiv · ${tseStatus.totalTransactionsSigned} signierte Vorgänge"
            else "Keine TSE eingerichtet (Mehr > TSE). Belege sind ohne TSE nicht gesetzeskonform.",
            !initialized,
            initialized
        )

        Spacer(Modifier.height(8.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Counts every transaction in the history, independent of any export range.
            Text("${txs.size} Belege", color = textPrimary, fontSize = 16.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            OutlinedButton(
                onClick = { showDsfinvkDialog = true },
                modifier = Modifier.testTag("btn_dsfinvk_export")
            ) { Text("DSFinV-K") }
        }

        Spacer(Modifier.height(8.dp))

        // The LazyColumn below is still composed when the list is empty; it then holds only the
        // trailing spacer.
        if (txs.isEmpty()) {
            StatusMessage("Noch keine Zahlungen. Belege erscheinen hier nach dem ersten Kassiervorgang.")
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Newest first by timestamp. The id is the LazyColumn key, so ids must be unique;
            // Compose rejects duplicate keys.
            val sorted = txs.sortedWith(TimestampDescendingComparator())
            // Each item gets the full sorted list and its index, not the transaction itself.
            items(sorted.size, key = { sorted[it].id }) { index ->
                TseJournalItem(sorted, index, selectedState, dateFormat)
            }
            // Bottom spacer so the last entry does not sit against the screen edge.
            item { Spacer(Modifier.height(16.dp)) }
        }
    }

    // Beleg-Dialog
    val selectedTx = selectedTransaction
    if (selectedTx != null) {
        // Remembered without keys while the dialog is shown, so the width is looked up again only
        // after the dialog closes and reopens. Without a routed receipt printer it falls back to
        // 40 columns. Widths above 40 render the text at 9sp instead of 11sp so wider slips still
        // fit.
        val receiptWidth = remember {
            app.printerRoutingManager.receiptPrinter()
                ?.let { slipWidth(it, SlipKind.RECEIPT) } ?: 40
        }
        // Keyed on the transaction id only, so selecting another transaction rebuilds the text.
        val plainReceiptText = remember(selectedTx.id) {
            // buildReceipt returns a pair, and only the plain-text receipt of its first element is
            // displayed.
            app.buildReceipt(selectedTx, receiptWidth).first.plainTextReceipt
        }
        // Dismissing the dialog or pressing WEITER clears the selection, which removes the dialog
        // from composition.
        AlertDialog(
            onDismissRequest = { selectedTransaction = null },
            confirmButton = {
                Button(
                    onClick = {
                        Toast.makeText(context, app.printReceiptForTransaction(selectedTx), Toast.LENGTH_LONG).show()
                    },
                    modifier = Modifier.testTag("btn_receipt_print")
                ) { Text("DRUCKEN") }
            },
            dismissButton = {
                Row {
                    // Reports its outcome as a long Toast, in the same way as the print button.
                    com.dalvaria.pos.ui.components.HospitalityReceiptButton(selectedTx) { msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    }
                    TextButton(onClick = { selectedTransaction = null }) { Text("WEITER") }
                }
            },
            title = { Text("Beleg") },
            text = {
                Column(modifier = Modifier.heightIn(max = 460.dp).verticalScroll(rememberScrollState())
                    .horizontalScroll(rememberScrollState())) {
                    // Monospace wie am Bondrucker.
                    Text(plainReceiptText, color = textPrimary,
                        fontSize = (if (receiptWidth > 40) 9.sp else 11.sp),
                        fontFamily = FontFamily.Monospace)
                }
            }
        )
    }

    // DSFinV-K-ZIP-Export für die Betriebsprüfung.
    if (showDsfinvkDialog) {
        // All export-dialog state is remembered inside this branch, so closing the dialog discards
        // the range, message and pending data. Reopening starts again at TODAY_CASH_INSPECTION.
        var exportRange by remember { mutableStateOf(DsfinvkExportRange.TODAY_CASH_INSPECTION) }
        var exporting by remember { mutableStateOf(false) }
        // Meldung und Fehler-Flag
        val exportMsgState = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
        // Delegate over exportMsgState; the save helpers receive the state object itself so they
        // can post their result after the picker returns.
        var exportMsg by exportMsgState
        // Maps each ZIP entry name to its content between generation and the picker result.
        var pendingZip by remember { mutableStateOf<Map<String, String>?>(null) }
        // DATEV-Stammdaten des Steuerberaters (optional; DATEV-Berater-/Mandantennummer).
        var datevBerater by remember { mutableStateOf(app.secretStore.get("datev.berater") ?: "") }
        // Stored values prefill the fields; a missing entry shows as an empty field.
        var datevMandant by remember { mutableStateOf(app.secretStore.get("datev.mandant") ?: "") }
        // Holds the generated DATEV CSV until the CSV picker returns.
        var pendingCsv by remember { mutableStateOf<String?>(null) }
        // ZIP in vom User gewählte Datei speichern.
        val saveZipLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.CreateDocument("application/zip")
        ) { uri ->
            val files = pendingZip
            // A cancelled picker yields a null uri, in which case nothing is written and no
            // message is shown.
            if (files != null && uri != null) {
                // Each map entry becomes one ZIP entry named by its key; the helper reports back.
                scope.launch { saveZipAndReport(context, uri, files, exportMsgState) }
            }
        }
        // DATEV-CSV (Buchungsstapel) in vom User gewählte Datei speichern.
        val saveCsvLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.CreateDocument("text/csv")
        ) { uri ->
            val csv = pendingCsv
            if (csv != null && uri != null) {
                // Writes on the remembered coroutine scope; the helper sets the export message.
                scope.launch { saveCsvAndReport(context, uri, csv, exportMsgState) }
            }
        }
        // Both exports use the same range selection and the same transaction list as the journal.
        AlertDialog(
            onDismissRequest = { showDsfinvkDialog = false },
            confirmButton = {
                Button(
                    enabled = !exporting,
                    onClick = {
                        exporting = true
                        scope.launch {
                            // The journal orders map is passed twice: its values as the order
                            // list, and the whole map as snapshots keyed by transaction id.
                            val files = app.journalOrders.value
                            // Any exception thrown during generation is caught here and turned
                            // into an error message instead of propagating out of the coroutine.
                            runCatching {
                                // Only filesGenerated is used, and it becomes the entries of the
                                // ZIP.
                                app.dsfinvkExporter.generateExportPackage(
                                    orders = files.values.toList(),
                                    transactions = txs,
                                    tseRecords = app.cloudTseManager.exportTseAuditLog(),
                                    exportRange = exportRange,
                                    orderSnapshotsByTxId = files
                                ).filesGenerated
                            }
                                .onSuccess { zipFiles ->
                                    exporting = false
                                    // Must be set before the picker launches, because the launcher
                                    // callback reads pendingZip.
                                    pendingZip = zipFiles
                                    // Suggests a file name stamped with the current time in
                                    // yyyyMMdd_HHmm form; the user can still change it in the
                                    // picker.
                                    saveZipLauncher.launch(
                                        "DSFinV-K_" +
                                            SimpleDateFormat("yyyyMMdd_HHmm", Locale.GERMANY).format(Date()) +
                                            ".zip"
                                    )
                                }
                                .onFailure { e ->
                                    exporting = false
                                    // The pair is the message text plus true, which marks it as an
                                    // error for the StatusMessage below.
                                    exportMsg = "Fehler: ${e.message}" to true
                                }
                        }
                    }
                ) { Text(if (exporting) "Erstelle ..." else "DSFinV-K speichern") }
            },
            dismissButton = {
                TextButton(onClick = { showDsfinvkDialog = false }) { Text("WEITER") }
            },
            title = { Text("Export") },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text("DSFinV-K: Kassendaten im Format der Finanzverwaltung (ZIP mit CSV-Dateien). " +
                        "Den TSE-Export gibt es unter Mehr > TSE.",
                        color = textSecondary, fontSize = 14.sp)
                    // Offers every DsfinvkExportRange value, shown by its label; the choice
                    // applies to both the DSFinV-K and the DATEV export.
                    SelectField("Zeitraum", DsfinvkExportRange.values().toList(),
                        exportRange, { it.label }, { exportRange = it })
                    HorizontalDivider()
                    Text("DATEV für den Steuerberater (Buchungsstapel, SKR03). " +
                        "Berater- und Mandantennummer sind optional.", color = textSecondary, fontSize = 14.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Keeps digits only and caps the value at seven, so typing "12a345678"
                        // leaves "1234567".
                        OutlinedTextField(
                            value = datevBerater,
                            onValueChange = { datevBerater = it.filter { ch -> ch.isDigit() }.take(7) },
                            label = { Text("Beraternr.") }, singleLine = true, modifier = Modifier.weight(1f)
                        )
                        // Same filtering as the adviser number, but capped at five digits.
                        OutlinedTextField(
                            value = datevMandant,
                            onValueChange = { datevMandant = it.filter { ch -> ch.isDigit() }.take(5) },
                            label = { Text("Mandantennr.") }, singleLine = true, modifier = Modifier.weight(1f)
                        )
                    }
                    // Saves both numbers first, storing a blank field as null. The CSV is then
                    // built directly in the click handler rather than in a coroutine, and stored
                    // as pendingCsv before the picker launches.
                    OutlinedButton(
                        onClick = {
                            app.secretStore.put("datev.berater", datevBerater.takeIf { it.isNotBlank() })
                            app.secretStore.put("datev.mandant", datevMandant.takeIf { it.isNotBlank() })
                            val files = app.journalOrders.value
                            val csv = DatevExporter.export(
                                txs, files, exportRange,
                                datevBerater, datevMandant
                            )
                            pendingCsv = csv
                            saveCsvLauncher.launch(
                                "EXTF_Buchungsstapel_" +
                                    SimpleDateFormat("yyyyMMdd_HHmm", Locale.GERMANY).format(Date()) +
                                    ".csv"
                            )
                        },
                        modifier = Modifier.fillMaxWidth().testTag("btn_datev_export")
                    ) { Text("DATEV-CSV speichern") }
                    // Shows the latest result from either export path; the error flag and its
                    // inverse drive the two StatusMessage flags.
                    exportMsg?.let { (message, isError) ->
                        StatusMessage(message, isError, !isError)
                    }
                }
            }
        )
    }
}

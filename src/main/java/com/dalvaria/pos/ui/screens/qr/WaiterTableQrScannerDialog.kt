package com.dalvaria.pos.ui.screens.qr

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Dining
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.RestaurantTable
import com.dalvaria.pos.scanner.CameraQrScannerView
import com.dalvaria.pos.scanner.playScannerFeedback
import com.dalvaria.pos.ui.theme.amberWarning
import com.dalvaria.pos.ui.theme.emeraldSuccess
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.lightSurfaceVariant
import com.dalvaria.pos.ui.theme.OnTealPrimary
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.tealPrimaryContainer
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.util.Locale

/**
 * Dialog for picking a table by camera QR scan, typed code or quick-pick chip, then starting an
 * order session for it. When onTableSelected is given it is called instead of onTableScanned,
 * never both; onDismiss always follows a started session.
 */
@Composable
fun WaiterTableQrScannerDialog(
    onDismiss: () -> Unit,
    onTableScanned: (RestaurantTable) -> Unit,
    onTableSelected: ((RestaurantTable) -> Unit)? = null,
) {
    val context = LocalContext.current
    val app = DalvaRiaApp.instance
    val manager = app.tableQrSelfOrderManager
    // Both flows are collected here, so the chip row and the session status redraw as soon as the
    // table layout or the orders change.
    val tables by app.tableLayoutManager.tables.collectAsState()
    val orders by app.ordersState.collectAsState()

    // All of this state is remembered per dialog instance, so it starts fresh each time the dialog
    // enters composition.
    var selectedTable by remember { mutableStateOf<RestaurantTable?>(null) }
    var lastScannedSeat by remember { mutableStateOf<Int?>(null) }
    var unmatchedCode by remember { mutableStateOf<String?>(null) }
    var cameraActive by remember { mutableStateOf(false) }
    // While true, a matched scan starts the session and closes the dialog at once, skipping the
    // confirm button. Nothing in this file sets it to true.
    var autoStartSession by remember { mutableStateOf(false) }
    var scannedCode by remember { mutableStateOf<String?>(null) }
    // Starts at 2 and is overwritten by a matched scan or a quick-pick chip.
    var guestCount by remember { mutableIntStateOf(2) }
    var showManualEntry by remember { mutableStateOf(false) }
    var manualCode by remember { mutableStateOf("") }

    // Orders are keyed by table number, so this is null when the selected table has no entry.
    val activeOrder = selectedTable?.let { orders[it.number] }

    // Shared by camera scans, the keyboard Done action and the send button. The payload is trimmed
    // before parsing, and the trimmed text is what the warning card shows.
    fun handlePayload(payload: String) {
        scannedCode = payload.trim()
        // The non-null assertion holds because scannedCode was assigned on the line above.
        val table = manager.parseAndScanQrPayload(scannedCode!!)
        if (table != null) {
            unmatchedCode = null
            selectedTable = table
            // The lower bound is applied first, then the seat count. With seats = 4, a stored
            // count of 0 gives 1 and a stored count of 6 gives 4. If seats were 0 the result would
            // be 0, because the upper bound wins.
            guestCount = table.guestCount.coerceAtLeast(1).coerceAtMost(table.seats)
            // This is read only after the parse call, so it takes whatever seat value the manager
            // holds once that call returns.
            lastScannedSeat = manager.lastScannedSeat.value
            if (autoStartSession) {
                // The session is started before the callback and before dismissing, so the
                // callback runs with the session already in place.
                app.initiateOrderSession(table.number, guestCount, lastScannedSeat)
                if (onTableSelected != null) onTableSelected(table) else onTableScanned(table)
                onDismiss()
            }
        } else {
            // A failed match keeps the old selection untouched; here it is still null, because
            // scans are ignored once a table is selected.
            unmatchedCode = scannedCode
        }
    }

    // The dialog is 620 dp wide, wider than a platform dialog may be; a text field in content
    // squeezed below its width never settles its layout.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier
                .width(620.dp)
                .wrapContentHeight()
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(24.dp))
                .border(1.dp, lightSurfaceOutline, androidx.compose.foundation.shape.RoundedCornerShape(24.dp)),
            color = lightSurface,
            shadowElevation = 14.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(22.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .background(tealPrimaryContainer, androidx.compose.foundation.shape.RoundedCornerShape(12.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.QrCodeScanner,
                                contentDescription = "QR Scanner",
                                modifier = Modifier.size(24.dp),
                                tint = tealPrimary
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(
                                text = "Tisch-QR Kamera-Scanner",
                                color = textPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleLarge
                            )
                            Text(
                                text = "Kamera auf Tisch-QR-Code richten für sofortigen Bestellstart",
                                color = textSecondary,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.testTag("btn_close_scanner_dialog")
                    ) {
                        // Close icon of the scanner dialog header
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Schließen",
                            tint = textSecondary
                        )
                    }
                }

                Spacer(Modifier.height(14.dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp)
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(18.dp))
                        .background(Color(0xFF0A0A0B)),
                    contentAlignment = Alignment.Center
                ) {
                    // The camera is disabled while a table is selected. onScan checks again
                    // because a decode delivered after selection must not replace the chosen
                    // table.
                    CameraQrScannerView(
                        modifier = Modifier.fillMaxSize(),
                        enabled = selectedTable == null,
                        active = cameraActive,
                        onToggle = { cameraActive = it },
                        onScan = { payload -> if (selectedTable == null) handlePayload(payload) }
                    )

                    // The overlay covers the camera area for as long as a table is selected. The
                    // Neu scannen button is the way back to scanning.
                    if (selectedTable != null) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xFF0F2E14).copy(alpha = 0.92f))
                                .padding(18.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(54.dp)
                                        .background(emeraldSuccess, androidx.compose.foundation.shape.CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(Icons.Default.CheckCircle, contentDescription = "Erfolg", modifier = Modifier.size(36.dp), tint = Color.White)
                                }
                                Spacer(Modifier.height(8.dp))
                                // The non-null assertions inside this block rely on the enclosing
                                // selectedTable != null check, made in the same composition pass.
                                Text(
                                    text = "Tisch ${selectedTable!!.number} identifiziert",
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleLarge
                                )
                                Text(
                                    text = "${selectedTable!!.floorCode} • ${selectedTable!!.roomName} (${selectedTable!!.area})",
                                    color = Color(0xFFD9FFDE),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    text = "QR-ID: ${selectedTable!!.qrCodeId}",
                                    color = Color(0xFFA7FFB2),
                                    fontSize = 11.sp
                                )
                            }
                        }
                    }
                }

                // The warning is hidden as soon as any table is selected, even though
                // unmatchedCode itself is only cleared by a matched scan, the close icon or
                // Neu scannen.
                if (unmatchedCode != null && selectedTable == null) {
                    Spacer(Modifier.height(10.dp))
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = amberWarning.copy(alpha = 0.12f)),
                        border = androidx.compose.foundation.BorderStroke(1.dp, amberWarning)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                imageVector = Icons.Default.Warning,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = amberWarning
                            )
                            Spacer(Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "QR-Code erkannt, aber keinem Tisch zugeordnet",
                                    color = textPrimary,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 12.sp
                                )
                                Text(
                                    text = "Gelesener Text: \"$unmatchedCode\"",
                                    color = textSecondary,
                                    fontSize = 11.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                            // This dismisses only the warning. The scanned code and the camera
                            // state stay as they are.
                            IconButton(onClick = { unmatchedCode = null }) {
                                // Has no tint, unlike the header close icons, so it takes the content color of
                                // its container; 16 dp matches the other small icons.
                                Icon(
                                    Icons.Default.Close,
                                    contentDescription = "Ausblenden",
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                if (selectedTable != null) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = lightSurfaceVariant)
                    ) {
                        Column(
                            modifier = Modifier.padding(14.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column {
                                    Text(
                                        text = "Session-Status:",
                                        color = textSecondary,
                                        style = MaterialTheme.typography.labelSmall
                                    )

                                    // An order that exists but has no active items counts as ready
                                    // for a new order. The total uses German formatting, so 12.5
                                    // shows as "12,50 €".
                                    if (activeOrder != null && activeOrder.activeItems.isNotEmpty()) {
                                        Text(
                                            text = "Aktiv: ${activeOrder.activeItems.size} Artikel (${String.format(Locale.GERMANY, "%.2f", activeOrder.totalAmount)} €)",
                                            color = emeraldSuccess,
                                            fontWeight = FontWeight.Bold,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                    } else {
                                        Text(
                                            text = "Bereit für neue Bestellung",
                                            color = tealPrimary,
                                            fontWeight = FontWeight.Bold,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                    }
                                }

                                Row(
                                    modifier = Modifier
                                        .background(lightSurfaceHigh, androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
                                        .padding(horizontal = 4.dp, vertical = 2.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The count never drops below 1 through this button.
                                    IconButton(
                                        onClick = { if (guestCount > 1) guestCount-- },
                                        modifier = Modifier.size(28.dp)
                                    ) {
                                        // The German content descriptions here are the text accessibility services
                                        // read for these icon-only controls.
                                        Icon(
                                            Icons.Default.Remove,
                                            contentDescription = "Weniger",
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }
                                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 6.dp)) {
                                        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(14.dp), tint = textSecondary)
                                        Spacer(Modifier.width(3.dp))
                                        Text(
                                            text = "$guestCount Gäste",
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    // The manual limit is twice the seat count, so a 4-seat table
                                    // can go up to 8 guests. A scan alone clamps to at most the
                                    // seat count.
                                    IconButton(
                                        onClick = { if (guestCount < selectedTable!!.seats * 2) guestCount++ },
                                        modifier = Modifier.size(28.dp)
                                    ) {
                                        Icon(
                                            Icons.Default.Add,
                                            contentDescription = "Mehr",
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }
                                }
                            }

                            Spacer(Modifier.height(10.dp))
                            Text(
                                text = "Platzbezug (optional):",
                                color = textSecondary,
                                style = MaterialTheme.typography.labelSmall
                            )
                            Spacer(Modifier.height(4.dp))
                            // Seat choice is optional. The "Tisch gesamt" chip stands for no particular
                            // seat and maps to null.
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                item {
                                    FilterChip(
                                        selected = lastScannedSeat == null,
                                        onClick = { lastScannedSeat = null },
                                        // Text content at 11 sp, smaller than the 12 sp placeholder and rescan label.
                                        label = { Text("Tisch gesamt", fontSize = 11.sp) },
                                        modifier = Modifier.height(28.dp)
                                    )
                                }
                                // Seats are numbered from 1. A table with 0 seats gets no seat
                                // chips, only "Tisch gesamt".
                                items((1..(selectedTable?.seats ?: 0)).toList()) { seat ->
                                    FilterChip(
                                        selected = lastScannedSeat == seat,
                                        onClick = { lastScannedSeat = seat },
                                        label = { Text("P$seat", fontSize = 10.sp) },
                                        modifier = Modifier.height(28.dp)
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Shown only while no table is selected. It offers typed entry and one-tap
                    // table chips as alternatives to the camera.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Schnellwahl oder Tischnummer:",
                            color = textSecondary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelMedium
                        )
                        // This only toggles the text field. The camera box above stays in the
                        // layout either way.
                        Text(
                            text = if (showManualEntry) "Kamera anzeigen" else "Tastatur / Manuell",
                            color = tealPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier
                                .clickable { showManualEntry = !showManualEntry }
                                .padding(4.dp)
                        )
                    }

                    if (showManualEntry) {
                        Spacer(Modifier.height(6.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Typed text goes through the same handlePayload path as a camera
                            // scan, so it must match what parseAndScanQrPayload accepts.
                            OutlinedTextField(
                                value = manualCode,
                                onValueChange = { manualCode = it },
                                modifier = Modifier
                                    .weight(1f)
                                    .testTag("input_manual_table_qr"),
                                // Placeholder of the manual table input
                                placeholder = { Text("z. B. Tisch 4 oder QR-EG-HAUPT-T04", fontSize = 12.sp) },
                                shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = tealPrimary,
                                    unfocusedBorderColor = lightSurfaceOutline
                                ),
                                keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                                    keyboardType = androidx.compose.ui.text.input.KeyboardType.Text,
                                    imeAction = androidx.compose.ui.text.input.ImeAction.Done
                                ),
                                keyboardActions = androidx.compose.foundation.text.KeyboardActions(
                                    onDone = {
                                        if (manualCode.isNotBlank()) {
                                            // The feedback plays before parsing, so it also sounds
                                            // for codes that end up unmatched.
                                            playScannerFeedback(context)
                                            handlePayload(manualCode)
                                        }
                                    }
                                ),
                                singleLine = true
                            )
                            Button(
                                onClick = {
                                    if (manualCode.isNotBlank()) {
                                        playScannerFeedback(context)
                                        handlePayload(manualCode)
                                    }
                                },
                                modifier = Modifier.height(52.dp),
                                shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = tealPrimary,
                                    contentColor = OnTealPrimary
                                )
                            ) {
                                // Content of the check button
                                Icon(Icons.Default.Search, contentDescription = "Suchen")
                                Spacer(Modifier.width(4.dp))
                                Text("Prüfen")
                            }
                        }
                    }

                    Spacer(Modifier.height(6.dp))

                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // A chip sets the table directly, without parsing. Guest count is taken
                        // from the table and the seat choice is reset; unmatchedCode keeps its
                        // previous value, and the warning is hidden only because a table is now selected.
                        items(tables) { t ->
                            AssistChip(
                                onClick = {
                                    playScannerFeedback(context)
                                    selectedTable = t
                                    guestCount = t.guestCount.coerceAtLeast(1).coerceAtMost(t.seats)
                                    lastScannedSeat = null
                                },
                                label = { Text("Tisch ${t.number} (${t.floorCode})", fontSize = 11.sp) },
                                leadingIcon = {
                                    Icon(Icons.Default.Dining, contentDescription = null, modifier = Modifier.size(14.dp))
                                },
                                shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
                                modifier = Modifier.height(32.dp)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(18.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Clears the selection and both code fields so the camera is enabled again.
                    // Guest count and seat choice are kept until the next selection replaces them.
                    OutlinedButton(
                        onClick = {
                            selectedTable = null
                            unmatchedCode = null
                            scannedCode = null
                        },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = selectedTable != null,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp)
                    ) {
                        // Content of the rescan button
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = "Erneut scannen",
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(Modifier.width(6.dp))
                        Text("Neu scannen", fontSize = 12.sp)
                    }
                    // Mirrors the auto-start branch of handlePayload: start the session, call
                    // exactly one callback, then dismiss.
                    Button(
                        onClick = {
                            if (selectedTable != null) {
                                // The assertions hold because this runs inside the null check,
                                // within the same click handler.
                                app.initiateOrderSession(selectedTable!!.number, guestCount, lastScannedSeat)
                                if (onTableSelected != null) {
                                    onTableSelected(selectedTable!!)
                                } else {
                                    onTableScanned(selectedTable!!)
                                }
                                onDismiss()
                            }
                        },
                        modifier = Modifier
                            .weight(1.5f)
                            .height(48.dp)
                            .testTag("btn_confirm_scanned_table"),
                        enabled = selectedTable != null,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = tealPrimary,
                            contentColor = OnTealPrimary
                        )
                    ) {
                        Icon(Icons.Default.Dining, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = if (selectedTable != null) "Bestellsession starten (Tisch ${selectedTable!!.number})" else "Tisch per QR erfassen",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

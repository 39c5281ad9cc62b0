/*
 * Keeps the configured printers and a category-to-printer routing map in StateFlows, loaded from
 * and saved as JSON in the optional store. An order's items are split across printers by category
 * mapping, then by station, then by fallback printer, and each group becomes a staff slip
 * formatted for that printer's column width. Every print job goes through dispatchJob, which
 * records it among the 50 most recent jobs, sends it on the coroutine scope through
 * PrinterTransport, and then updates the job status, the printer state, the alert text and, if
 * set, the audit service. The class also finds port-9100 printers on the local network, runs
 * reachability probes, prints receipts and labels, and reprints marked copies.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.compliance.audit.BsiPrinterSlipType
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PrintJobStatus
import com.dalvaria.pos.data.model.PrintSlipJob
import com.dalvaria.pos.data.model.PrinterConnectionType
import com.dalvaria.pos.data.model.PrinterDevice
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.security.SecretStore

import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.json.JSONArray
import org.json.JSONObject

/**
 * Estimated characters per line for a printer: paper of 76 mm or wider ≈ 48, narrower ≈ 32.
 * Staff slips on a Sunmi internal printer get two thirds of that width.
 */
fun slipWidth(printer: PrinterDevice, kind: SlipKind): Int {
    // Paper of 76 mm or more counts as wide. For example, 80 mm gives 48 columns and 58 mm gives
    // 32. Staff slips on the internal Sunmi printer use integer two thirds of that width: 48 * 2 /
    // 3 = 32 and 32 * 2 / 3 = 21.
    val wide = printer.paperWidthMm >= 76
    return if (kind == SlipKind.STAFF && printer.connectionType == PrinterConnectionType.SUNMI_INTERNAL) {
        (if (wide) 48 else 32) * 2 / 3
    } else {
        if (wide) 48 else 32
    }
}

/**
 * When no categoryOfItem is supplied, it returns null for every item, so items are routed only by
 * station. The scope's SupervisorJob keeps one failed launch (probe or send) from cancelling the
 * others.
 */
class PrinterRoutingManager(
    private val store: SecretStore? = null,
    /** Versendet die Bons an die physischen Geräte. */
    private val transport: PrinterTransport = DefaultPrinterTransport(),
    /**
     * Liefert die Menükategorie eines Gerichts; sie ist der Routing-Schlüssel.
     */
    private val categoryOfItem: (String) -> String? = { null },
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) {
    // Optionales Fiskal-Audit: wenn gesetzt, geht jeder erfolgreich gedruckte
    // Beleg mit Drucker in das BSI-Protokoll.
    var auditLoggingService: BsiSecureAuditLoggingService? = null
    // loadPrinters runs during construction. Printers restored from the store always start offline
    // with status "Noch nicht geprüft" until checkPrinterStatus runs.
    private val _printers = MutableStateFlow<List<PrinterDevice>>(loadPrinters())
    val printers: StateFlow<List<PrinterDevice>> = _printers.asStateFlow()

    // Zuordnung Kategorie-ID → Drucker-ID
    private val _categoryPrinterMap = MutableStateFlow<Map<String, String>>(loadRouting())
    // The map runs from category id to printer id. It is written by setCategoryPrinter,
    // applyPresetRouting and deletePrinter, and read first in getPrinterForCategory.
    val categoryPrinterMap: StateFlow<Map<String, String>> = _categoryPrinterMap.asStateFlow()

    // This list is kept only in memory, newest job first, capped at 50 entries by dispatchJob.
    // reprintSlip can only find jobs that are still in it.
    private val _recentJobs = MutableStateFlow<List<PrintSlipJob>>(emptyList())
    val recentJobs: StateFlow<List<PrintSlipJob>> = _recentJobs.asStateFlow()

    private val _activePrintAlert = MutableStateFlow<String?>(null) // Status-Toast / Alarm
    // Holds only the latest message. Every new message replaces the last one, and clearAlert sets
    // it back to null.
    val activePrintAlert: StateFlow<String?> = _activePrintAlert.asStateFlow()

    /** Im lokalen Netz gefundene Drucker (host:port, Port 9100) — Entdeckungs-Assistent. */
    private val _networkPrinters = MutableStateFlow<List<String>>(emptyList())
    // Entries are "ip:9100" strings from the last discoverNetworkPrinters run. They are not
    // persisted.
    val networkPrinters: StateFlow<List<String>> = _networkPrinters.asStateFlow()

    // Both maps are keyed by job id and filled in dispatchJob, so reprintSlip can resend the same
    // QR content and treat the copy as the same slip kind. They are concurrent maps because
    // reprints launched from the UI can read them while dispatches from other threads write to
    // them.
    private val jobQr = ConcurrentHashMap<String, String>()
    private val jobKind = ConcurrentHashMap<String, SlipKind>()

    fun clearAlert() {
        _activePrintAlert.value = null
    }

    // Only configured printers count here, not discovered ones. routeAndPrintOrder prints no staff
    // slips unless this is true.
    fun hasMultiplePrinters(): Boolean = _printers.value.size >= 2

    /** Gibt es mindestens zwei Drucker (eingerichtet, Sunmi oder im Netz gefunden)? */
    fun printerSetupAvailable(): Boolean {
        val configured = _printers.value
        val sunmi = configured.any { it.connectionType == PrinterConnectionType.SUNMI_INTERNAL }
        // Counts distinct hosts, with the port removed, across configured LAN printers and
        // discovered addresses, so a printer both configured and discovered is counted once. For
        // example, one Sunmi printer plus one discovered host gives 1 + 1 = 2, which is true even
        // with a single configured printer.
        val netDevices = (configured.filter { it.connectionType == PrinterConnectionType.NETWORK_LAN }
            .map { it.targetAddress.substringBefore(':') } +
            _networkPrinters.value.map { it.substringBefore(':') }).toSet().size
        return configured.size >= 2 || (if (sunmi) 1 else 0) + netDevices >= 2
    }

    /**
     * Findet Drucker im lokalen Netz: testet alle Hosts der eigenen /24-Subnetze
     * auf offenen Raw-Port 9100 (gängiger Thermo-/Netzwerkdrucker-Port). Ist genau
     * ein Drucker da und noch keiner eingerichtet, wird er direkt als Belegdrucker
     * angelegt. Liefert die Liste der gefundenen host:port.
     */
    suspend fun discoverNetworkPrinters(timeoutMs: Int = 300): List<String> =
        withContext(Dispatchers.IO) {
            val prefixes = runCatching {
                Collections.list(NetworkInterface.getNetworkInterfaces())
                    .filter { it.isUp && !it.isLoopback }
                    .flatMap { Collections.list(it.inetAddresses) }
                    .filterIsInstance<Inet4Address>()
                    .filter { it.isSiteLocalAddress }
                    .map { it.hostAddress.substringBeforeLast('.') }
                    .distinct()
            }.getOrDefault(emptyList())

            // Starts one async connect per host address, .1 to .254, for each prefix, all within
            // this IO context. Each attempt waits at most timeoutMs. A refused connection or a
            // timeout becomes null and is dropped by mapNotNull, so only hosts that accepted a
            // connection remain.
            val found = prefixes.flatMap { prefix ->
                (1..254).map { host ->
                    async {
                        val ip = "$prefix.$host"
                        runCatching {
                            Socket().use { it.connect(InetSocketAddress(ip, 9100), timeoutMs) }
                            "$ip:9100"
                        }.getOrNull()
                    }
                }
            }.mapNotNull { it.await() }

            // The previous discovery result is replaced even when this scan found nothing.
            _networkPrinters.value = found

            // Eindeutig ein einziger Drucker im Netz → direkt als Belegdrucker einrichten.
            if (found.size == 1 && _printers.value.isEmpty()) {
                // This runs only when exactly one host answered and no printer is configured yet.
                // addCustomPrinter makes the new device the fallback printer, because the list is
                // still empty, and starts a status probe.
                addCustomPrinter("Belegdrucker", Station.RECEIPT,
                    PrinterConnectionType.NETWORK_LAN, found.single())
                _printers.value.firstOrNull()?.let { setFallbackPrinter(it.id) }
            }
            found
        }

    // --- ROUTING-ZUWEISUNG ---
    fun setCategoryPrinter(categoryId: String, printerId: String) {
        // A blank printer id removes the mapping, so that category falls back to routing by
        // station.
        val currentMap = _categoryPrinterMap.value.toMutableMap()
        if (printerId.isBlank()) {
            currentMap.remove(categoryId)
        } else {
            currentMap[categoryId] = printerId
        }
        _categoryPrinterMap.value = currentMap
        persist()
    }

    // Tries the category's mapped printer first. A mapping that names a deleted printer is
    // skipped. For example, a category mapped to a printer id no longer in the list, with station
    // BAR and a BAR printer configured, goes to the BAR printer. Null is returned only when no
    // printer exists.
    fun getPrinterForCategory(categoryId: String?, station: Station = Station.KITCHEN): PrinterDevice? {
        val availablePrinters = _printers.value
        // 1. Genaues Mapping für diese Kategorie vorhanden?
        if (categoryId != null) {
            val assignedPrinterId = _categoryPrinterMap.value[categoryId]
            if (assignedPrinterId != null) {
                availablePrinters.firstOrNull { it.id == assignedPrinterId }?.let {
                    return it
                }
            }
        }
        // 2. Station matcht exakt?
        val stationPrinter = availablePrinters.firstOrNull { it.station == station }
        // The first printer whose station matches wins. Later printers with the same station are
        // never chosen by this step.
        if (stationPrinter != null) return stationPrinter
        // 3. Sonst Fallback-Drucker, dann Belegdrucker, dann erstes Gerät
        return availablePrinters.firstOrNull { it.isFallbackPrinter }
            ?: availablePrinters.firstOrNull { it.station == Station.RECEIPT }
            ?: availablePrinters.firstOrNull()
    }

    // The whole map is rebuilt, so categories whose default station has no printer lose any
    // earlier manual mapping.
    fun applyPresetRouting(categories: List<MenuCategory>): Unit {
        val newMap = mutableMapOf<String, String>()
        categories.forEach { cat ->
            val targetPrinter = _printers.value.firstOrNull { it.station == cat.defaultStation }
            if (targetPrinter != null) {
                newMap[cat.id] = targetPrinter.id
            }
        }
        _categoryPrinterMap.value = newMap
        persist()
        // For example, with five categories of which three found a printer, the alert reads "3 von
        // 5 Kategorien einem Drucker zugeordnet."
        _activePrintAlert.value = "${newMap.size} von ${categories.size} Kategorien einem Drucker zugeordnet."
    }

    // --- DRUCKER MANAGEMENT ---
    fun addCustomPrinter(
        name: String,
        station: Station,
        connectionType: PrinterConnectionType,
        targetAddress: String,
        paperWidthMm: Int = 80,
        autoCut: Boolean = true,
        buzzer: Boolean = false
    ): PrinterDevice {
        // The id is "pr-" followed by the first eight characters of a random UUID string. Only the
        // first printer added to an empty list becomes the fallback. The device is offline until
        // the probe started below reports back.
        val newPrinter = PrinterDevice(
            id = "pr-${UUID.randomUUID().toString().take(8)}",
            name = name.trim(),
            station = station,
            connectionType = connectionType,
            targetAddress = targetAddress.trim(),
            isOnline = false,
            lastPingMs = 0L,
            lastCheckedTimestamp = 0L,
            statusDetails = "Noch nicht geprüft",
            paperWidthMm = paperWidthMm,
            autoCutEnabled = autoCut,
            bellBuzzerEnabled = buzzer,
            isFallbackPrinter = _printers.value.isEmpty()
        )
        // update applies the change atomically, so a concurrent status write from a probe
        // coroutine is not lost.
        _printers.update { it + newPrinter }
        persist()
        // The probe runs on the scope, so this method returns before the printer's status is
        // known.
        checkPrinterStatus(newPrinter.id)
        return newPrinter
    }

    fun updatePrinter(updated: PrinterDevice) {
        // The whole stored device is replaced by the caller's object, status fields included. A
        // new probe then refreshes those fields.
        _printers.update { list -> list.map { if (it.id == updated.id) updated else it } }
        persist()
        checkPrinterStatus(updated.id)
    }

    fun deletePrinter(printerId: String) {
        // Routes that pointed at this printer are dropped, so those categories fall back to
        // station routing. If this printer was the fallback, no printer is flagged as fallback
        // afterwards.
        _printers.update { list -> list.filter { it.id != printerId } }
        // Mapping bereinigen
        val map = _categoryPrinterMap.value.filterValues { it != printerId }
        _categoryPrinterMap.value = map
        persist()
        _activePrintAlert.value = "Drucker gelöscht."
    }

    fun setFallbackPrinter(printerId: String) {
        // Sets the flag on the matching printer and clears it on all others. An unknown id clears
        // it everywhere.
        _printers.update { list -> list.map { it.copy(isFallbackPrinter = (it.id == printerId)) } }
        persist()
    }

    // --- DRUCKER-HEALTH-CHECK ---
    fun checkPrinterStatus(printerId: String) {
        // The device is looked up inside the coroutine, so a printer deleted before the launch
        // runs is skipped.
        scope.launch {
            val device = _printers.value.firstOrNull { it.id == printerId } ?: return@launch
            val result = transport.probe(device)
            val online = result.isSuccess
            // A failed probe records latency 0 and puts the error message, or the exception class
            // name, into statusDetails.
            val latency = result.getOrDefault(0L)
            val now = System.currentTimeMillis()
            val status = when (val error = result.exceptionOrNull()) {
                // A successful probe of the internal Sunmi printer shows "Bereit" without latency.
                // Other printers show the measured round trip, for example "Erreichbar (42 ms)".
                null -> if (device.connectionType == PrinterConnectionType.SUNMI_INTERNAL) "Bereit"
                        else "Erreichbar ($latency ms)"
                else -> "Nicht erreichbar: ${error.message ?: error.javaClass.simpleName}"
            }
            // The write goes by id against the current list, so a printer deleted during the probe
            // is not brought back.
            _printers.update { list -> list.map {
                if (it.id == printerId) it.copy(
                    isOnline = online,
                    lastPingMs = latency,
                    lastCheckedTimestamp = now,
                    statusDetails = status
                ) else it
            } }
        }
    }

    fun checkAllPrinters() {
        // Each printer gets its own concurrent probe, and this method returns at once.
        _printers.value.forEach { checkPrinterStatus(it.id) }
    }

    // --- ROUTING ENGINE ---
    fun routeAndPrintOrder(
        order: Order,
        items: List<OrderItem> = order.activeItems,
        diningMode: DiningMode = DiningMode.DINE_IN,
        floorName: String = "",
        roomName: String = "",
        isReprint: Boolean = false
    ): List<PrintSlipJob> {
        if (items.isEmpty()) return emptyList()

        // Wenn nur EIN einziger Drucker vorhanden ist, erstellen wir KEINEN neuen Slip!
        if (!hasMultiplePrinters()) {
            // With zero or one configured printer no staff slips are created at all, and callers
            // get an empty list.
            return emptyList()
        }

        // Einzelpositionen nach Zielstation/Drucker gruppieren — Route per
        // Menükategorie, sonst per Station.
        val groupedByPrinter = mutableMapOf<PrinterDevice, MutableList<OrderItem>>()
        // The item's menu id is mapped to a category for the mapping lookup. The item's own
        // station is passed as the station to use when no mapping applies.
        items.forEach { item ->
            val targetPrinter = getPrinterForCategory(categoryOfItem(item.menuItemId), item.station) ?: return@forEach
            // Items keep their order within each printer's group, and each printer gets one slip
            // with all its items.
            groupedByPrinter.getOrPut(targetPrinter) { mutableListOf() }.add(item)
        }

        // There is one job per target printer, and each slip's text is built for that printer's
        // width.
        val createdJobs = groupedByPrinter.map { (printer, printerItems) ->
            // Bontext passend zur Zeichenbreite des Druckers erzeugen
            val formattedText = generateStaffSlip(
                printer, order, floorName, roomName, diningMode, printerItems, isReprint
            )

            val job = PrintSlipJob(
                printerId = printer.id,
                printerName = printer.name,
                station = printer.station,
                orderId = order.id,
                tableNumber = order.tableNumber,
                floorName = floorName,
                roomName = roomName,
                waiterName = order.waiterName,
                diningMode = diningMode,
                items = printerItems,
                status = PrintJobStatus.QUEUED,
                formattedSlipContent = formattedText
            )

            // Staff slips are always sent as STAFF, even on a RECEIPT-station printer. There they
            // keep the narrower Sunmi width and are audited as KUECHENBON rather than KASSENBELEG.
            dispatchJob(job, kind = SlipKind.STAFF)
            job
        }
        return createdJobs
    }

    // --- KASSENBELEGE ---
    /**
     * Bevorzugt den Belegdrucker (RECEIPT-Station) für die Kassenbons.
     * Gibt es keinen, wird das einzige vorhandene Gerät genommen.
     * Liefert null, wenn weder ein Belegdrucker noch genau ein Drucker
     * eingerichtet ist.
     */
    fun receiptPrinter(): PrinterDevice? {
        // The first RECEIPT-station printer is chosen. Failing that, the only printer is used, but
        // only when exactly one exists. With two printers and neither at RECEIPT, the result is
        // null.
        return _printers.value.firstOrNull { it.station == Station.RECEIPT }
            ?: _printers.value.singleOrNull()
    }

    fun hasReceiptPrinter(): Boolean = receiptPrinter() != null

    /** Formatierbarer Zugriff: bekommt die für den Drucker passende Zeichenbreite. */
    fun printReceipt(buildText: (Int) -> String, tseQr: String?, reference: String): Boolean {
        val printer = receiptPrinter()
        if (printer == null) {
            // The alert tells staff how to set up a receipt printer, and the method reports false
            // so the caller knows nothing was sent.
            _activePrintAlert.value =
                "Kein Belegdrucker am Zahlgerät. Bitte unter Mehr > Drucker einen Drucker mit Station „Kasse (Belege)“ anlegen."
            return false
        }
        // The caller's text builder gets the column width for RECEIPT kind on this printer. For
        // example, an 80 mm Sunmi printer gets 48, because only staff slips are narrowed.
        val job = PrintSlipJob(
            printerId = printer.id,
            printerName = printer.name,
            station = Station.RECEIPT,
            orderId = reference,
            tableNumber = 0,
            waiterName = "Kasse",
            diningMode = DiningMode.DINE_IN,
            items = emptyList(),
            status = PrintJobStatus.QUEUED,
            formattedSlipContent = buildText(slipWidth(printer, SlipKind.RECEIPT))
        )
        // The job's RECEIPT station makes the default kind RECEIPT, and audit stays on, so a
        // successful print is logged as KASSENBELEG.
        dispatchJob(job, tseQr)
        return true
    }

    // The fixed text is passed through unchanged, without regard to the printer's width.
    fun printReceipt(text: String, tseQr: String?, reference: String): Boolean =
        printReceipt({ text }, tseQr, reference)

    /**
     * Druckt Aufkleber (Text, QR-Inhalt). Bevorzugt der Belegdrucker,
     * sonst Fallback/Gerät 1.
     */
    fun printQrLabels(labels: List<Pair<String, String>>): Boolean {
        // Unlike receiptPrinter, this falls back to the fallback printer and then to the first
        // device, even when several printers are configured.
        val printer = _printers.value.firstOrNull { it.station == Station.RECEIPT }
            ?: _printers.value.firstOrNull { it.isFallbackPrinter }
            ?: _printers.value.firstOrNull()
        if (printer == null) {
            _activePrintAlert.value =
                "Kein Belegdrucker am Zahlgerät. Bitte unter Mehr > Drucker einen Drucker mit Station „Kasse (Belege)“ anlegen."
            return false
        }
        // Each label is dispatched as its own job with its own QR content.
        labels.forEachIndexed { _, (content, qr) ->
            val job = PrintSlipJob(
                printerId = printer.id,
                printerName = printer.name,
                station = Station.RECEIPT,
                orderId = "QR",
                tableNumber = 0,
                waiterName = "Aufkleber",
                diningMode = DiningMode.DINE_IN,
                items = emptyList(),
                status = PrintJobStatus.QUEUED,
                formattedSlipContent = content
            )
            // Labels are kept out of the fiscal audit and sent as LABEL kind to the transport.
            dispatchJob(job, qr, audit = false, kind = SlipKind.LABEL)
        }
        return true
    }

    /**
     * Versendet einen fertigen Bon an das tatsächliche Gerät und vermerkt das
     * Ergebnis. [qr] geht mit an das Gerät und wird für Nachdrucke gemerkt.
     */
    private fun dispatchJob(job: PrintSlipJob, qr: String? = null, audit: Boolean = true,
                            kind: SlipKind =
                                if (job.station == Station.RECEIPT) SlipKind.RECEIPT
                                else SlipKind.STAFF) {
        // The new job goes first and the list is trimmed to 50. Jobs pushed out can no longer be
        // reprinted.
        _recentJobs.update { jobs -> (listOf(job) + jobs).take(50) }
        if (qr != null) jobQr[job.id] = qr
        jobKind[job.id] = kind

        // The device is resolved before the launch. If it has been deleted, the send is replaced
        // by a failure with "Drucker nicht mehr vorhanden".
        val device = _printers.value.firstOrNull { it.id == job.printerId }
        scope.launch {
            // transport.send runs inside the IO scope, so a blocking send does not hold up the
            // caller.
            val result = if (device != null) transport.send(device, job.formattedSlipContent, qr, kind)
                         else Result.failure<Unit>(IllegalStateException("Drucker nicht mehr vorhanden"))
            val done = if (result.isSuccess) PrintJobStatus.COMPLETED else PrintJobStatus.FAILED
            // The status is updated by job id. If 50 newer jobs have already pushed this one out,
            // nothing changes.
            _recentJobs.update { jobs -> jobs.map { if (it.id == job.id) it.copy(status = done) else it } }
            // With several jobs from one order, the alert shows whichever send finished last.
            _activePrintAlert.value = if (result.isSuccess)
                "Gedruckt auf \"${job.printerName}\"."
            else "Druck auf \"${job.printerName}\" fehlgeschlagen: ${result.exceptionOrNull()?.message}"
            if (device != null) {
                val now = System.currentTimeMillis()
                val status = if (result.isSuccess) "Bereit" else "Fehler: ${result.exceptionOrNull()?.message}"
                _printers.update { list -> list.map {
                    // The result of the send also sets the printer's online flag and status text,
                    // without a separate probe.
                    if (it.id == device.id) it.copy(isOnline = result.isSuccess, lastCheckedTimestamp = now, statusDetails = status) else it
                } }
            }
            // Fiskal-Audit: jeder tatsächlich gedruckte Beleg ins Protokoll.
            if (result.isSuccess && audit && device != null) runCatching {
                // RECEIPT-station jobs map to KASSENBELEG, or to KUECHENBON when the slip is a
                // STAFF slip. KITCHEN and GRILL map to KUECHENBON and BAR to THEKENBON.
                // runCatching swallows audit errors, so they never change the job's printed
                // status. A slip counts as a reprint when its text contains "KOPIE".
                val type = when (job.station) {
                    Station.RECEIPT -> if (kind == SlipKind.STAFF) BsiPrinterSlipType.KUECHENBON
                                       else BsiPrinterSlipType.KASSENBELEG
                    Station.KITCHEN, Station.GRILL -> BsiPrinterSlipType.KUECHENBON
                    Station.BAR -> BsiPrinterSlipType.THEKENBON
                }
                auditLoggingService?.recordPrinterOutput(
                    job = job, slipType = type, printer = device,
                    isReprint = job.formattedSlipContent.contains("KOPIE"),
                    waiterName = job.waiterName,
                )
            }
        }
    }

    // --- NACHDRUCK ---
    fun reprintSlip(jobId: String) {
        // Only jobs still among the 50 kept in _recentJobs can be reprinted. Reprints run with
        // audit = true, except labels, which stay out of the audit as on their first print.
        val oldJob = _recentJobs.value.firstOrNull { it.id == jobId } ?: return
        // Text that already carries "KOPIE", such as a slip printed with isReprint or an earlier
        // copy, is sent unchanged, so copies of copies do not stack markers.
        val newContent = if (oldJob.formattedSlipContent.contains("KOPIE"))
            oldJob.formattedSlipContent
        else "${oldJob.formattedSlipContent}\n\n*** KOPIE ***"
        // The copy gets a new id and timestamp and becomes its own entry in the recent list, while
        // the original entry stays.
        val newJob = oldJob.copy(
            id = UUID.randomUUID().toString(),
            timestamp = System.currentTimeMillis(),
            status = PrintJobStatus.QUEUED,
            formattedSlipContent = newContent
        )
        // If the kind is unknown, the copy is treated as RECEIPT and audited. A job without a
        // stored QR is reprinted without one.
        dispatchJob(newJob, jobQr[oldJob.id], audit = jobKind[oldJob.id] != SlipKind.LABEL, kind = jobKind[oldJob.id] ?: SlipKind.RECEIPT)
    }

    // --- DRUCKER-TESTDRUCK ---
    fun testPrint(printerId: String) {
        // An unknown printer id does nothing.
        val device = _printers.value.firstOrNull { it.id == printerId } ?: return
        // The width always comes from RECEIPT kind, so a test print shows the full width even on
        // the Sunmi printer.
        val cols = slipWidth(device, SlipKind.RECEIPT)
        val ts = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY).format(Date())

        // Ziffernlineal über die Zeilenbreite, damit eine falsche Breite sofort auffällt.
        val ruler = "1234567890".repeat(7).take(cols)
        // The ruler repeats the digits and is cut to the width. For example, 32 columns gives
        // three full runs of ten plus "12".
        val content = listOf(
            "DalvaRia POS - Testdruck",
            "-".repeat(cols),
            "Drucker: ${device.name}",
            "Papier:  ${device.paperWidthMm} mm (${cols} Zeichen)",
            "Station: ${device.station.label}",
            "Adresse: ${device.targetAddress.ifBlank { "intern" }}",
            "Zeit:    $ts",
            "-".repeat(cols),
            ruler,
            "Umlaute: ÄÖÜ äöü ß €",
        ).joinToString("\n")

        // Audit stays at its default of true and the kind follows the device's station, so a
        // successful test print is also passed to the audit service when one is set.
        dispatchJob(
            PrintSlipJob(
                printerId = device.id,
                printerName = device.name,
                station = device.station,
                orderId = "TEST",
                tableNumber = 0,
                waiterName = "Testdruck",
                diningMode = DiningMode.DINE_IN,
                items = emptyList(),
                status = PrintJobStatus.QUEUED,
                formattedSlipContent = content
            )
        )
    }

    private fun generateStaffSlip(
        printer: PrinterDevice,
        order: Order,
        floorName: String,
        roomName: String,
        diningMode: DiningMode,
        items: List<OrderItem>,
        isReprint: Boolean
    ): String {
        val date = Date()
        // The heading word depends on the printer's station, not on the items' stations.
        val stationLabel = when (printer.station) {
            Station.KITCHEN -> "KUECHENBON"
            Station.BAR -> "THEKENBON"
            Station.GRILL -> "GRILLBON"
            Station.RECEIPT -> "BON"
        }

        // Zeichen pro Zeile für diesen Drucker
        val charsPerLine = slipWidth(printer, SlipKind.STAFF)
        val sb = StringBuilder()

        // The "(KOPIE)" marker in this heading is what dispatchJob and reprintSlip later detect by
        // searching for "KOPIE".
        sb.appendLine("*** $stationLabel${if (isReprint) " (KOPIE) ***" else " ***"}")
        sb.appendLine("-".repeat(charsPerLine))

        // Raum & Tischinformation
        val location = listOf(floorName, roomName).filter { it.isNotBlank() }.joinToString(" / ")
        // A table number of 0 or below prints as a counter sale. Floor and room names are shown
        // only for table orders, and blank names are skipped.
        if (order.tableNumber > 0) {
            sb.appendLine("Tisch ${order.tableNumber}" + (if (location.isNotBlank()) " ($location)" else ""))
        } else {
            sb.appendLine("Theke / Schnellverkauf")
        }
        sb.appendLine("Bedienung: ${order.waiterName}")
        sb.appendLine("Zeit: " + SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(date))

        // Takeaway Marker
        if (diningMode == DiningMode.TAKEAWAY) {
            sb.appendLine("ZUM MITNEHMEN")
        }

        sb.appendLine("-".repeat(charsPerLine))

        // Bestellpositionen gruppiert nach Platznummern / Sitzplätzen
        val groupedBySeat = items.groupBy { it.seatNumber }
        // Seat groups keep the order in which each seat first appears. A seat heading is written
        // only for seat numbers above 0 on table orders.
        groupedBySeat.forEach { (seat, seatItems) ->
            if (seat > 0 && order.tableNumber > 0) {
                sb.appendLine("Platz $seat:")
            }
            seatItems.forEach { item ->
                // Hauptposition wortweise umbrechen — harter Char-Wrap zerreißt sonst
                // Gerichtnamen ("Paniertes Schnitze" + "l") in der Küche.
                wrapWords("${item.quantity} x ${item.name}", charsPerLine, "    ")
                    .forEach { sb.appendLine(it) }
                item.selectedSize?.let { size ->
                    sb.appendLine("    ${size.name}")
                }
                if (item.selectedOptions.isNotEmpty()) {
                    sb.appendLine("    ${item.selectedOptions.joinToString(", ") { it.name }}")
                }
                // Notiz zur Position
                if (item.notes.isNotBlank()) {
                    sb.appendLine("    ! ${item.notes}")
                }
            }
        }
        sb.appendLine("-".repeat(charsPerLine))
        // This counts units, not lines. For example, "2 x Suppe" plus "1 x Brot" gives
        // "Positionen: 3".
        sb.append("Positionen: ${items.sumOf { it.quantity }}")

        // Alles, was breiter als die Bonspalte gerät (lange Optionsketten), sauber
        // wortweise umbrechen.
        return sb.toString().lines()
            .flatMap { wrapWords(it, charsPerLine, "    ") }
            .joinToString("\n")
    }

    /**
     * Bricht an Wortgrenzen in Zeilen ≤ [width]. Einzelwörter, die allein nicht
     * in die Spalte passen, werden hart umgebrochen. Folgezeilen bekommen den
     * Einzug [continuationIndent].
     */
    private fun wrapWords(text: String, width: Int, continuationIndent: String): List<String> {
        // Leading spaces are kept as the first line's indent. Later lines start with
        // continuationIndent.
        if (text.length <= width) return listOf(text)
        val indent = text.takeWhile { it == ' ' }
        val out = mutableListOf<String>()
        var line = indent
        // The text is split on single spaces and empty pieces are dropped, so runs of spaces
        // collapse to one.
        val words = text.trimStart().split(' ').filter { it.isNotEmpty() }
        for (word in words) {
            // For example, at width 20, "2 x Paniertes Schnitzel mit Pommes" becomes "2 x
            // Paniertes", "    Schnitzel mit" and "    Pommes". Adding "Schnitzel" to the first
            // line would reach 23 characters, so it starts a new indented line.
            val candidate = if (line.isBlank()) line + word else "$line $word"
            // A line holding only indent accepts the next word even if that word is too long, so
            // every line gets at least one word.
            if (candidate.length <= width || line.isBlank()) {
                line = candidate
            } else {
                out.add(line)
                line = continuationIndent + word
            }
        }
        // After this, each line is cut into width-sized chunks. For example, a 30-character line
        // at width 21 becomes 21 and 9 characters, and the second part carries no continuation
        // indent.
        if (line.isNotEmpty()) out.add(line)
        // Monsterwörter, die selbst nicht passen, trotzdem harten Char-Wrap statt Überlauf.
        return out.flatMap { it.chunked(width) }
    }

    // --- SUNMI INTERNER DRUCKER ---
    fun syncSunmiInternalPrinter(paperMm: Int) {
        // Existing internal printers get the new paper width and are marked online and ready. If
        // no printer is configured, the internal one is created. If other printers exist but none
        // is internal, nothing is added.
        val existingInternal = _printers.value.filter { it.connectionType == PrinterConnectionType.SUNMI_INTERNAL }
        if (existingInternal.isNotEmpty()) {
            // Breite aktualisieren falls nötig
            _printers.update { list -> list.map {
                if (it.connectionType == PrinterConnectionType.SUNMI_INTERNAL) {
                    it.copy(isOnline = true, lastCheckedTimestamp = System.currentTimeMillis(), statusDetails = "Bereit", paperWidthMm = paperMm)
                } else it
            } }
            persist()
        } else if (_printers.value.isEmpty()) {
            // Noch kein Drucker eingerichtet: internen direkt anlegen
            val internalDevice = PrinterDevice(
                id = "pr-sunmi",
                name = "Eingebauter Drucker",
                station = Station.RECEIPT, // Default for internal
                connectionType = PrinterConnectionType.SUNMI_INTERNAL,
                targetAddress = "",
                isOnline = true,
                lastPingMs = 0L,
                lastCheckedTimestamp = System.currentTimeMillis(),
                statusDetails = "Bereit",
                paperWidthMm = paperMm,
                autoCutEnabled = false,
                bellBuzzerEnabled = false,
                isFallbackPrinter = true
            )
            // The internal printer has the fixed id "pr-sunmi", serves as receipt printer and
            // fallback, and replaces the empty list outright.
            _printers.value = listOf(internalDevice)
            persist()
        }
    }

    // --- SPEICHERUNG ---
    private fun persist() {
        // Without a store, nothing is saved. Online state, latency and statusDetails are never
        // persisted.
        val st = store ?: return
        // Only configuration fields are written: id, name, station, type, address, paper width,
        // cut, buzzer and fallback flag.
        val printersArray = JSONArray().apply {
            _printers.value.forEach { p ->
                put(JSONObject()
                    .put("id", p.id).put("name", p.name).put("station", p.station.name)
                    .put("type", p.connectionType.name).put("address", p.targetAddress)
                    .put("paper", p.paperWidthMm).put("cut", p.autoCutEnabled)
                    .put("beep", p.bellBuzzerEnabled).put("fallback", p.isFallbackPrinter)
                )
            }
        }
        st.put(KEY_PRINTERS, printersArray.toString())
        // The routing map is stored as one JSON object whose keys are category ids and whose
        // values are printer ids.
        st.put(KEY_ROUTING, JSONObject(_categoryPrinterMap.value).toString())
    }

    // An unknown station name decodes as KITCHEN, and an unknown connection type as NETWORK_LAN.
    // Any exception, such as a printer without an id, discards every stored printer and returns an
    // empty list.
    private fun loadPrinters(): List<PrinterDevice> {
        val st = store ?: return emptyList()
        val raw = st.get(KEY_PRINTERS) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                PrinterDevice(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    station = runCatching { Station.valueOf(obj.getString("station")) }.getOrDefault(Station.KITCHEN),
                    connectionType = runCatching { PrinterConnectionType.valueOf(obj.getString("type")) }.getOrDefault(PrinterConnectionType.NETWORK_LAN),
                    targetAddress = obj.optString("address"),
                    isOnline = false,
                    lastPingMs = 0L,
                    lastCheckedTimestamp = 0L,
                    statusDetails = "Noch nicht geprüft",
                    paperWidthMm = obj.optInt("paper", 80),
                    autoCutEnabled = obj.optBoolean("cut", true),
                    bellBuzzerEnabled = obj.optBoolean("beep", false),
                    isFallbackPrinter = obj.optBoolean("fallback", false)
                )
            }
        }.getOrDefault(emptyList())
    }

    private fun loadRouting(): Map<String, String> {
        // A missing store or key, or unreadable JSON, yields an empty routing map, so all items
        // are routed by station.
        val st = store ?: return emptyMap()
        val raw = st.get(KEY_ROUTING) ?: return emptyMap()
        return runCatching {
            val obj = JSONObject(raw)
            val map = mutableMapOf<String, String>()
            obj.keys().forEach { key -> map[key] = obj.getString(key) }
            map
        }.getOrDefault(emptyMap())
    }

    companion object {
        /**
         * The printer list and the routing map are stored under separate keys, and persist always
         * rewrites both.
         */
        private const val KEY_PRINTERS = "printers.v2"
        private const val KEY_ROUTING = "printers.routing.v2"
    }
}

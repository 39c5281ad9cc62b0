package com.dalvaria.pos

import android.app.Application
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.TseType
import com.dalvaria.pos.domain.ServerDataSyncManager
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.support.SupportActions
import com.dalvaria.pos.support.SupportLog

class DalvaRiaApp : Application() {

    // Singletons fuer die gesamte App
    lateinit var cloudTseManager: BsiTr03153CloudTseManager
        private set
    lateinit var serverDataSyncManager: ServerDataSyncManager
        private set
    lateinit var licenseManager: LicenseManager
        private set

    companion object {
        lateinit var instance: DalvaRiaApp
            private set
    }

    /**
     * Inner so it reads the lateinit managers; a command run before they are set throws.
     */
    private inner class SupportActionsImpl : SupportActions {
        /**
         * Only the listed commands run; any other string returns false.
         */
        override suspend fun run(command: String): Pair<Boolean, String> = when (command) {

            // ── Lizenz ────────────────────────────────────────────────
            "lizenz_pruefen" -> {
                val result = licenseManager.check()
                when {
                    result.isSuccess -> {
                        val license = result.getOrThrow()
                        true to "Lizenz: ${license.state.label}"
                    }
                    else -> false to (result.exceptionOrNull()?.message ?: "Fehler")
                }
            }

            // ── Drucker ───────────────────────────────────────────────
            "testdruck" -> {
                val main = printerRoutingManager.receiptPrinter()
                // Without a receipt printer the first configured printer gets the test print.
                val target = main ?: printerRoutingManager.printers.value.firstOrNull()
                if (target == null) false to "Kein Drucker eingerichtet."
                else {
                    printerRoutingManager.testPrint(target.id)
                    true to "Testdruck an ${target.name} gesendet."
                }
            }
            "drucker_pruefen" -> {
                printerRoutingManager.checkAllPrinters()
                // Printer states are read 4 s after the check starts, so the reply shows whatever
                // each printer reports by then.
                kotlinx.coroutines.delay(4000)
                val list = printerRoutingManager.printers.value
                // An empty printer list counts as a failure, and its text falls back to "Keine
                // Drucker eingerichtet."
                val ok = list.isNotEmpty() && list.all { it.isOnline }
                true.let { ok } to list.joinToString("\n") { "${it.name}: ${it.statusDetails}" }
                    .ifBlank { "Keine Drucker eingerichtet." }
            }

            // ── System ────────────────────────────────────────────────
            "protokoll" -> true to SupportLog.dump()
            "diagnose" -> true to "Diagnose wird mit der nächsten Meldung übertragen."
            "sync_starten" -> {
                if (!serverDataSyncManager.isEnabled)
                    false to "Datenabgleich ist an dieser Kasse nicht eingerichtet."
                else {
                    val ok = serverDataSyncManager.triggerFullSync()
                    ok to (if (ok) "Abgleich erfolgreich."
                           else "Abgleich fehlgeschlagen: ${serverDataSyncManager.syncStatus.value.label}")
                }
            }
            "cache_leeren" -> {
                // Sizes are summed before deleting, so the figure is what was removed. Only the
                // contents are deleted and the cache directory itself stays. A null listing
                // deletes nothing. KB uses integer division, so 1500 bytes reports as 1 KB.
                val cacheDir = cacheDir
                var freed = 0L
                cacheDir.walkBottomUp().filter { it.isFile }.forEach { freed += it.length() }
                cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                true to "Zwischenspeicher geleert (${freed / 1024} KB). Kassendaten sind unverändert."
            }
            "tse_verbinden" -> {
                if (!cloudTseManager.hasStoredConfiguration())
                    false to "TSE ist an dieser Kasse nicht eingerichtet."
                else {
                    // Initialization errors are swallowed so the status below is still read and
                    // reported.
                    runCatching { cloudTseManager.initializeTse(TseType.CLOUD_TSE, null, null, null, null, null) }
                    // A failed offline sync is reported as 0 re-signed.
                    val synced = runCatching { cloudTseManager.syncOfflineTransactions() }.getOrDefault(0)
                    val status = cloudTseManager.getTseStatus()
                    status.isCloudConnected to
                        ("TSE verbunden: ${if (status.isCloudConnected) "ja" else "nein"}, " +
                            "nachsigniert: $synced, offen: ${status.pendingOfflineCount}" +
                            (status.lastError?.let { ", Fehler: $it" } ?: ""))
                }
            }

            else -> false to "Befehl nicht erlaubt."
        }
    }
}

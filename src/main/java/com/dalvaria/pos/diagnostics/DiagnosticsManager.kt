package com.dalvaria.pos.diagnostics

import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.security.SecretStore
import com.dalvaria.pos.support.SupportLog
import com.dalvaria.pos.support.SupportScrubber
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hält für die Support-Diagnose den letzten Lizenzstand und den letzten Absturz fest
 * (im SecretStore, damit sie einen Neustart überdauern).
 */
object DiagnosticsManager {
    const val K_LICENSE = "diag.license_snapshot"
    const val K_LAST_CRASH = "diag.last_crash"

    fun recordLicenseSnapshot(store: SecretStore, info: LicenseInfo) {
        val previous = store.get(K_LICENSE)?.let { runCatching { JSONObject(it).optString("state") }.getOrNull() }
        store.put(
            K_LICENSE,
            JSONObject()
                .put("state", info.state.name)
                .put("can_work", info.state.canWork)
                .put("plan", info.plan)
                .put("paid_until", info.paidUntil)
                .put("grace_until", info.graceUntil)
                .put("offline_until", info.offlineUntil)
                .put("last_check", info.lastCheck)
                .put("message", SupportScrubber.scrub(info.message, 200))
                .put("at", System.currentTimeMillis())
                .toString(),
        )
        if (previous != info.state.name) SupportLog.info("Lizenz", "Status: ${info.state.label}")
    }

    /** Aufgerufen vom Absturz-Handler, bevor der Prozess endet. */
    fun recordLastCrash(store: SecretStore, t: Throwable) {
        val frames = JSONArray()
        t.stackTrace.take(8).forEach { frames.put(it.toString()) }
        store.put(
            K_LAST_CRASH,
            JSONObject()
                .put("at", System.currentTimeMillis())
                .put("type", t.javaClass.name)
                .put("message", SupportScrubber.scrub(t.message, 300))
                .put("cause", t.cause?.javaClass?.name)
                .put("stack", frames)
                .toString(),
        )
        SupportLog.error("Absturz", "${t.javaClass.simpleName}: ${t.message.orEmpty()}")
    }
}

/*
 * Stores an entered Admin-PUK and initializes a cloud TSE from the field values, passing a blank
 * secret or TSS ID as null. It then refreshes the status and publishes a message that is flagged
 * as an error on failure.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.runtime.MutableState
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.TseStatusInfo
import com.dalvaria.pos.compliance.TseType
import kotlin.coroutines.cancellation.CancellationException

/**
 * Stores an optional Admin-PUK and initializes the cloud TSE with the
 * given credentials. Reports success/failure and (on success) wipes the
 * credential fields.
 */
suspend fun runTseInitialize(
    tse: BsiTr03153CloudTseManager,
    apiKeyState: MutableState<String>,
    apiSecretState: MutableState<String>,
    tssIdState: MutableState<String>,
    adminPukState: MutableState<String>,
    statusState: MutableState<TseStatusInfo>,
    messageState: MutableState<Pair<String, Boolean>?>,
    busyState: MutableState<Boolean>
) {
    if (adminPukState.value.isNotBlank()) tse.storeAdminPuk(adminPukState.value)
    var error: Throwable? = null
    val ok = runCatching {
        tse.initializeTse(
            type = TseType.CLOUD_TSE,
            apiKey = apiKeyState.value,
            apiSecret = apiSecretState.value.ifBlank { null },
            tseId = tssIdState.value.ifBlank { null },
            hardwarePort = null,
            printerIp = null
        )
    }.onFailure {
        // Cancellation is rethrown so the coroutine still stops, but the busy flag is cleared
        // first.
        if (it is CancellationException) { busyState.value = false; throw it }
        error = it
    }.getOrDefault(false)
    statusState.value = tse.getTseStatus()
    // The failure text prefers the exception message, then the exception's class name, then the
    // refreshed status's lastError, then a fixed fallback. A plain false return has no exception,
    // so it shows lastError.
    messageState.value = (if (ok) "TSE ist eingerichtet und verbunden."
        else "Verbindung fehlgeschlagen: ${error?.let { it.message ?: it.javaClass.simpleName } ?: statusState.value.lastError ?: "unbekannter Fehler"}") to !ok
    // Only the secret and the PUK are wiped, and only on success.
    if (ok) { apiSecretState.value = ""; adminPukState.value = "" }
    busyState.value = false
}

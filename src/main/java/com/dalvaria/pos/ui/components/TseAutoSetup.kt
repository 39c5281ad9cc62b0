/*
 * Runs the automatic TSE setup, then reloads the status, API key and TSS ID from the manager. It
 * publishes the setup message with an error flag and clears the busy flag last.
 */
package com.dalvaria.pos.ui.components

import androidx.compose.runtime.MutableState
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.TseStatusInfo

/**
 * Runs the automatic TSE setup and refreshes the status fields from the
 * stored values.
 */
suspend fun runTseAutoSetup(
    app: DalvaRiaApp,
    tse: BsiTr03153CloudTseManager,
    statusState: MutableState<TseStatusInfo>,
    apiKeyState: MutableState<String>,
    tssIdState: MutableState<String>,
    messageState: MutableState<Pair<String, Boolean>?>,
    busyState: MutableState<Boolean>
) {
    val (ok, msg) = app.autoSetupTse()
    statusState.value = tse.getTseStatus()
    // If no value is stored, the field keeps whatever it already shows.
    apiKeyState.value = tse.storedApiKey() ?: apiKeyState.value
    tssIdState.value = tse.storedTssId() ?: tssIdState.value
    messageState.value = msg to !ok
    busyState.value = false
}

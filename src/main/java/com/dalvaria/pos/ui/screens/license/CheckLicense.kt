package com.dalvaria.pos.ui.screens.license

import androidx.compose.runtime.MutableState

import com.dalvaria.pos.license.LicenseManager

import kotlin.Pair

private suspend fun checkLicense(
    manager: LicenseManager,
    messageState: MutableState<Pair<String, Boolean>?>,
    busyState: MutableState<Boolean>,
) {
    // The flag marks an error; a successful check still counts as one when the state cannot work.
    val text = manager.check().fold(
        onSuccess = { "Lizenz geprüft: ${it.state.label}." to !it.state.canWork },
        onFailure = { (it.message ?: "Fehler") to true },
    )
    licensePanelMessage(messageState, text)
    licensePanelBusy(busyState, false)
}

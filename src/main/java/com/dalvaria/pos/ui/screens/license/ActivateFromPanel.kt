package com.dalvaria.pos.ui.screens.license

import androidx.compose.runtime.MutableState

import com.dalvaria.pos.license.LicenseManager

import kotlin.Pair

private suspend fun activateFromPanel(
    manager: LicenseManager, newKeyState: MutableState<String>,
    messageState: MutableState<Pair<String, Boolean>?>,
    busyState: MutableState<Boolean>,
) {
    val (text, isError) = manager.activate(licensePanelNewKey(newKeyState)).fold(
        onSuccess = {
            licensePanelNewKey(newKeyState, "")
            "Freigeschaltet: ${it.customer}" to false
        },
        onFailure = { (it.message ?: "Fehler") to true },
    )
    licensePanelMessage(messageState, text to isError)
    // Busy is cleared after success or failure.
    licensePanelBusy(busyState, false)
}

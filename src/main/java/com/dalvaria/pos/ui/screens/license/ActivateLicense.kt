package com.dalvaria.pos.ui.screens.license

import androidx.compose.runtime.MutableState

import com.dalvaria.pos.license.LicenseManager

private suspend fun activateLicense(
    manager: LicenseManager, keyState: MutableState<String>,
    errorState: MutableState<String>, busyState: MutableState<Boolean>,
) {
    val key = manager.activate(activationScreenKey(keyState))
    // On success the error state is left untouched; a null message is passed through as is.
    if (key.isFailure) {
        activationScreenError(errorState, key.exceptionOrNull()?.message)
    }
    // Busy is cleared after either outcome.
    activationScreenBusy(busyState, false)
}

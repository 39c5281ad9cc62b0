/*
 * Fetches the current Stripe account status into shared state and returns a short confirmation.
 */
package com.dalvaria.pos.ui.screens.backup

import androidx.compose.runtime.MutableState

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.payment.taptopay.ConnectStatus

/** Aktualisiert den Stripe-Konto-Status. */
internal suspend fun stripeStatusRefresh(
    app: DalvaRiaApp,
    payStatus: MutableState<ConnectStatus>,
): String {
    // On failure getOrThrow throws and the previous status stays in place.
    payStatus.value = app.tapToPayService.refreshStatus().getOrThrow()
    return "Status aktualisiert"
}

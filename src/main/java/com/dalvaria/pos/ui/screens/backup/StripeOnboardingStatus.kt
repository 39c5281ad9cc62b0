/*
 * Requests a Stripe onboarding link for the merchant's business name and address, then opens it in
 * an external viewer.
 */
package com.dalvaria.pos.ui.screens.backup

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.compliance.MerchantProfile

/** Öffnet das Stripe-Onboarding im Browser (Einrichtung Zahlungen). */
internal suspend fun stripeOnboardingStatus(
    app: DalvaRiaApp,
    profile: MerchantProfile,
    context: Context,
    street: MutableState<String>,
    zip: MutableState<String>,
    city: MutableState<String>,
): String {
    // Street and city are trimmed but the ZIP is passed as typed; a failed request throws here
    // before anything opens.
    val url = app.tapToPayService.onboardingUrl(
        profile.businessName,
        street.value.trim(),
        zip.value,
        city.value.trim(),
    ).getOrThrow()
    // NEW_TASK lets startActivity work from a non-Activity context.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return "Stripe geöffnet: Identität und Girokonto dort hinterlegen, danach hier „Status aktualisieren“."
}

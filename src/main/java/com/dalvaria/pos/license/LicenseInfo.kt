package com.dalvaria.pos.license

/** Angezeigter Lizenzstand, aus dem gespeicherten, signierten Token ausgewertet. Zeiten in ms. */
data class LicenseInfo(
    val state: LicenseState,
    val licenseKey: String = "",
    val customer: String = "",
    val plan: String = "",
    val paidUntil: Long = 0L,
    val graceUntil: Long = 0L,
    val offlineUntil: Long = 0L,
    val lastCheck: Long = 0L,
    val update: AppUpdate? = null,
    val message: String? = null,
)

/*
 * Lists the second-factor login options, each with a German title, an explanatory subtitle and an
 * icon name for display.
 */
package com.dalvaria.pos.data.model

/**
 * iconName is a plain string, so nothing checks at compile time that a matching icon exists.
 */
enum class TwoFactorMethod(val title: String, val subtitle: String, val iconName: String) {
    AUTHENTICATOR_APP(
        title = "Authenticator App (TOTP)",
        subtitle = "Google Authenticator, Microsoft Authenticator, Authy",
        iconName = "PhonelinkLock"
    ),
    EMAIL_OTP(
        title = "E-Mail Verifizierungscode",
        subtitle = "6-stelliger Code wird an Ihre E-Mail-Adresse gesendet",
        iconName = "MarkEmailRead"
    ),
    SMS_OTP(
        title = "SMS Einmalpasswort",
        subtitle = "6-stelliger Sicherheitscode per SMS auf Mobiltelefon",
        iconName = "Sms"
    )
}

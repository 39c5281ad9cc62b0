package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Benutzer-Account mit Passwort-Hash
 * und 2-Faktor-Authentifizierung (Authenticator-App oder E-Mail/SMS).
 */
data class UserAccount(
    val id: String = UUID.randomUUID().toString(),
    val email: String,
    val passwordHash: String,
    val fullName: String,
    val role: UserRole = UserRole.ADMIN,
    val businessName: String = "Musterhaus Restaurant & Bar",

    // 2FA Einstellungen
    val isTwoFactorEnabled: Boolean = true,
    val twoFactorMethod: TwoFactorMethod = TwoFactorMethod.AUTHENTICATOR_APP,
    val twoFactorSecret: String = "", // Geheimnis für die Authenticator-App
    val backupCodes: List<String> = emptyList(), // Notfall-Codes
    val phoneNumber: String = "",

    // Profil-Metadaten
    val avatarColorHex: Long = 0xFF0D9488,
    val createdAt: Long = System.currentTimeMillis(),
    val lastLoginAt: Long = System.currentTimeMillis()
)

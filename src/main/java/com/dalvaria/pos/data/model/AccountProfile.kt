package com.dalvaria.pos.data.model

// ══════════════════════════════════════════════════════════════════════════════
// MODELS
// ══════════════════════════════════════════════════════════════════════════════

data class AccountProfile(
    val id: String = java.util.UUID.randomUUID().toString(),
    val businessName: String = "",
    val ownerName: String = "",
    val email: String = "",
    val pin: String = "",
    val taxNumber: String = "",
    val address: String = "",
    val businessType: BusinessType = BusinessType.GASTRONOMIE,
    val isRegistered: Boolean = true,
    val isOnboardingComplete: Boolean = true,
    val registeredAt: Long = System.currentTimeMillis()
)

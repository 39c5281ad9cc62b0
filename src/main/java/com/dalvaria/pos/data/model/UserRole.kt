/*
 * Defines the fixed set of staff roles, each with a display title and badge color value; every
 * entry overrides the default color.
 */
package com.dalvaria.pos.data.model

/**
 * Rollen des Kassensystems nach Fachsprache der Gastronomie
 */
enum class UserRole(val title: String, val badgeColorHex: Long = 0xFF0D9488) {
    /**
     * UserAccount gets this role when none is passed.
     */
    ADMIN("Administrator / Inhaber", 0xFF00BFA5),
    MANAGER("Schichtleiter / Manager", 0xFF00E5FF),
    SERVICE_WAITER("Service / Kellner", 0xFFFFB300),
    KITCHEN_CHEF("Küchenchef / Posten", 0xFFEF4444),
    BAR_MANAGER("Chef de Bar / Theke", 0xFF8B5CF6)
}

/*
 * Defines the fixed set of app screens, each a singleton pairing a navigation route string with
 * its German title, and maps a route back to its screen.
 */
package com.dalvaria.pos.ui.navigation

sealed class PosScreen(
    val route: String,
    val title: String,
) {
    object OrderTaking : PosScreen("order_taking", "Bestellen")

    object Checkout : PosScreen("checkout", "Kasse")

    object Tables : PosScreen("tables", "Tische")

    object RoomConfig : PosScreen("room_config", "Raumplan")

    object Club : PosScreen("club", "Theke")

    object Inventory : PosScreen("inventory", "Artikel & Kategorien")

    object Statistics : PosScreen("statistics", "Statistik")

    object Receipts : PosScreen("receipts", "Belege")

    object More : PosScreen("more", "Mehr")

    object DataSafety : PosScreen("data_safety", "Server-Abgleich & Datensicherung")

    /**
     * Routes must stay unique, since only the first match is returned, and any new screen object
     * must also be added to this list, or lookup gives null for it.
     */
    companion object {
        /** Liefert den Bildschirm mit der angegebenen Route oder null, wenn keiner passt. */
        fun byRoute(route: String): PosScreen? = listOf(
            OrderTaking,
            Checkout,
            Club,
            Tables,
            Receipts,
            More,
            Statistics,
            Inventory,
            RoomConfig,
            DataSafety,
        ).firstOrNull { it.route == route }
    }
}

package com.dalvaria.pos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.screens.inventory.InventoryScreen
import com.dalvaria.pos.ui.screens.order.OrderTakingScreen
import com.dalvaria.pos.ui.screens.rooms.RoomPlanEditorScreen
import com.dalvaria.pos.ui.screens.tables.TablesScreen

@Composable
private fun TablesDestination(
    nav: NavHostController,
) {
    TablesScreen(
        onCheckout = { navigateTop(nav, PosScreen.Checkout.route) },
        onOpenRoomPlan = { nav.navigate(PosScreen.RoomConfig.route) },
        onTakeOrder = { navigateTop(nav, PosScreen.OrderTaking.route) },
    )
}

@Composable
private fun OrderTakingDestination(
    nav: NavHostController,
) {
    OrderTakingScreen(
        onCheckout = { navigateTop(nav, PosScreen.Checkout.route) },
    )
}

@Composable
private fun MoreDestination(
    sessionManager: SessionManager,
    adminOverride: Boolean,
    showRoomPlanAccess: Boolean,
    showPurchasesAccess: Boolean,
    nav: NavHostController,
    activeMoreDialog: MutableState<MoreDialog>,
) {
    MoreScreen(
        sessionManager.hasAdminRights() || adminOverride,
        showRoomPlanAccess,
        showPurchasesAccess,
        { nav.navigate(it.route) },
        { activeMoreDialog.value = it },
    )
}

@Composable
private fun InventoryDestination(app: DalvaRiaApp) {
    InventoryScreen(manager = app.inventoryManager)
}

@Composable
private fun RoomPlanDestination(
    nav: NavHostController,
) {
    RoomPlanEditorScreen(
        onBack = { nav.popBackStack() },
        onTableCreated = { navigateTop(nav, PosScreen.Tables.route) },
    )
}

private fun MutableState<MoreDialog>.resetMoreDialog() {
    value = MoreDialog.NONE
}

private fun MutableState<MoreDialog>.resetMoreDialogSecond() {
    value = MoreDialog.NONE
}

private fun MutableState<MoreDialog>.resetMoreDialogThird() {
    value = MoreDialog.NONE
}

private fun MutableState<MoreDialog>.resetMoreDialogFourth() {
    value = MoreDialog.NONE
}

private fun MutableState<MoreDialog>.resetMoreDialogFifth() {
    value = MoreDialog.NONE
}

private fun MutableState<MoreDialog>.resetMoreDialogSixth() {
    value = MoreDialog.NONE
}

private fun MutableState<MoreDialog>.resetMoreDialogSeventh() {
    value = MoreDialog.NONE
}

private fun MutableState<Boolean>.hideMoreSheet() {
    value = false
}

// Top-level navigation; the More route neither saves nor restores back stack state.
private fun navigateTop(
    nav: NavHostController,
    route: String,
) {
    val usesSavedRoute = route != PosScreen.More.route
    val startDestination = nav.graph.findStartDestination()
    // Reaching the start destination pops back to it instead of pushing a second copy; if it is
    // not on the back stack, it is navigated to as a single top entry.
    if (startDestination.route == route) {
        if (!nav.popBackStack(startDestination.id, inclusive = false)) {
            nav.navigate(route) {
                launchSingleTop = true
            }
        }
        // Return here so the general navigation below never also runs for the start route.
        return
    }

    nav.navigate(route) {
        // Popping to the start destination keeps one top-level screen above it, so back always
        // leads to the start destination.
        popUpTo(nav.graph.findStartDestination().id) {
            saveState = usesSavedRoute
        }
        launchSingleTop = true
        // Restoring only works for routes whose state was saved when they were popped, so both
        // flags follow the same rule.
        restoreState = usesSavedRoute
    }
}

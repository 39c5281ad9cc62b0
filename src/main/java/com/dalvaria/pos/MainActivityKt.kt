package com.dalvaria.pos

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.RestaurantMenu
import androidx.compose.material.icons.filled.TableRestaurant
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.ui.adaptive.LocalScreenInfo
import com.dalvaria.pos.ui.components.BusinessDataDialog
import com.dalvaria.pos.ui.components.ChangePasswordDialog
import com.dalvaria.pos.ui.components.PrinterManagementDialog
import com.dalvaria.pos.ui.components.StaffManagementDialog
import com.dalvaria.pos.ui.components.TseConnectionDialog
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.screens.license.LicensePanel
import com.dalvaria.pos.ui.theme.LightBackground

/**
 * These routes stay reachable in receipts-only mode; both tab lists contain them, so the filter
 * leaves Belege and Mehr in either business mode.
 */
private val restrictedTabs: Set<String> = setOf(PosScreen.Receipts.route, PosScreen.More.route)

private val bottomTabs: List<Triple<PosScreen, String, ImageVector>> = listOf(
    Triple(PosScreen.Tables, "Tische", Icons.Default.TableRestaurant),
    Triple(PosScreen.OrderTaking, "Bestellen", Icons.Default.RestaurantMenu),
    Triple(PosScreen.Checkout, "Kasse", Icons.Default.PointOfSale),
    Triple(PosScreen.Receipts, "Belege", Icons.AutoMirrored.Filled.ReceiptLong),
    Triple(PosScreen.More, "Mehr", Icons.Default.Menu)
)

private val clubTabs: List<Triple<PosScreen, String, ImageVector>> = listOf(
    Triple(PosScreen.Club, "Theke", Icons.Default.LocalBar),
    Triple(PosScreen.Receipts, "Belege", Icons.AutoMirrored.Filled.ReceiptLong),
    Triple(PosScreen.More, "Mehr", Icons.Default.Menu)
)

@Composable
private fun PosShell(
    receiptsOnly: Boolean,
    licenseInfo: LicenseInfo,
    limited: Boolean
) {
    val clubMode by DalvaRiaApp.instance.clubMode.collectAsState()

    // Rebuild the whole shell (including navigation state) when the business mode changes
    key(clubMode) {
        PosShellContent(
            receiptsOnly = receiptsOnly,
            licenseInfo = licenseInfo,
            limited = limited,
            clubMode = clubMode
        )
    }
}

@Composable
private fun PosShellContent(
    receiptsOnly: Boolean,
    licenseInfo: LicenseInfo,
    limited: Boolean,
    clubMode: Boolean
) {
    val app = DalvaRiaApp.instance
    val sessionManager = app.sessionManager
    // This sits inside key(clubMode), so a mode switch gives a fresh controller and back stack.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()

    val tabs = if (clubMode) clubTabs else bottomTabs
    // In receipts-only mode the start is always Receipts, which restrictedTabs keeps in both tab
    // sets; otherwise it is the first tab (Tables, or Club in club mode).
    val startRoute = if (receiptsOnly) PosScreen.Receipts.route else tabs.first().first.route
    val visibleTabs = if (receiptsOnly) tabs.filter { it.first.route in restrictedTabs } else tabs
    // Before the NavHost has pushed its first entry the back stack is empty, so this falls back to
    // startRoute to keep the title and bottom bar right on the first frame.
    val currentRoute = navBackStackEntry?.destination?.route ?: startRoute
    val currentWaiter by sessionManager.currentWaiter.collectAsState()
    val isLocked by sessionManager.isLocked.collectAsState()
    // The state holders themselves are passed down so the top bar and body can open dialogs; they
    // are remembered inside the key block and reset to closed on a mode change.
    val moreDialogState = remember { mutableStateOf(MoreDialog.NONE) }
    var moreDialog by moreDialogState
    val showUserSwitchState = remember { mutableStateOf(false) }
    var showUserSwitch by showUserSwitchState

    // This checks the full tab set, not visibleTabs, so any screen pushed on top of a tab hides
    // the bottom bar.
    val showBottomBar = currentRoute in tabs.map { it.first.route }
    // Tab labels win, then the screen's own title, then the app name for routes PosScreen.byRoute
    // does not know.
    val currentTabTitle = tabs.find { it.first.route == currentRoute }?.second
        ?: PosScreen.byRoute(currentRoute)?.title
        ?: "DalvaRia POS"
    val screenInfo = LocalScreenInfo.current

    Scaffold(
        topBar = {
            PosShellTopBar(
                licenseInfo = licenseInfo,
                limited = limited,
                currentTabTitle = currentTabTitle,
                showBottomBar = showBottomBar,
                navController = navController,
                sessionManager = sessionManager,
                showUserSwitch = showUserSwitchState,
                screenInfo = screenInfo,
                currentWaiter = currentWaiter,
                showMore = moreDialogState
            )
        },
        bottomBar = {
            PosShellBottomBar(
                screenInfo = screenInfo,
                visibleTabs = visibleTabs,
                currentRoute = currentRoute,
                navController = navController
            )
        },
        containerColor = LightBackground
    ) { paddingValues ->
        PosShellScaffoldBody(
            screenInfo = screenInfo,
            navController = navController,
            startRoute = startRoute,
            sessionManager = sessionManager,
            limited = limited,
            receiptsOnly = receiptsOnly,
            clubMode = clubMode,
            app = app,
            visibleTabs = visibleTabs,
            currentRoute = currentRoute,
            showMore = moreDialogState,
            paddingValues = paddingValues
        )
    }

    // Only one of these dialogs is shown at a time; every dismiss goes back to NONE.
    when (moreDialog) {
        MoreDialog.PRINTERS -> PrinterManagementDialog(
            routingManager = app.printerRoutingManager,
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.STAFF -> StaffManagementDialog(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.TSE -> TseConnectionDialog(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.BUSINESS -> BusinessDataDialog(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.PASSWORD -> ChangePasswordDialog(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.LICENSE -> LicensePanel(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.MODE -> BusinessModeDialog(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.NONE -> Unit
    }

    // This is separate from moreDialog, so it can be open alongside one of those dialogs.
    if (showUserSwitch) {
        UserSwitchDialog(
            onDismiss = { showUserSwitch = false }
        )
    }

    // This takes no dismiss callback and stays until the session manager clears isLocked.
    if (isLocked) {
        PinLockDialog()
    }
}

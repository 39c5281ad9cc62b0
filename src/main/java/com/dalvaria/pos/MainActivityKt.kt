/*
 * Builds the app's main point-of-sale shell in Jetpack Compose: a top bar, a bottom navigation bar
 * or side rail, a NavHost holding every screen, and the dialogs layered above them. PosShell
 * watches the app-wide club-mode flow and rebuilds PosShellContent whenever it changes, which
 * picks the gastronomy or club tab set and the start route. PosShellContent owns the shared
 * MutableState holders for the open More dialog and the waiter picker, and passes them to the top
 * bar and the body so children can open dialogs that PosShellContent then renders. The session
 * manager's lock flag shows a full-screen PIN or password lock, and BusinessModeDialog switches
 * the mode that restarts the shell.
 */
package com.dalvaria.pos

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.RestaurantMenu
import androidx.compose.material.icons.filled.TableRestaurant
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.data.model.WaiterUser
import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.ui.adaptive.LocalScreenInfo
import com.dalvaria.pos.ui.adaptive.ScreenInfo
import com.dalvaria.pos.ui.components.BusinessDataDialog
import com.dalvaria.pos.ui.components.ChangePasswordDialog
import com.dalvaria.pos.ui.components.PrinterManagementDialog
import com.dalvaria.pos.ui.components.StaffManagementDialog
import com.dalvaria.pos.ui.components.TseConnectionDialog
import com.dalvaria.pos.ui.components.common.BrandLogo
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.screens.backup.DataSafetyScreen
import com.dalvaria.pos.ui.screens.checkout.ClubSaleScreen
import com.dalvaria.pos.ui.screens.checkout.QuickCheckoutScreen
import com.dalvaria.pos.ui.screens.license.LicenseBanner
import com.dalvaria.pos.ui.screens.license.LicensePanel
import com.dalvaria.pos.ui.screens.receipts.TseJournalScreen
import com.dalvaria.pos.ui.screens.stats.StatisticsScreen
import com.dalvaria.pos.ui.screens.support.RemoteSupportOverlay
import com.dalvaria.pos.ui.theme.LightBackground
import com.dalvaria.pos.ui.theme.cardWhite
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import com.dalvaria.pos.ui.theme.textTertiary

/**
 * Routes still offered when the shell runs receipts-only; PosShellContent filters the active tab
 * list down to these, so in either mode only Belege and Mehr remain.
 */
private val restrictedTabs: Set<String> = setOf(PosScreen.Receipts.route, PosScreen.More.route)

/**
 * Tab set for gastronomy mode as (screen, label, icon); the first entry's route is the start route
 * whenever the shell is not receipts-only.
 */
private val bottomTabs: List<Triple<PosScreen, String, ImageVector>> = listOf(
    Triple(PosScreen.Tables, "Tische", Icons.Default.TableRestaurant),
    Triple(PosScreen.OrderTaking, "Bestellen", Icons.Default.RestaurantMenu),
    Triple(PosScreen.Checkout, "Kasse", Icons.Default.PointOfSale),
    Triple(PosScreen.Receipts, "Belege", Icons.AutoMirrored.Filled.ReceiptLong),
    Triple(PosScreen.More, "Mehr", Icons.Default.Menu)
)

/**
 * Tab set for club mode; the counter screen comes first and so becomes the start route, and tables
 * and ordering have no tab here.
 */
private val clubTabs: List<Triple<PosScreen, String, ImageVector>> = listOf(
    Triple(PosScreen.Club, "Theke", Icons.Default.LocalBar),
    Triple(PosScreen.Receipts, "Belege", Icons.AutoMirrored.Filled.ReceiptLong),
    Triple(PosScreen.More, "Mehr", Icons.Default.Menu)
)

@Composable
internal fun PosShell(
    receiptsOnly: Boolean,
    licenseInfo: LicenseInfo,
    limited: Boolean
) {
    // The flow's value drives the key below; because key drops everything remembered inside it,
    // the NavController, the open dialog and the picker flag are all recreated, so after a mode
    // switch navigation restarts at the new mode's start route.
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
    // Reads the shared application singleton once per composition; its session manager and printer
    // routing manager are then passed on instead of each child looking them up again.
    val app = DalvaRiaApp.instance
    val sessionManager = app.sessionManager
    // Remembered inside the key block of PosShell, so this controller and its back stack live only
    // as long as the current business mode.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()

    // Worked cases: club mode, not receipts-only gives Theke as start route and three tabs; club
    // mode and receipts-only gives start route Belege and visible tabs Belege and Mehr; gastronomy
    // and receipts-only gives the same two tabs.
    val tabs = if (clubMode) clubTabs else bottomTabs
    val startRoute = if (receiptsOnly) PosScreen.Receipts.route else tabs.first().first.route
    val visibleTabs = if (receiptsOnly) tabs.filter { it.first.route in restrictedTabs } else tabs
    // Before the NavHost has put its first entry on the back stack the entry is null, so the start
    // route stands in for the current route and the first frame already highlights the right tab.
    val currentRoute = navBackStackEntry?.destination?.route ?: startRoute
    val currentWaiter = sessionManager.currentWaiter.collectAsState()
    val isLocked by sessionManager.isLocked.collectAsState()
    // Kept as MutableState objects, not plain values, because the top bar and the body receive the
    // holders themselves and write them; the delegated vars below read and reset the same holders
    // here.
    val moreDialogState = remember { mutableStateOf(MoreDialog.NONE) }
    var moreDialog by moreDialogState
    val showUserSwitchState = remember { mutableStateOf(false) }
    var showUserSwitch by showUserSwitchState

    // True when the current route is one of the mode's tab routes; it is passed only as
    // isTopLevel, which swaps the back arrow for the brand logo. It checks the full tab list, not
    // the receipts-only subset.
    val showBottomBar = currentRoute in tabs.map { it.first.route }
    // Title lookup falls through three levels: the tab label, then the title PosScreen.byRoute
    // gives for the route, then a fixed app name. Example: on the Inventory route no tab matches,
    // so the title comes from byRoute.
    val currentTabTitle = tabs.find { it.first.route == currentRoute }?.second
        ?: PosScreen.byRoute(currentRoute)?.title
        ?: "DalvaRia POS"
    val screenInfo = LocalScreenInfo.current

    // The Scaffold's inner padding is applied once, inside ShellBody, so the NavHost and the rail
    // both sit between the top bar and the bottom bar.
    Scaffold(
        topBar = {
            shellColumn(
                licenseInfo = licenseInfo,
                isGuest = limited,
                title = currentTabTitle,
                isTopLevel = showBottomBar,
                navController = navController,
                sessionManager = sessionManager,
                showWaiterPicker = showUserSwitchState,
                screenInfo = screenInfo,
                waiter = currentWaiter,
                moreDialog = moreDialogState
            )
        },
        bottomBar = {
            shellNavBar(
                screenInfo = screenInfo,
                tabs = visibleTabs,
                route = currentRoute,
                navController = navController
            )
        },
        containerColor = LightBackground
    ) { paddingValues ->
        ShellBody(
            info = screenInfo,
            nav = navController,
            startDestination = startRoute,
            sessionManager = sessionManager,
            limited = limited,
            receiptsOnly = receiptsOnly,
            clubMode = clubMode,
            app = app,
            navItems = visibleTabs,
            currentRoute = currentRoute,
            moreState = moreDialogState,
            padding = paddingValues
        )
    }

    // Rendered after the Scaffold so the chosen dialog draws above the shell. A single enum value
    // means at most one More dialog is open at a time, and every dismiss callback resets it to
    // NONE.
    when (moreDialog) {
        MoreDialog.PRINTERS -> PrinterManagementDialog(
            printerRoutingManager = app.printerRoutingManager,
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
        // Saving a different mode changes the club-mode flow, which rebuilds this whole composable
        // through the key in PosShell; the remembered dialog state then starts again at NONE, so
        // the dialog closes even if its own dismiss never runs.
        MoreDialog.MODE -> BusinessModeDialog(
            onDismiss = { moreDialog = MoreDialog.NONE }
        )
        MoreDialog.NONE -> Unit
    }

    // The flag is set by the waiter chip in the top bar through the shared holder and cleared only
    // by this dialog's dismiss callback.
    if (showUserSwitch) {
        UserSwitchDialog(
            onDismiss = { showUserSwitch = false }
        )
    }

    // Composed last so it sits above every other dialog. PinLockDialog cannot be dismissed by the
    // user, so it goes away only when the session manager's lock flag turns false again.
    if (isLocked) {
        PinLockDialog(app, sessionManager)
    }
}

/** Top part of the shell: the `TopAppBar` (title, back button or brand
 *  logo, current-waiter chip and lock button), followed by the license
 *  banner and the remote-support overlay. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun shellColumn(
    waiter: State<WaiterUser>,
    isTopLevel: Boolean,
    screenInfo: ScreenInfo,
    licenseInfo: LicenseInfo,
    isGuest: Boolean,
    showWaiterPicker: MutableState<Boolean>,
    title: String,
    navController: NavHostController,
    sessionManager: SessionManager,
    moreDialog: MutableState<MoreDialog>,
) {
    // Stacks the app bar, the license banner and the support overlay top to bottom; the Scaffold
    // uses the height of this column as its top padding.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // On tab routes the navigation slot shows the brand logo; on any deeper route it shows a
        // back arrow that pops one back stack entry. The waiter chip only raises the shared picker
        // flag, and the lock button hands off to the session manager.
        TopAppBar(
            title = { Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1) },
            navigationIcon = {
                if (!isTopLevel) IconButton(onClick = { navController.popBackStack() }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Zurück",
                        tint = textPrimary
                    )
                }
                else BrandLogo(
                    size = 30.dp,
                    modifier = Modifier.padding(start = 12.dp, end = 4.dp),
                )
            },
            actions = {
                AssistChip(
                    onClick = { showWaiterPicker.value = true },
                    label = {
                        Text(
                            waiter.value.name,
                            color = textPrimary, fontSize = 14.sp,
                            modifier = Modifier
                                .widthIn(max = if (screenInfo.isTablet) 220.dp else 96.dp),
                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                        )
                    },
                    leadingIcon = {
                        BrandLogo(
                            size = 22.dp,
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                        )
                    },
                    modifier = Modifier.testTag("chip_current_waiter"),
                )
                IconButton(onClick = { sessionManager.lockScreen() }, modifier = Modifier.testTag("btn_lock")) {
                    Icon(Icons.Default.Lock, contentDescription = "Kasse sperren", tint = textPrimary)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = lightSurface,
                titleContentColor = textPrimary,
            ),
        )
        // License banner under the TopAppBar; its action opens the
        // license dialog.
        LicenseBanner(licenseInfo, isGuest) { moreDialog.value = MoreDialog.LICENSE }
        RemoteSupportOverlay()
    }
}

/** Bottom `NavigationBar` with one item per tab, shown only when the
 *  screen doesn't use a navigation rail. */
@Composable
internal fun shellNavBar(
    screenInfo: ScreenInfo,
    tabs: List<Triple<PosScreen, String, ImageVector>>,
    route: String,
    navController: NavHostController,
) {
    // Rail and bottom bar depend on the same flag in opposite ways, so only one of the two
    // navigations is drawn; ShellBody draws the rail when useNavRail is true.
    if (!screenInfo.useNavRail) {
        NavigationBar(containerColor = lightSurface) {
            tabs.forEach { (screen, label, icon) ->
                val selected = route == screen.route
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        navController.navigate(screen.route) {
                            // Popping back to the graph's start destination, not inclusive, keeps
                            // the start screen at the bottom of the stack and drops the previous
                            // tab, so switching tabs never piles up entries and Back from any tab
                            // goes to the start screen.
                            popUpTo(navController.graph.startDestinationId) { inclusive = false }
                            // A tap on the tab already shown reuses the top entry instead of
                            // pushing a second copy of the same screen.
                            launchSingleTop = true
                        }
                    },
                    icon = { Icon(icon, contentDescription = label) },
                    label = {
                        Text(
                            text = label,
                            maxLines = if (screenInfo.isTablet) 1 else 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                        )
                    },
                    alwaysShowLabel = true,
                    modifier = Modifier.testTag("nav_${screen.route}"),
                )
            }
        }
    }
}

/**
 * Icon for a rail item; the tab label doubles as its content description, because the rail passes
 * the same label string.
 */
@Composable
private fun navigationIcon(vector: ImageVector, description: String) {
    Icon(vector, contentDescription = description)
}

/**
 * Single-line label at 10 sp on narrow screens and 12 sp otherwise.
 */
@Composable
private fun navigationLabel(info: ScreenInfo, text: String) {
    Text(
        text = text,
        fontSize = if (info.isNarrow) 10.sp else 12.sp,
        maxLines = 1,
    )
}

/**
 * Lays the optional navigation rail and the NavHost side by side and registers every destination
 * of the shell.
 */
@Composable
private fun ShellBody(
    info: ScreenInfo,
    nav: NavHostController,
    startDestination: String,
    currentRoute: String?,
    sessionManager: SessionManager,
    limited: Boolean,
    receiptsOnly: Boolean,
    clubMode: Boolean,
    app: DalvaRiaApp,
    navItems: List<Triple<PosScreen, String, ImageVector>>,
    moreState: MutableState<MoreDialog>,
    padding: PaddingValues,
) {
    // Scaffold padding first, then fill, so the Row fills exactly the area left between the top
    // and bottom bars.
    Row(
        modifier = Modifier.padding(padding).fillMaxSize(),
        verticalAlignment = Alignment.Top,
    ) {
        // Rail layout when the screen info asks for it; the items come from the already filtered
        // tab list, so receipts-only mode limits the rail exactly as it limits the bottom bar.
        if (info.useNavRail) {
            NavigationRail(
                modifier = Modifier.fillMaxHeight(),
                containerColor = lightSurface,
            ) {
                // Equal spacers above and below keep the rail items vertically centered.
                Spacer(Modifier.weight(1f))
                // Items are marked selected by comparing with the current route, and taps go
                // through navigateTop with the item's route.
                navItems.forEach { (screen, label, icon) ->
                    NavigationRailItem(
                        selected = currentRoute == screen.route,
                        onClick = { navigateTop(nav, screen.route) },
                        icon = { navigationIcon(icon, label) },
                        modifier = Modifier.padding(vertical = 4.dp).testTag("nav_${screen.route}"),
                        label = { Text(label, fontSize = 12.sp, maxLines = 1) },
                    )
                }
                Spacer(Modifier.weight(1f))
            }
        }

        // Every route is registered in both modes; which of them the user can reach depends on the
        // tab lists and the More screen. The weight makes the NavHost take all the width the rail
        // leaves.
        NavHost(
            navController = nav,
            startDestination = startDestination,
            modifier = Modifier.weight(1f).fillMaxHeight(),
        ) {
            // Each destination ignores its back stack entry, so no route carries arguments.
            composable(PosScreen.Tables.route) {
                TablesDestination(nav)
            }
            composable(PosScreen.OrderTaking.route) {
                OrderTakingDestination(nav)
            }
            composable(PosScreen.Checkout.route) {
                QuickCheckoutScreen()
            }
            composable(PosScreen.Club.route) {
                ClubSaleScreen()
            }
            composable(PosScreen.Receipts.route) {
                TseJournalScreen()
            }
            // The sessionManager, mode flags, NavController and the More dialog holder are passed
            // down so entries on this screen can navigate or open one of the dialogs
            // PosShellContent renders.
            composable(PosScreen.More.route) {
                // A service account (limited) sees the management entries whatever the waiter's
                // rights; receipts-only mode hides catalogue, floor plan and staff.
                MoreDestination(sessionManager, limited, receiptsOnly, clubMode, nav, moreState)
            }
            // Inventory, room plan, statistics and data safety are not tabs, so on these routes
            // the top bar shows a back arrow and the title comes from PosScreen.byRoute.
            composable(PosScreen.Inventory.route) {
                InventoryDestination(app)
            }
            composable(PosScreen.RoomConfig.route) {
                RoomPlanDestination(nav)
            }
            composable(PosScreen.Statistics.route) {
                StatisticsScreen()
            }
            composable(PosScreen.DataSafety.route) {
                DataSafetyScreen()
            }
        }
    }
}

/**
 * Reads and writes a plain Boolean state holder; the logout and close buttons below close their
 * dialog through the writer.
 */
private fun readMoreFlag(s: MutableState<Boolean>) = s.value
private fun writeMoreFlag(s: MutableState<Boolean>, v: Boolean) { s.value = v }

/**
 * Each helper fixes one destination or dialog value and hands it to the supplied callback, so a
 * caller passes a single navigate or select lambda and picks the target by calling the matching
 * helper.
 */
fun navigateToInventory(navigate: (PosScreen) -> Unit) = navigate(PosScreen.Inventory)
fun navigateToRoomConfig(navigate: (PosScreen) -> Unit) = navigate(PosScreen.RoomConfig)
fun navigateToStatistics(navigate: (PosScreen) -> Unit) = navigate(PosScreen.Statistics)
fun selectPrinters(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.PRINTERS)
fun selectMode(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.MODE)
fun selectLicense(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.LICENSE)
fun selectStaff(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.STAFF)
fun selectBusiness(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.BUSINESS)
fun selectTse(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.TSE)
fun navigateToDataSafety(navigate: (PosScreen) -> Unit) = navigate(PosScreen.DataSafety)
fun selectPassword(selectDialog: (MoreDialog) -> Unit) = selectDialog(MoreDialog.PASSWORD)
/**
 * Open and close both write the same Boolean holder, true to show and false to hide.
 */
fun openMoreDialog(s: MutableState<Boolean>) = writeMoreFlag(s, true)
fun closeMoreDialog(s: MutableState<Boolean>) = writeMoreFlag(s, false)

/**
 * Chooses the confirmation line by whether the current receipt has items: with items it warns the
 * receipt is discarded, without items it says open tables stay saved.
 */
@Composable fun ConfirmText(hasItems: Boolean) =
    Text(if (hasItems) "Der aktuelle Bon wird verworfen." else "Offene Tische bleiben gespeichert.")

/**
 * Clears the dialog flag first and then calls logout on the account auth manager, both from the
 * same click.
 */
@Composable fun LogoutButton(authManager: AccountAuthManager, showDialog: MutableState<Boolean>) {
    Button(onClick = { writeMoreFlag(showDialog, false); authManager.logout() }) {
        Text("Logout", fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Only hides the dialog by clearing its flag; nothing else changes.
 */
@Composable fun CloseButton(showDialog: MutableState<Boolean>) {
    TextButton(onClick = { writeMoreFlag(showDialog, false) }) { Text("Zurück") }
}

/**
 * Section heading placed between groups of More entries, indented 4 dp to line up with the cards
 * below.
 */
@Composable
internal fun MoreGroup(title: String) {
    Text(
        title,
        color = textSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp)
    )
}

/**
 * One tappable card on the More screen; the whole Surface takes the click and carries the test
 * tag, so tests and users can hit anywhere on the card.
 */
@Composable
internal fun MoreEntry(icon: ImageVector, title: String, subtitle: String, tag: String, onClick: () -> Unit) {
    Surface(
        color = lightSurface,
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).testTag(tag)
    ) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icons pass a null content description because the title text beside them already
        // names the entry.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = tealPrimary
        )
        Spacer(modifier = Modifier.width(14.dp))
        // Weight 1 lets the title column take the free width and pushes the chevron to the far end
        // of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                subtitle,
                color = textSecondary,
                fontSize = 13.sp
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = textTertiary
        )
    }
    }
}

/** Lock screen: unlock with the personal PIN, or with the account password (owner). */
@Composable
fun PinLockDialog(app: DalvaRiaApp, manager: SessionManager) {
    // Starts in password mode when the session manager reports that PIN locking is not possible.
    // remember has no key, so this start value is computed once while the dialog stays on screen.
    var passwordMode by remember { mutableStateOf(!manager.canLockWithPin) }
    var pin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var password by remember { mutableStateOf("") }

    // The empty dismiss callback plus disabled back press and outside tap leave no way out other
    // than a successful unlock; usePlatformDefaultWidth off lets the Surface fill the whole
    // screen.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = LightBackground
        ) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.Lock, null, modifier = Modifier.size(44.dp), tint = tealPrimary)
            Spacer(Modifier.height(8.dp))
            Text("Kasse gesperrt", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            Column(
                Modifier.widthIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (!passwordMode) {
                    Text("Persönliche PIN eingeben", color = textSecondary, fontSize = 15.sp)
                    // PIN-Punkte-Anzeige
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Six dots are always drawn and the first pin.length of them are filled;
                        // example: after typing 4, 7 and 1 the first three are teal and the last
                        // three grey.
                        repeat(6) { i ->
                            Box(Modifier.size(14.dp).background(if (i < pin.length) tealPrimary else lightSurfaceHigh, CircleShape))
                        }
                    }
                    // Ziffernblock (C = löschen, OK = bestätigen)
                    val keys = listOf(listOf("1","2","3"), listOf("4","5","6"), listOf("7","8","9"), listOf("C","0","OK"))
                    // Builds a 3-by-4 keypad; weight 1 on every button gives the three keys of
                    // each row equal width.
                    keys.forEach { row ->
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            row.forEach { key ->
                                Button(
                                    onClick = {
                                        when (key) {
                                            "C"  -> pin = pin.dropLast(1)
                                            "OK" -> {
                                                // OK sends whatever has been typed, even fewer than
                                                // six digits. Success clears the PIN; failure keeps
                                                // the typed digits and sets the error, which stays
                                                // until the mode toggle clears it.
                                                if (manager.unlockWithPin(pin)) pin = ""
                                                else error = "Falsche PIN – Kasse bleibt gesperrt"
                                            }
                                            else -> { if (pin.length < 6) pin += key }
                                        }
                                    },
                                    modifier = Modifier.weight(1f).height(56.dp).testTag("pin_key_$key"),
                                    colors = if (key == "OK") ButtonDefaults.buttonColors() else
                                        ButtonDefaults.buttonColors(containerColor = lightSurface, contentColor = textPrimary),
                                    shape = RoundedCornerShape(12.dp)
                                ) {
                                    // C removes only the last digit, and on an empty PIN dropLast
                                    // just returns the empty string. A digit key appends only
                                    // while fewer than six digits are entered, so a seventh press
                                    // is ignored.
                                    if (key == "C") Icon(Icons.AutoMirrored.Filled.Backspace, contentDescription = "Löschen")
                                    else Text(key, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                } else {
                    Text("Inhaber: Konto-Passwort eingeben", color = textSecondary, fontSize = 15.sp)
                    // Masked single-line field with a password keyboard; its text lives in local
                    // state that is cleared after every attempt, right or wrong.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier.fillMaxWidth().testTag("input_unlock_password"),
                        label = { Text("Passwort") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true
                    )
                    // Checks the typed text against the account password; on a match the session
                    // manager is told to unlock as owner and field and error are cleared,
                    // otherwise the field is emptied and an error is shown.
                    Button(
                        onClick = {
                            if (app.accountAuthManager.verifyCurrentPassword(password)) {
                                manager.unlockAsOwner()
                                password = ""
                                error = null
                            } else {
                                error = "Passwort falsch."
                                password = ""
                            }
                        },
                        modifier = Modifier.fillMaxWidth().testTag("btn_unlock_password")
                    ) { Text("Entsperren") }
                }
                // A single error line is shared by both modes; each failed attempt overwrites it.
                error?.let { StatusMessage(it, isError = true) }
                // The toggle exists only when PIN locking is possible, so without it the dialog
                // stays in password mode. Toggling clears the error but keeps any typed PIN or
                // password.
                if (manager.canLockWithPin) {
                    Button(
                        onClick = { passwordMode = !passwordMode; error = null },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = cardWhite, contentColor = tealPrimary)
                    ) { Text(if (passwordMode) "Stattdessen mit PIN entsperren" else "Inhaber: mit Passwort entsperren") }
                }
            }
        }
        }
    }
}

// Lets the user pick gastronomy or club mode and, in club mode, the automatic receipt printing.
@Composable
private fun BusinessModeDialog(onDismiss: () -> Unit) {
    val app = DalvaRiaApp.instance
    // The live mode is read from the app's flow; the choice made in this dialog is kept separately
    // below until the save button runs.
    val clubModeState = app.clubMode.collectAsState()
    val clubMode by clubModeState
    // Pending choice seeded once from the current mode; tapping a card changes only this, not the
    // app, so cancel leaves everything as it was.
    val pendingClubModeState = remember { mutableStateOf(clubMode) }
    val pendingClubMode by pendingClubModeState
    // The auto-print setting is read once when the dialog opens and then edited locally like the
    // mode choice.
    val autoPrintReceiptState = remember { mutableStateOf(app.getAutoPrintReceipt()) }
    val autoPrintReceipt by autoPrintReceiptState
    val activeOrders by app.ordersState.collectAsState()
    // True when at least one entry of the orders map still has active items; an order whose items
    // list is empty does not count.
    val hasActiveOrders = activeOrders.values.any { it.activeItems.isNotEmpty() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = "Betriebsart") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Two options as (isClub, (label, description)) pairs; a card is highlighted with
                // tint and teal border when its isClub equals the pending choice.
                listOf(
                    false to ("Gastronomie" to "Tische, Raumplan, Bestellen, Teilzahlung"),
                    true to ("Club / Bar" to "Nur Thekenkasse: Getränke, Snacks, freie Beträge, sofort kassieren"),
                ).forEach { (isClub, labelDescription) ->
                    Surface(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    pendingClubModeState.value = isClub
                                }
                                .testTag(if (isClub) "mode_club" else "mode_gastro"),
                        shape = RoundedCornerShape(12.dp),
                        color = if (pendingClubMode == isClub) tealPrimary.copy(alpha = 0.12f) else lightSurface,
                        border = BorderStroke(
                            1.dp,
                            if (pendingClubMode == isClub) tealPrimary else lightSurfaceOutline,
                        ),
                    ) {
                        // The radio button has no click handler, so a tap anywhere on the card goes to
                        // the Surface's clickable and selects the option.
                        BusinessModeOptionRow(isClub, pendingClubModeState, labelDescription)
                    }
                }
                // The auto-print option appears only while club mode is the pending choice and
                // disappears again if gastronomy is picked, though its local value is kept.
                if (pendingClubMode) {
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The click goes to the whole row, which calls toggleAutoPrint
                                    // on the local auto-print state.
                                    autoPrintReceiptState.toggleAutoPrint()
                                },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The whole row handles the click, so the checkbox itself has no handler.
                        Checkbox(
                            checked = autoPrintReceipt,
                            onCheckedChange = null,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "Jeden Beleg automatisch drucken (Belegausgabepflicht)",
                            color = textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                    // Note shown under the auto-print option in club mode, explaining the QR-code
                    // receipt when no printer is present and the tax office exemption.
                    Text(
                        text =
                            "Ohne Belegdrucker zeigt die Kasse den digitalen Beleg als QR-Code, " +
                                "sofern unter TSE (fiskaly) der digitale Beleg aktiv ist. Eine Befreiung " +
                                "von der Belegausgabe gibt es nur auf Antrag beim Finanzamt.",
                        color = textSecondary,
                        fontSize = 13.sp,
                    )
                }
                // Switching into club mode while any table still has active items is refused. The
                // same condition disables saving, so the dialog stays open and nothing is stored.
                // Staying in club mode, or leaving it, is never blocked.
                if (pendingClubMode && !clubMode && hasActiveOrders) {
                    // Worked case: current mode gastronomy, club card picked, one table with
                    // active items: all three parts of the condition hold, so this warning shows
                    // and the save button receives clubModeAvailable false.
                    Text(
                        "Achtung: Es gibt noch offene Tische. Bitte zuerst abrechnen, im Club-Modus sind Tische ausgeblendet.",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 13.sp,
                    )
                }
            }
        },
        confirmButton = {
            // Club mode is available while no table has active items; leaving it or staying in it
            // is never blocked.
            BusinessModeSaveButton(
                clubModeAvailable = !hasActiveOrders,
                app = app,
                initialClubMode = clubModeState,
                onDismiss = onDismiss,
                clubMode = pendingClubModeState,
                autoPrintReceipt = autoPrintReceiptState,
            )
        },
        dismissButton = {
            BusinessModeCancelButton(onDismiss)
        },
    )
}

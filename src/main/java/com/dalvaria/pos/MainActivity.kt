/*
 * Hosts the point-of-sale Compose UI. The activity fixes orientation and system bars, then App
 * reads authentication, account, setup and license state from the application instance and picks
 * the screen to show: setup, login, activation or the main shell. The destination wrappers connect
 * screens to the navigation controller, and top-level switches go through navigateTop, which keeps
 * the start destination at the bottom of the back stack. The More screen shows its entries
 * according to its flags and writes the chosen dialog into shared MoreDialog state. The
 * user-switch dialog moves between a staff list and PIN entry using three remembered states, and
 * the remaining rows and buttons serve the business mode dialog.
 */
package com.dalvaria.pos

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.key
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.data.model.WaiterUser
import com.dalvaria.pos.hardware.sunmi.SunmiDevice
import com.dalvaria.pos.license.LicenseState
import com.dalvaria.pos.ui.adaptive.ProvideScreenInfo
import com.dalvaria.pos.ui.components.common.StatusMessage
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.screens.auth.LoginScreen
import com.dalvaria.pos.ui.screens.inventory.InventoryScreen
import com.dalvaria.pos.ui.screens.license.ActivationScreen
import com.dalvaria.pos.ui.screens.license.SetupScreen
import com.dalvaria.pos.ui.screens.order.OrderTakingScreen
import com.dalvaria.pos.ui.screens.rooms.RoomPlanEditorScreen
import com.dalvaria.pos.ui.screens.tables.TablesScreen
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.pos.ui.theme.LightBackground
import com.dalvaria.pos.ui.theme.emeraldContainer
import com.dalvaria.pos.ui.theme.lightSurfaceVariant
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/** Main activity: locks handhelds and small screens to portrait
 * and shows the Compose UI edge to edge
 */
class MainActivity : ComponentActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Handheld devices, and any device whose smallest width is under 600 dp, are held in
		// portrait; larger screens keep the system's orientation. For example, a phone at 411 dp
		// is locked, while a tablet at 800 dp rotates freely.
		if (SunmiDevice.isHandheld() || resources.configuration.smallestScreenWidthDp < 600) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
		// Both system bars are transparent, so the Compose content draws behind them; the dark
		// style means the bar icons are drawn for a dark background.
		enableEdgeToEdge(
			statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
			navigationBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
		)
		setContent {
			App()
		}
	}
}

@Composable
fun App() {
    ProvideScreenInfo {
        DalvaRiaPOSTheme {
            // Each flow is collected with collectAsState, so App recomposes as soon as sign-in,
            // the signed-in user, the account list or the license info emits a new value.
            val app = DalvaRiaApp.instance
            val auth = app.accountAuthManager
            val isAuthenticated by auth.isAuthenticated.collectAsState()
            val currentUser by auth.authenticatedUser.collectAsState()
            val accounts by auth.accounts.collectAsState()
            val licenseInfo by app.licenseManager.info.collectAsState()
            // rememberSaveable keeps this choice across activity recreation, such as rotation on a
            // tablet. It starts false, so when setup is needed the setup screen comes first.
            var setupRequested by rememberSaveable { mutableStateOf(false) }
            Surface(modifier = Modifier.fillMaxSize(), color = LightBackground) {
                val serviceUser = auth.isServiceAccount(currentUser)
                // Because of the && short-circuit, needsSetup is false whenever someone is signed
                // in. remember(accounts) re-reads auth.needsSetup only when the account list emits
                // a new value.
                val needsSetup = !isAuthenticated && remember(accounts) { auth.needsSetup }
                when {
                    // The branches are tried top to bottom. With no one signed in and setup still
                    // needed, the setup screen wins until it is left. A signed-in service account
                    // skips the activation branch even when the license is NOT_ACTIVATED and goes
                    // straight to the shell, unlocked.
                    needsSetup && !setupRequested ->
                        SetupScreen { setupRequested = true }
                    // Leaving the setup screen sets setupRequested, which lands here; the button
                    // below sets it back to false, so the setup screen returns.
                    !isAuthenticated -> Box(modifier = Modifier.fillMaxSize()) {
                        LoginScreen {}
                        // Reads auth.needsSetup directly rather than the remembered value, so the
                        // way back to setup shows only while setup is still needed.
                        if (auth.needsSetup) {
                            TextButton(
                                onClick = { setupRequested = false },
                                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
                            ) {
                                Text("Zurück zur Einrichtung", color = Color.White)
                            }
                        }
                    }
                    !serviceUser && licenseInfo.state == LicenseState.NOT_ACTIVATED -> ActivationScreen()
                    else -> {
                        // Service-Konten dürfen immer arbeiten; sonst entscheidet der Lizenzstatus
                        val locked = !serviceUser && !licenseInfo.state.canWork
                        // key(locked) throws away the whole shell, with all of its remembered
                        // state, whenever the lock flips. A locked session therefore starts a
                        // fresh shell once the license allows work again.
                        key(locked) {
                            PosShell(locked, licenseInfo, serviceUser)
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun TablesDestination(
    nav: NavHostController,
) {
    // Checkout and order taking go through navigateTop, so they behave as top-level switches. The
    // room plan is pushed with plain navigate, so going back from the editor returns to the
    // tables.
    TablesScreen(
        onCheckout = { navigateTop(nav, PosScreen.Checkout.route) },
        onOpenRoomPlan = { nav.navigate(PosScreen.RoomConfig.route) },
        onTakeOrder = { navigateTop(nav, PosScreen.OrderTaking.route) },
    )
}

@Composable
internal fun OrderTakingDestination(
    nav: NavHostController,
) {
    OrderTakingScreen(
        onCheckout = { navigateTop(nav, PosScreen.Checkout.route) },
    )
}

@Composable
internal fun MoreDestination(
    sessionManager: SessionManager,
    adminOverride: Boolean,
    showRoomPlanAccess: Boolean,
    showPurchasesAccess: Boolean,
    nav: NavHostController,
    activeMoreDialog: MutableState<MoreDialog>,
) {
    // Collected as state, so the entries follow a switch of user at once.
    val waiter by sessionManager.currentWaiter.collectAsState()
    // remember(waiter) recomputes admin rights only when the current waiter changes. adminOverride
    // shows the management entries regardless. Chosen screens are pushed onto the back stack, and
    // a chosen dialog is written into the shared state that the caller owns.
    MoreScreen(
        remember(waiter) { sessionManager.hasAdminRights() } || adminOverride,
        showRoomPlanAccess,
        showPurchasesAccess,
        { nav.navigate(it.route) },
        { activeMoreDialog.value = it },
    )
}

@Composable
internal fun InventoryDestination(app: DalvaRiaApp) {
    InventoryScreen(manager = app.inventoryManager)
}

@Composable
internal fun RoomPlanDestination(
    nav: NavHostController,
) {
    // Back pops a single entry. A newly created table sends the user to the tables as a top-level
    // switch, which drops the editor from the stack.
    RoomPlanEditorScreen(
        onBack = { nav.popBackStack() },
        onTableCreated = { navigateTop(nav, PosScreen.Tables.route) },
    )
}

/**
 * Closing a More dialog means writing NONE back into the shared dialog state.
 */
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
internal fun navigateTop(
    nav: NavHostController,
    route: String,
) {
    // Every route except More saves and restores its state when left and re-entered; More is
    // always built fresh.
    val usesSavedRoute = route != PosScreen.More.route
    val startDestination = nav.graph.findStartDestination()
    // Going to the start destination pops everything above it. If that pop fails because the start
    // destination is not on the back stack, the route is navigated to instead, and launchSingleTop
    // avoids stacking a second copy on top.
    if (startDestination.route == route) {
        if (!nav.popBackStack(startDestination.id, inclusive = false)) {
            nav.navigate(route) {
                launchSingleTop = true
            }
        }
        return
    }

    // For any other route, everything above the start destination is popped first, so the stack
    // holds at most the start destination and this route. Example: from Tables, opening Checkout
    // saves the popped entries' state, and a later switch back to Tables restores what was saved
    // for it.
    nav.navigate(route) {
        popUpTo(nav.graph.findStartDestination().id) {
            saveState = usesSavedRoute
        }
        launchSingleTop = true
        restoreState = usesSavedRoute
    }
}

// The More screen: lays out the menu groups and entries and the logout confirmation dialog.
@Composable
private fun MoreScreen(
    showManagement: Boolean,
    limited: Boolean,
    clubMode: Boolean,
    onNavigate: (PosScreen) -> Unit,
    onOpenDialog: (MoreDialog) -> Unit,
) {
    // Read once here and used only by the logout confirmation below.
    val accountAuthManager = DalvaRiaApp.instance.accountAuthManager
    // Plain remember, so an open logout confirmation is dropped if the activity is recreated.
    var showLogoutConfirm by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        MoreGroup("Betrieb")
        // Articles and the room plan disappear when limited is true; the room plan is also hidden
        // in club mode.
        if (!limited) {
            MoreEntry(
                icon = Icons.Filled.Restaurant,
                title = "Artikel & Kategorien",
                subtitle = if (clubMode) "Getränke, Snacks, Preise, Steuersätze" else "Speisekarte, Preise, Steuersätze",
                tag = "more_inventory",
            ) { onNavigate(PosScreen.Inventory) }
            if (!clubMode) {
                MoreEntry(
                    icon = Icons.Filled.GridView,
                    title = "Raumplan",
                    subtitle = "Etagen, Räume und Tische",
                    tag = "more_rooms",
                ) { onNavigate(PosScreen.RoomConfig) }
            }
        }

        MoreEntry(
            icon = Icons.Filled.BarChart,
            title = "Statistik",
            subtitle = "Umsätze und Auswertungen",
            tag = "more_stats",
        ) { onNavigate(PosScreen.Statistics) }

        // The printer lists are collected only so that the visibility check below reruns when the
        // configured printers or the discovered hosts change.
        val printerManager = DalvaRiaApp.instance.printerRoutingManager
        val printers by printerManager.printers.collectAsState()
        val networkHosts by printerManager.networkPrinters.collectAsState()
        // Look for network printers once; a failed discovery is ignored.
        LaunchedEffect(Unit) {
            runCatching { printerManager.discoverNetworkPrinters() }
        }
        // Keyed on both lists, printerSetupAvailable runs again only when one of them emits; other
        // recompositions reuse the cached answer.
        val printerSetupVisible = remember(printers, networkHosts) {
            printerManager.printerSetupAvailable()
        }
        if (printerSetupVisible) {
            MoreEntry(
                icon = Icons.Filled.Print,
                title = "Drucker",
                subtitle = "Küchen-, Theken- und Belegdrucker zuordnen",
                tag = "more_printers",
            ) { onOpenDialog(MoreDialog.PRINTERS) }
        }

        // The management group needs showManagement. Inside it, the staff entry additionally needs
        // limited to be false.
        if (showManagement) {
            MoreGroup("Verwaltung")
            MoreEntry(
                icon = Icons.Filled.Storefront,
                title = "Betriebsart",
                subtitle = if (clubMode) "Club / Bar (Thekenkasse)" else "Gastronomie (Tische)",
                tag = "more_mode",
            ) { onOpenDialog(MoreDialog.MODE) }
            MoreEntry(
                icon = Icons.Filled.WorkspacePremium,
                title = "Lizenz & Abo",
                subtitle = "Status, Freischaltung, Updates",
                tag = "more_license",
            ) { onOpenDialog(MoreDialog.LICENSE) }
            if (!limited) {
                MoreEntry(
                    icon = Icons.Filled.Groups,
                    title = "Personal",
                    subtitle = "Mitarbeiter und PINs",
                    tag = "more_staff",
                ) { onOpenDialog(MoreDialog.STAFF) }
            }
            MoreEntry(
                icon = Icons.Filled.Store,
                title = "Betriebsdaten",
                subtitle = "Name, Anschrift, Steuernummer für Belege",
                tag = "more_business",
            ) { onOpenDialog(MoreDialog.BUSINESS) }
            MoreEntry(
                icon = Icons.Filled.VerifiedUser,
                title = "TSE (fiskaly)",
                subtitle = "Cloud-TSE verbinden, TSE-Export",
                tag = "more_tse",
            ) { onOpenDialog(MoreDialog.TSE) }
            MoreEntry(
                icon = Icons.Filled.CloudSync,
                title = "Server-Abgleich & Datensicherung",
                subtitle = "Daten sichern und wiederherstellen",
                tag = "more_backup",
            ) { onNavigate(PosScreen.DataSafety) }
        }

        // The account group is not guarded by any flag, so password change and logout are always
        // reachable.
        MoreGroup("Konto")
        MoreEntry(
            icon = Icons.Filled.Key,
            title = "Passwort ändern",
            subtitle = "Neues Passwort für die Anmeldung festlegen",
            tag = "more_password",
        ) { onOpenDialog(MoreDialog.PASSWORD) }
        MoreEntry(
            icon = Icons.AutoMirrored.Filled.Logout,
            title = "Abmelden",
            subtitle = "Zurück zur Anmeldung",
            tag = "more_logout",
        ) { showLogoutConfirm = true }
    }

    // The dialog sits outside the scrolling Column, so it overlays the list. Confirming closes the
    // dialog first and then logs out; cancelling or dismissing only closes it.
    if (showLogoutConfirm) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirm = false },
            confirmButton = {
                Button(onClick = {
                    showLogoutConfirm = false
                    accountAuthManager.logout()
                }) { Text("Abmelden") }
            },
            dismissButton = {
                androidx.compose.material3.TextButton(onClick = { showLogoutConfirm = false }) {
                    Text("Abbrechen")
                }
            },
            title = { Text("Abmelden?") },
            text = {
                Text(
                    if (clubMode) "Dein Thekenpersonal meldet sich am Tablet neu an."
                    else "Die Bedienung meldet sich mit PIN neu an."
                )
            },
        )
    }
}

// region PIN-Lock und Benutzerwechsel
@Composable
fun UserSwitchDialog(onDismiss: () -> Unit) {
    // selectedState decides the view: null shows the staff list, and a person shows PIN entry for
    // that person. pinState holds the typed digits, and messageState holds the error shown beneath
    // either view. All three use plain remember, so they reset each time the dialog leaves
    // composition.
    val sessionManager = DalvaRiaApp.instance.sessionManager
    // Die aktuelle Mitarbeiterliste wird direkt aus dem SessionManager gelesen – kein veraltetes Snapshot.
    val staffState = sessionManager.staffList.collectAsState()
    val currentWaiterState = sessionManager.currentWaiter.collectAsState()
    val selectedState = remember { mutableStateOf<WaiterUser?>(null) }
    val pinState = remember { mutableStateOf("") }
    val messageState = remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        // The confirm button only appears once a user has been picked for PIN entry; while one is
        // picked, the dismiss button goes back to the list.
        confirmButton = {
            ConfirmButton(sessionManager, onDismiss, selectedState, pinState, messageState)
        },
        dismissButton = {
            DismissButton(onDismiss, selectedState, messageState)
        },
        title = {
            Text(if (selectedState.value == null) "Bedienung wechseln" else "PIN für ${selectedState.value!!.name}")
        },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                if (selectedState.value == null) {
                    // Wenn nur die Startperson existiert, fuehren wir klar zur Personalverwaltung.
                    if (staffState.value.size == 1) {
                        Text(
                            text = "Weitere Personen legst du unter Mehr > Personal an.",
                            color = textSecondary,
                            fontSize = 14.sp
                        )
                    }
                    // The current person is highlighted by matching ids, so an updated copy of the
                    // same person in the list is still recognised.
                    for (waiter in staffState.value) {
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Tapping the person already logged in only closes the
                                        // dialog. A person without a PIN is switched to directly,
                                        // or the refusal is shown; for all others the PIN input
                                        // opens.
                                        onUserClick(waiter, onDismiss, sessionManager, currentWaiterState, messageState, selectedState, pinState)
                                },
                                shape = RoundedCornerShape(10.dp),
                                color = if (waiter.id == currentWaiterState.value.id) emeraldContainer else lightSurfaceVariant
                            ) {
                                UserItem(waiter)
                            }
                        }
                } else {
                    // The field keeps digits only and at most six of them.
                    OutlinedTextField(
                        value = pinState.value,
                        onValueChange = { newValue -> onPinInput(pinState, newValue) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_switch_pin"),
                        label = { Text("PIN") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true
                    )
                }
                // The message sits below both views: a refused switch to a person without a PIN in
                // the list, or a failed PIN on the PIN screen. Going back to the list clears it.
                messageState.value?.let { StatusMessage(it, true) }
                }
            }
    )
}
// endregion

// Users without a PIN are switched to directly; for all others the PIN input is shown.
private fun onUserClick(
    user: WaiterUser,
    onDone: () -> Unit,
    manager: SessionManager,
    current: State<WaiterUser>,
    error: MutableState<String?>,
    selectedUser: MutableState<WaiterUser?>,
    pin: MutableState<String>
) {
    if (user.id == current.value.id) {
        onDone()
        return
    }
    // isBlank treats an empty or whitespace-only PIN as no PIN, and switchUser gets null. A false
    // result keeps the list open and shows the message instead of closing.
    if (user.pin.isBlank()) {
        if (manager.switchUser(user, null)) {
            onDone()
        } else {
            error.value = "${user.name} hat noch keine PIN."
        }
        return
    }
    // Picking a person turns the dialog into PIN entry. Clearing the PIN and the message here
    // means nothing typed or shown for an earlier person carries over.
    selectedUser.value = user
    pin.value = ""
    error.value = null
}

@Composable
private fun UserItem(user: WaiterUser) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The avatar is a 30 dp circle in the person's colour showing the upper-cased first
        // letter; with an empty name, take(1) yields an empty string and the circle stays blank.
        Box(
            Modifier.size(30.dp).background(Color(user.avatarColorHex), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(user.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(user.name, color = textPrimary, fontWeight = FontWeight.SemiBold)
            Text(user.role.title, color = textSecondary, fontSize = 12.sp)
        }
    }
}

private fun onPinInput(pin: MutableState<String>, v: String) {
    // Input that breaks either rule is dropped whole and the field keeps its old value. Typing a
    // seventh digit, or pasting "12a", changes nothing. Deleting always passes, and an empty
    // string passes too, because all on an empty string is true.
    if (v.length <= 6 && v.all { it.isDigit() }) pin.value = v
}

/**
 * On success the dialog closes through onSwitched. On failure the message is set and the PIN is
 * cleared, so the next attempt starts from an empty field.
 */
@Composable
private fun ConfirmButton(
    manager: SessionManager,
    onSwitched: () -> Unit,
    selectedUser: MutableState<WaiterUser?>,
    pin: MutableState<String>,
    error: MutableState<String?>
) {
    // The button only appears once a user has been picked for PIN entry.
    selectedUser.value?.let { user ->
        Button(onClick = {
            if (manager.switchUser(user, pin.value)) onSwitched()
            else { error.value = "PIN falsch."; pin.value = "" }
        }) { Text("Wechseln") }
    }
}

// While a user is selected for PIN entry, the button goes back to the user list instead of closing.
@Composable
private fun DismissButton(
    onDismiss: () -> Unit,
    selectedUser: MutableState<WaiterUser?>,
    error: MutableState<String?>
) {
    // Going back clears the message but not the typed PIN; onUserClick clears that when a person
    // is picked again.
    TextButton(onClick = {
        if (selectedUser.value != null) {
            selectedUser.value = null
            error.value = null
        } else {
            onDismiss()
        }
    }) {
        Text(if (selectedUser.value != null) "Zurück" else "Abbrechen")
    }
}

// ── Small helpers (mode / business-type dialog rows) ─────────────────────────

@Composable
internal fun BusinessModeOptionRow(
    optionValue: Boolean,
    clubMode: MutableState<Boolean>,
    labels: Pair<String, String>
) {
    // The RadioButton has a null onClick, so it takes no taps itself; it only shows whether
    // clubMode equals this row's option.
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = clubMode.value == optionValue, onClick = null)
        Spacer(Modifier.width(8.dp))
        Column {
            Text(labels.first, fontWeight = FontWeight.SemiBold, color = textPrimary)
            Text(labels.second, fontSize = 13.sp, color = textSecondary)
        }
    }
}

// ── Business Mode Dialog ──────────────────────────────────────────────────────

internal fun MutableState<Boolean>.toggleAutoPrint() { value = !value }

/**
 * The save button is disabled in one case only: club mode is picked, it was not the starting mode,
 * and club mode is not available. Every other case is enabled; for example, leaving club mode for
 * the table mode is always allowed.
 */
@Composable
internal fun BusinessModeSaveButton(
    clubModeAvailable: Boolean,
    app: DalvaRiaApp,
    initialClubMode: State<Boolean>,
    onDismiss: () -> Unit,
    clubMode: MutableState<Boolean>,
    autoPrintReceipt: MutableState<Boolean>
) {
    // On save, the auto-print flag is always stored. The club template loads whenever club mode is
    // chosen and the item list is empty, even if club mode was already active. setClubMode runs
    // only when the mode differs from its starting value. The dialog then closes.
    Button(
        onClick  = {
            app.setAutoPrintReceipt(autoPrintReceipt.value)
            // When switching to Club mode — load club template if inventory is empty
            if (clubMode.value && app.inventoryManager.items.value.isEmpty()) {
                app.loadClubTemplate()
            }
            if (clubMode.value != initialClubMode.value) {
                app.setClubMode(clubMode.value)
            }
            // Note: inventory is NOT cleared when switching Club→Non-Club.
            onDismiss()
        },
        modifier = Modifier.testTag("btn_mode_save"),
        // Switching into Club mode is only possible when it is available
        enabled  = !clubMode.value || initialClubMode.value || clubModeAvailable
    ) {
        Text(stringResource(R.string.app_btn_save))
    }
}

@Composable
internal fun BusinessModeCancelButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text(stringResource(R.string.app_btn_cancel)) }
}

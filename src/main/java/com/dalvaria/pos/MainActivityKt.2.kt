package com.dalvaria.pos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.license.LicenseInfo
import com.dalvaria.pos.ui.adaptive.ScreenInfo
import com.dalvaria.pos.ui.components.common.BrandLogo
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.screens.license.LicenseBanner
import com.dalvaria.pos.ui.screens.support.RemoteSupportOverlay
import com.dalvaria.pos.ui.theme.lightSurface
import com.dalvaria.pos.ui.theme.textPrimary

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
    // Children stack top to bottom in call order: app bar, then license banner, then the
    // remote-support overlay.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Non-top-level screens get a back arrow that pops one entry; top-level screens show the
        // brand logo in its place.
        TopAppBar(
            title = { Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1) },
            navigationIcon = {
                if (!isTopLevel) IconButton(onClick = { navController.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = textPrimary)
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
                    // Locking goes through the session manager; the shell only triggers it.
                    Icon(Icons.Default.Lock, contentDescription = null, tint = textPrimary)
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
    // When the navigation rail is in use, nothing is composed here, so the bottom bar takes no
    // space at all.
    if (!screenInfo.useNavRail) {
        NavigationBar(containerColor = lightSurface) {
            // Tab order in the bar follows the order of the list; each Triple is route screen,
            // label, icon.
            tabs.forEach { (screen, label, icon) ->
                val selected = route == screen.route
                // A tab counts as selected only when the current route string equals its route
                // exactly.
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        navController.navigate(screen.route) {
                            // popUpTo the start destination (kept, as inclusive is false) clears
                            // whatever sits above it before the tab opens, so switching tabs never
                            // grows the back stack and Back from any tab lands on the start
                            // destination.
                            popUpTo(navController.graph.startDestinationId) { inclusive = false }
                            // Tapping the tab that is already on top reuses that entry instead of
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

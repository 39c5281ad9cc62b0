package com.dalvaria.pos

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.ui.adaptive.ScreenInfo
import com.dalvaria.pos.ui.navigation.PosScreen
import com.dalvaria.pos.ui.theme.lightSurface

@Composable
private fun navigationIcon(vector: ImageVector, description: String) {
    Icon(vector, contentDescription = description)
}

@Composable
private fun navigationLabel(info: ScreenInfo, text: String) {
    // maxLines = 1 keeps the label on one line; narrow screens drop to 10.sp.
    Text(
        text = text,
        fontSize = if (info.isNarrow) 10.sp else 12.sp,
        maxLines = 1,
    )
}

@Composable
private fun ShellBody(
    info: ScreenInfo,
    nav: NavHostController,
    startDestination: String,
    currentRoute: String?,
    sessionManager: SessionManager,
    isPhoneShell: Boolean,
    isTabletShell: Boolean,
    compactTableMap: Boolean,
    graft: DalvaRiaApp,
    navItems: List<Triple<PosScreen, String, ImageVector>>,
    moreState: MutableState<Boolean>,
    padding: PaddingValues,
) {
    // The incoming padding is applied before fillMaxSize, so neither the rail nor the screens draw
    // under it.
    Row(
        modifier = Modifier.padding(padding).fillMaxSize(),
        verticalAlignment = Alignment.Top,
    ) {
        // Without the rail, the NavHost takes the full row width.
        if (info.useNavRail) {
            NavigationRail(
                modifier = Modifier.fillMaxHeight(),
                containerColor = lightSurface,
            ) {
                // Equal spacers above and below keep the rail items vertically centered.
                Spacer(Modifier.weight(1f))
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

        // startDestination must match one of the routes registered below, or Navigation cannot
        // build the graph.
        NavHost(
            navController = nav,
            startDestination = startDestination,
            modifier = Modifier.weight(1f).fillMaxHeight(),
        ) {
            composable(PosScreen.Tables.route) {
                // Here `this` is the destination's AnimatedContentScope and `it` its
                // NavBackStackEntry.
                tablesScreen(nav, this, it)
            }
            composable(PosScreen.OrderTaking.route) {
                orderTakingScreen(nav, this, it)
            }
            composable(PosScreen.Checkout.route) {
                checkoutScreen()
            }
            composable(PosScreen.Club.route) {
                clubScreen()
            }
            composable(PosScreen.Receipts.route) {
                receiptsScreen()
            }
            composable(PosScreen.More.route) {
                moreScreen(sessionManager, isPhoneShell, isTabletShell, compactTableMap, nav, moreState, this, it)
            }
            composable(PosScreen.Inventory.route) {
                inventoryScreen(graft, this, it)
            }
            composable(PosScreen.RoomConfig.route) {
                roomConfigScreen(nav, this, it)
            }
            composable(PosScreen.Statistics.route) {
                statisticsScreen()
            }
            composable(PosScreen.DataSafety.route) {
                dataSafetyScreen()
            }
        }
    }
}

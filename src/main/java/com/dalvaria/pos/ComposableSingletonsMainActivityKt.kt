package com.dalvaria.pos

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.dalvaria.pos.license.LicenseState
import com.dalvaria.pos.ui.adaptive.ProvideScreenInfo
import com.dalvaria.pos.ui.screens.auth.LoginScreen
import com.dalvaria.pos.ui.screens.backup.DataSafetyScreen
import com.dalvaria.pos.ui.screens.checkout.ClubSaleScreen
import com.dalvaria.pos.ui.screens.checkout.QuickCheckoutScreen
import com.dalvaria.pos.ui.screens.license.ActivationScreen
import com.dalvaria.pos.ui.screens.license.SetupScreen
import com.dalvaria.pos.ui.screens.receipts.TseJournalScreen
import com.dalvaria.pos.ui.screens.stats.StatisticsScreen
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.pos.ui.theme.LightBackground
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary

// Compose-Lambdas der Hauptnavigation (MainActivity.kt) als Singletons.
internal object `ComposableSingletons$MainActivityKt` {

// Legt ein Lambda als ComposableLambda-Instanz mit festem Schlüssel an.
@Suppress("UNCHECKED_CAST")
private fun <T : Any> ComposableLambdaInstance(key: Int, tracked: Boolean, block: T): T =
    composableLambdaInstance(key, tracked, block) as T

internal val `lambda$_690201035`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(-690201035, false) {
    Text("Zurück zur Einrichtung", color = Color.White)
}

internal val `lambda$_1852268815`: @Composable () -> Unit = ComposableLambdaInstance(-1852268815, false) {
        val app = DalvaRiaApp.instance
        val auth = app.accountAuthManager
        val isAuthenticated by auth.isAuthenticated.collectAsState()
        val currentUser by auth.authenticatedUser.collectAsState()
        val accounts by auth.accounts.collectAsState()
        val licenseInfo by app.licenseManager.info.collectAsState()
        // Saved state keeps the choice between setup and login across configuration changes. It
        // starts false, so a pending setup is shown first.
        var setupRequested by rememberSaveable { mutableStateOf(false) }
        Surface(modifier = Modifier.fillMaxSize(), color = LightBackground) {
            val serviceUser = auth.isServiceAccount(currentUser)
            // Outside the login, needsSetup is always false. While logged out, auth.needsSetup is
            // re-read only when the accounts list changes; otherwise the cached value is kept
            // across recompositions.
            val needsSetup = !isAuthenticated && remember(accounts) { auth.needsSetup }
            when {
                // The branch order sets the flow: setup, then login, then activation, then the
                // shell. Once SetupScreen reports done, setupRequested is true and the login
                // shows, even if setup is still needed.
                needsSetup && !setupRequested ->
                    SetupScreen { setupRequested = true }
                // The login fills the box, and the return button is drawn on top of it, pinned to
                // the bottom center.
                !isAuthenticated -> Box(modifier = Modifier.fillMaxSize()) {
                    LoginScreen {}
                    // This check reads auth.needsSetup directly rather than the remembered value.
                    // The way back to setup is offered only while setup is still pending.
                    if (auth.needsSetup) {
                        TextButton(
                            onClick = { setupRequested = false },
                            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
                            content = `lambda$_690201035`
                        )
                    }
                }
                // Service accounts skip activation and go straight to the shell, which they open
                // unlocked.
                !serviceUser && licenseInfo.state == LicenseState.NOT_ACTIVATED -> ActivationScreen()
                else -> {
                    // Service-Konten dürfen immer arbeiten; sonst entscheidet der Lizenzstatus
                    val locked = !serviceUser && !licenseInfo.state.canWork
                    // Keying on locked discards and rebuilds all remembered state inside PosShell
                    // each time the lock status flips, so nothing carries over between locked and
                    // unlocked mode.
                    key(locked) {
                        PosShell(locked, licenseInfo, serviceUser)
                    }
                }
            }
        }
    }

internal val `lambda$_925533063`: @Composable () -> Unit = ComposableLambdaInstance(-925533063, false) {
    DalvaRiaPOSTheme(`lambda$_1852268815`)
}

/**
 * ProvideScreenInfo wraps the theme, which wraps the main content. Both therefore apply to every
 * screen chosen below.
 */
internal val `lambda$_930727959`: @Composable () -> Unit = ComposableLambdaInstance(-930727959, false) {
    ProvideScreenInfo(`lambda$_925533063`)
}

internal val `lambda$1636557547`: @Composable () -> Unit = ComposableLambdaInstance(1636557547, false) {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Zurück",
        tint = textPrimary
    )
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
internal val `lambda$_2071728650`: @Composable () -> Unit = ComposableLambdaInstance(-2071728650, false) {
    Icon(
        imageVector = Icons.Default.Person,
        contentDescription = null,
        tint = tealPrimary
    )
}

internal val `lambda$107355423`: @Composable () -> Unit = ComposableLambdaInstance(107355423, false) {
    Icon(Icons.Default.Lock, contentDescription = "Kasse sperren", tint = textPrimary)
}

/**
 * This navigation destination ignores its back stack entry, so the route carries no arguments. The
 * same holds for the four destinations below.
 */
internal val `lambda$1174671671`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = ComposableLambdaInstance(1174671671, false
) { it: NavBackStackEntry ->
    QuickCheckoutScreen()
}

internal val `lambda$_981455752`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = ComposableLambdaInstance(-981455752, false
) { it: NavBackStackEntry ->
    ClubSaleScreen()
}

internal val `lambda$1157384121`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = ComposableLambdaInstance(1157384121, false
) { it: NavBackStackEntry ->
    TseJournalScreen()
}

internal val `lambda$1122809021`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = ComposableLambdaInstance(1122809021, false
) { it: NavBackStackEntry ->
    StatisticsScreen()
}

internal val `lambda$_1033318402`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = ComposableLambdaInstance(-1033318402, false
) { it: NavBackStackEntry ->
    DataSafetyScreen()
}

internal val `lambda$696950067`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(696950067, false) {
    Text("Abmelden")
}

internal val `lambda$1610557188`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(1610557188, false) {
    Text("Abbrechen")
}

internal val `lambda$1545278879`: @Composable () -> Unit = ComposableLambdaInstance(1545278879, false) {
    Text(text = "Abmelden?")
}

internal val `lambda$_1539258773`: @Composable () -> Unit = ComposableLambdaInstance(-1539258773, false) {
    Text(text = "Passwort")
}

internal val `lambda$_84090539`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(-84090539, false) {
    Text("Entsperren")
}

internal val `lambda$384197657`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(384197657, false) {
    Text("Wechseln")
}

internal val `lambda$1396680235`: @Composable () -> Unit = ComposableLambdaInstance(1396680235, false) {
    Text(text = "PIN")
}

internal val `lambda$1050264048`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(1050264048, false) {
    Text("Speichern")
}

internal val `lambda$_1125425087`: @Composable RowScope.() -> Unit = ComposableLambdaInstance(-1125425087, false) {
    Text("Abbrechen")
}

internal val `lambda$_31195044`: @Composable () -> Unit = ComposableLambdaInstance(-31195044, false) {
    Text(text = "Betriebsart")
}

}

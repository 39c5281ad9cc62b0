package com.dalvaria.pos.ui.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration

/** Layout decisions derived from the current screen configuration. */
data class ScreenInfo(val widthDp: Int, val heightDp: Int) {
    /**
     * Uses the shorter side, so rotation never changes the class; 1000x500 stays PHONE.
     */
    val deviceClass: DeviceClass
        get() = if (minOf(widthDp, heightDp) >= 600) DeviceClass.TABLET else DeviceClass.PHONE

    val isTablet: Boolean get() = deviceClass == DeviceClass.TABLET
    /**
     * Square screens count as portrait.
     */
    val isLandscape: Boolean get() = widthDp > heightDp

    /** Two-pane layouts: wide screens, or tablets in landscape. */
    val twoPane: Boolean get() = widthDp >= 840 || (isTablet && isLandscape)

    /** Whether to use a side navigation rail. */
    val useNavRail: Boolean get() = widthDp >= 600 && heightDp >= 480

    /** Very narrow screens (under 360dp). */
    val isNarrow: Boolean get() = widthDp < 360

    /** Number of grid columns that fit, given a minimum tile width in dp. */
    fun columns(minTileDp: Int, availableDp: Int = widthDp): Int =
        (availableDp / minTileDp).coerceIn(1, 8)
}

/**
 * Default when no ProvideScreenInfo is above. Being static, a new value recomposes the whole
 * provided subtree.
 */
val LocalScreenInfo = staticCompositionLocalOf { ScreenInfo(widthDp = 360, heightDp = 760) }

@Composable
fun ProvideScreenInfo(content: @Composable () -> Unit) {
    // Reading the configuration here rebuilds ScreenInfo on rotation or resize.
    val config = LocalConfiguration.current
    CompositionLocalProvider(
        LocalScreenInfo provides ScreenInfo(config.screenWidthDp, config.screenHeightDp),
        content = content,
    )
}

/*
 * Wraps composable content in MaterialTheme with one fixed light colour scheme built from the
 * palette values. No dark or dynamic scheme is chosen, so every screen under DalvaRiaPOSTheme gets
 * the same colours.
 */
package com.dalvaria.pos.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here, such as tertiary or onError, keep the defaults that lightColorScheme gives
 * them.
 */
private val DalvaRiaLightColors = lightColorScheme(
    primary = tealPrimary,
    onPrimary = OnTealPrimary,
    primaryContainer = tealPrimaryContainer,
    onPrimaryContainer = textPrimary,
    secondary = cyanSecondary,
    onSecondary = OnTealPrimary,
    background = LightBackground,
    onBackground = textPrimary,
    surface = lightSurface,
    onSurface = textPrimary,
    surfaceVariant = lightSurfaceVariant,
    onSurfaceVariant = textSecondary,
    surfaceContainerLowest = surfaceContainerLowest,
    surfaceContainerHigh = surfaceContainerHigh,
    surfaceContainerHighest = surfaceContainerHighest,
    outline = lightSurfaceOutline,
    error = errorRed,
)

/** Material 3 theme of the till: always the light teal palette. */
@Composable
fun DalvaRiaPOSTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DalvaRiaLightColors, content = content)
}

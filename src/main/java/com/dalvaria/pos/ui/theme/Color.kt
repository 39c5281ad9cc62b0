package com.dalvaria.pos.ui.theme

import androidx.compose.ui.graphics.Color

// Light teal palette of the till; names starting with "Light" are tones of the light scheme.
// Text colours keep about 4.5:1 or more against the light surfaces; status colours differ in hue,
// so tables and messages can be told apart at a glance.

// Brand
val tealPrimary = Color(0xFF00796B)
val OnTealPrimary = Color(0xFFFFFFFF)
val tealPrimaryContainer = Color(0xFFB2DFDB)
val LightTeal = tealPrimary
val cyanSecondary = Color(0xFF00727D)

// Backgrounds and surfaces, from the page background up to raised containers
val LightBackground = Color(0xFFF2F7F6)
val cardWhite = Color(0xFFFFFFFF)
val lightSurface = Color(0xFFFBFDFD)
val lightSurfaceVariant = Color(0xFFE6F0EE)
val lightSurfaceHigh = Color(0xFFE0EFEC)
val lightSurfaceOutline = Color(0xFFC2D6D2)
val LightBorder = lightSurfaceOutline
val surfaceContainerLowest = Color(0xFFFFFFFF)
val surfaceContainerHigh = Color(0xFFDCE7E5)
val surfaceContainerHighest = Color(0xFFCFDEDB)

// The item option dialogs were drawn on a dark palette; in the light theme these names stand for
// the light tones in the same places, so their text colours stay readable.
val darkBackground = LightBackground
val DarkSurface = lightSurface
val DarkCard = lightSurfaceVariant

// Text
val textPrimary = Color(0xFF14302C)
val textSecondary = Color(0xFF46605C)
val textTertiary = Color(0xFF5A726E)
val LightOnPrimary = OnTealPrimary
val LightOnSurface = textPrimary
val LightOnSurfaceVar = textSecondary

// Status
val emeraldSuccess = Color(0xFF2E7D32)
val emeraldContainer = Color(0xFFC8E6C9)
val ForestGreen = Color(0xFF1B5E20)
val errorRed = Color(0xFFC62828)
val Danger = errorRed
val redWarning = Color(0xFFD32F2F)
val amberWarning = Color(0xFF9A5A00)
val AmberContainer = Color(0xFFFFE0B2)
val OnAmberContainer = Color(0xFF4E2C00)

// Table status (TableStatus)
val tableFree = Color(0xFF2E7D32)
val tableOccupied = Color(0xFFC43E12)
val tableBillRequested = Color(0xFF9A6A00)
val tableReserved = Color(0xFF1565C0)
val tableSplitting = Color(0xFF6A1B9A)

package com.dalvaria.pos.ui.screens.split

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Wiederverwendete Icons des Split-Bill-Dialogs (Schließen, Minus, Plus).
 */
object ComposableSingletonsSplitBillDialog {
    // Schließen-Icon
    internal val lambda1327229638: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Close, contentDescription = "Schließen", tint = textSecondary) }
    // Minus-Icon
    internal val lambda13357271: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Remove, contentDescription = "Minus", tint = tealPrimary) }
    // Plus-Icon
    internal val lambda2019912434: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Add, contentDescription = "Plus", tint = tealPrimary) }
}

/*
 * Keeps a close icon, tinted with the theme's primary text colour, as one stored composable lambda
 * that code in this module can reuse.
 */
package com.dalvaria.pos.ui.components.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.dalvaria.pos.ui.theme.textPrimary

public object ComposableSingletonsPanelsKt {
  /** Schließen-Symbol für Panels. */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Schließen",
      tint = textPrimary,
    )
  }
}

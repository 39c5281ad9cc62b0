package com.dalvaria.pos.ui.screens.rooms

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once with this object, so every caller shares one instance.
 */
internal object `ComposableSingletons$FloorPlanViewKt` {
  internal val `lambda$325082346`: @Composable () -> Unit = @Composable {
      // Screen readers announce this German label for the icon.
      Icon(Icons.Default.Remove, contentDescription = "Verkleinern")
  }

  internal val `lambda$-983242175`: @Composable () -> Unit = @Composable {
      Icon(Icons.Default.Add, contentDescription = "Vergr\u00f6\u00dfern")
  }
}

package com.dalvaria.pos.ui.screens.qr

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Holds the sticker dialog's fixed composable content as an object-level value, so it is built
 * once and reused across recompositions.
 */
object `ComposableSingletons$TableQrStickerDialogKt` {

    // Close icon of the sticker dialog header
    internal val `lambda$2010295283`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Schließen",
            tint = textSecondary
        )
    }
}

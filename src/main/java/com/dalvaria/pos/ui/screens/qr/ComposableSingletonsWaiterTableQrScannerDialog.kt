package com.dalvaria.pos.ui.screens.qr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Fixed composable content of the scanner dialog, kept as object-level values so each lambda is
 * created once and reused.
 */
object `ComposableSingletons$WaiterTableQrScannerDialogKt` {

    // Close icon of the scanner dialog header
    internal val `lambda$_1579876266`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Schließen",
            tint = textSecondary
        )
    }

    /**
     * Has no tint, unlike the header close icons, so it takes the content color of its container;
     * 16 dp matches the other small icons.
     */
    internal val `lambda$199772905`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Ausblenden",
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * The German content descriptions here are the text accessibility services read for these
     * icon-only controls.
     */
    internal val `lambda$_533286920`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Remove,
            contentDescription = "Weniger",
            modifier = Modifier.size(16.dp)
        )
    }

    internal val `lambda$1328939361`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            contentDescription = "Mehr",
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Text content at 11 sp, smaller than the 12 sp placeholder and rescan label.
     */
    internal val `lambda$55045330`: @Composable () -> Unit = {
        Text("Tisch gesamt", fontSize = 11.sp)
    }

    // Placeholder of the manual table input
    internal val `lambda$1567504964`: @Composable () -> Unit = {
        Text("z. B. Tisch 4 oder QR-EG-HAUPT-T04", fontSize = 12.sp)
    }

    // Content of the check button
    internal val `lambda$809936621`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Search, contentDescription = "Suchen")
        Spacer(Modifier.width(4.dp))
        Text("Prüfen")
    }

    // Content of the rescan button
    internal val `lambda$_638752694`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Refresh,
            contentDescription = "Erneut scannen",
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("Neu scannen", fontSize = 12.sp)
    }
}

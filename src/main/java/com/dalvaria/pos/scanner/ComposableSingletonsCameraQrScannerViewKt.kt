/*
 * Holds two fixed composable lambdas for the camera scanner view: the content of the "Kamera
 * aktivieren" button and the camera-switch icon. As object properties, each read returns the same
 * lambda instance.
 */
package com.dalvaria.pos.scanner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The button content runs in RowScope: an 18 dp icon without a content description, an 8 dp gap,
 * then the semibold label. The standalone switch icon has its own description and a white tint.
 */
object ComposableSingletonsCameraQrScannerViewKt {
    // Inhalt des Buttons "Kamera aktivieren"
    internal val activateCameraButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Videocam,
            contentDescription = null,
            modifier = Modifier.size(18.0f.dp)
        )
        Spacer(Modifier.width(8.0f.dp))
        Text(
            "Kamera aktivieren",
            fontWeight = FontWeight.SemiBold
        )
    }

    // Symbol zum Wechseln der Kamera
    internal val switchCameraIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Cameraswitch,
            contentDescription = "Kamera wechseln",
            modifier = Modifier.size(18.0f.dp),
            tint = Color.White
        )
    }
}

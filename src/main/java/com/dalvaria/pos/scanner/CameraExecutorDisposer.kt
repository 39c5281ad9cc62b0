/*
 * Shuts down the camera executor when the Compose effect that returns this is disposed.
 */
package com.dalvaria.pos.scanner

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

class CameraExecutorDisposer(
    private val cameraExecutor: ExecutorService
) : DisposableEffectResult {
    override fun dispose() {
        cameraExecutor.shutdown()
    }
}

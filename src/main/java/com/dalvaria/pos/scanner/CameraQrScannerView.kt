package com.dalvaria.pos.scanner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.compose.ui.platform.LocalLifecycleOwner
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/** CameraX wird einmal mit der Camera2-Implementierung eingerichtet. */
private val cameraConfigured = AtomicBoolean(false)

/**
 * Kamera-Vorschau mit QR-Erkennung (CameraX + [CameraQrScannerAnalyzer]).
 * Solange [active] false ist, zeigt sie nur den Button "Kamera aktivieren"; der fragt bei Bedarf
 * die Kamera-Berechtigung an und meldet über [onToggle]. Jeder erkannte Inhalt geht mit einem
 * Signalton auf dem Haupt-Thread an [onScan].
 */
@Composable
fun CameraQrScannerView(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    active: Boolean,
    onToggle: (Boolean) -> Unit,
    onScan: (String) -> Unit,
) {
    val context = LocalContext.current
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onToggle(granted)
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (active && enabled) {
            CameraPreview(onScan)
        } else {
            Button(
                onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onToggle(true)
                    } else {
                        permissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                },
                enabled = enabled,
                modifier = Modifier.testTag("btn_activate_camera"),
                content = ComposableSingletonsCameraQrScannerViewKt.activateCameraButtonContent,
            )
        }
    }
}

@Composable
private fun CameraPreview(onScan: (String) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnScan by rememberUpdatedState(onScan)
    var useFrontCamera by remember { mutableStateOf(false) }
    var previewTexture by remember { mutableStateOf<SurfaceTexture?>(null) }
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    DisposableEffect(cameraExecutor) { CameraExecutorDisposer(cameraExecutor) }

    Box(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            factory = { ctx ->
                TextureView(ctx).apply {
                    surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) { previewTexture = st }
                        override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) = Unit
                        override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean { previewTexture = null; return true }
                        override fun onSurfaceTextureUpdated(st: SurfaceTexture) = Unit
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        IconButton(
            onClick = { useFrontCamera = !useFrontCamera },
            modifier = Modifier.align(Alignment.TopEnd).padding(6.dp),
            content = ComposableSingletonsCameraQrScannerViewKt.switchCameraIcon,
        )
    }

    // Gebunden wird erst, wenn die Vorschaufläche steht; ohne Kamera (kein Gerät) bleibt sie leer.
    DisposableEffect(lifecycleOwner, useFrontCamera, previewTexture) {
        val texture = previewTexture
        var provider: ProcessCameraProvider? = null
        var disposed = false
        if (texture != null) {
            if (cameraConfigured.compareAndSet(false, true)) {
                runCatching { ProcessCameraProvider.configureInstance(Camera2Config.defaultConfig()) }
            }
            val mainExecutor = ContextCompat.getMainExecutor(context)
            val future = ProcessCameraProvider.getInstance(context)
            future.addListener({
                if (disposed) return@addListener
                val p = runCatching { future.get() }.getOrNull() ?: return@addListener
                provider = p
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(mainExecutor) { request ->
                    texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
                    val surface = Surface(texture)
                    request.provideSurface(surface, mainExecutor) { surface.release() }
                }
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(cameraExecutor, CameraQrScannerAnalyzer { text ->
                    mainExecutor.execute {
                        playScannerFeedback(context)
                        currentOnScan(text)
                    }
                })
                val selector = if (useFrontCamera) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
                p.unbindAll()
                runCatching { p.bindToLifecycle(lifecycleOwner, selector, preview, analysis) }
            }, mainExecutor)
        }
        onDispose {
            disposed = true
            provider?.unbindAll()
        }
    }
}

/**
 * Kurzer Signalton nach einem Scan oder einer Tischwahl; im Lautlos- oder Vibrationsmodus bleibt
 * es still.
 */
fun playScannerFeedback(context: Context) {
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    if (audio != null && audio.ringerMode != AudioManager.RINGER_MODE_NORMAL) return
    // ToneGenerator wirft, wenn das Gerät gerade keinen Audiokanal hergibt.
    val tone = try {
        ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
    } catch (e: RuntimeException) {
        return
    }
    tone.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
    Handler(Looper.getMainLooper()).postDelayed({ tone.release() }, 200)
}

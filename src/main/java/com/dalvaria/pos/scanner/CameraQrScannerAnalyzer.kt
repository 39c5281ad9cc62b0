/*
 * Decodes QR codes from CameraX analysis frames with ZXing and passes each non-blank result text
 * to the callback. analyze copies the first image plane, wraps it as a YUV luminance source and
 * turns it upright. It then tries a normal decode, falls back to an inverted one, and closes the
 * frame on every path. The reader and the last-hit timestamp are shared across frames. After a
 * hit, frames are dropped for 600 ms so one code is not reported over and over.
 */
package com.dalvaria.pos.scanner

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.nio.ByteBuffer

/**
 * QR Code ImageAnalyzer für CameraX.
 * Wandelt die erste Bildebene jedes ImageProxy rotationskorrigiert in ein ZXing BinaryBitmap um.
 * Nach einem erfolgreichen Scan werden 600 ms lang keine weiteren Frames ausgewertet.
 */
class CameraQrScannerAnalyzer(
    private val onQrCodeScanned: (String) -> Unit
) : ImageAnalysis.Analyzer {

    /**
     * Configured once with QR-only, try-harder and UTF-8 hints; decodeWithState reuses these hints
     * instead of setting them for each frame.
     */
    private val reader = MultiFormatReader().apply {
        val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
            DecodeHintType.TRY_HARDER to true,
            DecodeHintType.CHARACTER_SET to "UTF-8"
        )
        setHints(hints)
    }

    /**
     * Starts at zero, so the first frame is never throttled; it is updated only when a non-blank
     * result is found.
     */
    private var lastScannedTimestamp = 0L

    override fun analyze(imageProxy: ImageProxy) {
        val currentTimestamp = System.currentTimeMillis()
        // Nach einem Treffer 600 ms lang keine Frames auswerten
        if (currentTimestamp - lastScannedTimestamp < 600L) {
            // Dropped frames must still be closed, or CameraX stops delivering new frames.
            imageProxy.close()
            return
        }

        val planes = imageProxy.planes
        if (planes.isEmpty()) {
            imageProxy.close()
            return
        }

        try {
            val buffer: ByteBuffer = planes[0].buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)

            val width = imageProxy.width
            val height = imageProxy.height

            // The row stride is the data width, so padded rows index correctly while the crop
            // stays at the visible width. For example, width 640 with stride 704 reads a 640-pixel
            // crop out of 704-byte rows.
            var source: LuminanceSource = PlanarYUVLuminanceSource(
                data,
                planes[0].rowStride, height,
                0, 0,
                width, height,
                false
            )

            // Bild gemäß der gemeldeten Rotation drehen
            val rotation = imageProxy.imageInfo.rotationDegrees
            // Three counter-clockwise turns equal one clockwise turn, so 90 turns clockwise, 180
            // turns twice and 270 turns once counter-clockwise. Other values, and sources that
            // cannot rotate, stay unchanged.
            source = when (rotation) {
                90 -> if (source.isRotateSupported) source.rotateCounterClockwise().rotateCounterClockwise().rotateCounterClockwise() else source
                180 -> if (source.isRotateSupported) source.rotateCounterClockwise().rotateCounterClockwise() else source
                270 -> if (source.isRotateSupported) source.rotateCounterClockwise() else source
                else -> source
            }

            // If the normal decode throws, the inverted image is tried so light-on-dark codes are
            // found; if that also fails, the content is null.
            val content: String? = try {
                val bitmap = BinaryBitmap(HybridBinarizer(source))
                reader.decodeWithState(bitmap)?.text
            } catch (e: Exception) {
                // Bei fehlgeschlagener Erkennung versuchen wir die invertierte Version
                try {
                    val invertedSource = source.invert()
                    val bitmap = BinaryBitmap(HybridBinarizer(invertedSource))
                    reader.decodeWithState(bitmap)?.text
                } catch (inner: Exception) {
                    null
                }
            } finally {
                // Resetting after every attempt keeps decoder state from one frame out of the
                // next.
                reader.reset()
            }

            // Blank or null results are ignored and do not start the 600 ms pause.
            if (!content.isNullOrBlank()) {
                lastScannedTimestamp = currentTimestamp
                onQrCodeScanned(content)
            }
        } catch (e: Exception) {
            // Failures outside decoding, such as reading the plane buffer, are logged and that
            // frame is skipped.
            Log.e("CameraQrScanner", "Frame analysis exception", e)
        } finally {
            imageProxy.close()
        }
    }
}

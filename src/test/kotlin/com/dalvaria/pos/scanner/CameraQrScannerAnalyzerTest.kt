/*
 * Feeds CameraQrScannerAnalyzer one synthetic camera frame built from a ZXing-encoded QR code, and
 * checks that the decoded text reaches the callback exactly once. ImageProxy, PlaneProxy and
 * ImageInfo are reflection proxies that answer only by method name.
 */
package com.dalvaria.pos.scanner

import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

class CameraQrScannerAnalyzerTest {

    /** A camera object answering the named getters, as far as the analyzer reads them. */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun readsTheTableCodeFromAFrameWhoseRowsArePadded() {
        val size = 200
        val stride = 256
        val matrix = QRCodeWriter().encode("QR-EG-T4", BarcodeFormat.QR_CODE, size, size)
        // The row stride of 256 exceeds the 200-pixel width, so each row ends in 56 padding bytes.
        // Pixel (x, y) sits at y*256 + x; dark modules are 0, while light pixels and padding are
        // -1.
        val luminance = ByteArray(stride * size) { i -> if (i % stride < size && matrix[i % stride, i / stride]) 0 else -1 }
        // The plane answers getBuffer with the luminance bytes and every other getter with 256.
        val plane = fake<ImageProxy.PlaneProxy> { if (it == "getBuffer") ByteBuffer.wrap(luminance) else stride }
        // Every ImageInfo getter answers 0, so the rotation is 0.
        val info = fake<ImageInfo> { 0 }
        val frame = fake<ImageProxy> {
            when (it) {
                "getPlanes" -> arrayOf(plane)
                "getImageInfo" -> info
                "getWidth", "getHeight" -> size
                else -> null
            }
        }
        val scanned = mutableListOf<String>()
        CameraQrScannerAnalyzer { scanned += it }.analyze(frame)
        assertEquals(listOf("QR-EG-T4"), scanned)
    }
}

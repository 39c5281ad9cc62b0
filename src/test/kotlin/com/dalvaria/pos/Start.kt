package com.dalvaria.pos

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.dalvaria.pos.ui.screens.StartedApp
import com.dalvaria.stubs.FiskalyCloudStandIn
import com.dalvaria.stubs.FiskalySignDeStandIn
import com.dalvaria.stubs.LicenseServerStandIn
import com.dalvaria.stubs.LocalTls
import com.dalvaria.stubs.NetworkPrinterStandIn
import com.dalvaria.stubs.SyncServerStandIn
import com.dalvaria.stubs.ZvtTerminalStandIn
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The start command of the README (`mvn -B test -Dtest=Start`): the program under Robolectric, its
 * host here. The stand-ins of stubs/ run on 127.0.0.1 and the app's own settings point at them
 * (licence server, fiskaly SIGN DE and cloud, sync server, a network receipt printer, the ZVT card
 * terminal); the app starts as Android starts it, MainActivity opens, and what the screen shows is
 * written to target/start/: screen.png (the window drawn into a bitmap) and screen.txt (its text).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h800dp")
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val licence = LicenseServerStandIn()
    private val signDe = FiskalySignDeStandIn("test_key", "test_secret")
    private val cloud = FiskalyCloudStandIn("test_key", "test_secret").also { LocalTls.trustInThisJvm() }
    private val sync = SyncServerStandIn("device-token-1")
    private val printer = NetworkPrinterStandIn()
    private val terminal = ZvtTerminalStandIn(password = "123456")
    private val receiptPrinter = JSONObject().put("id", "pr-bon").put("name", "Bondrucker").put("station", "RECEIPT")
        .put("type", "NETWORK_LAN").put("address", printer.address)

    @get:Rule(order = 0) val started = StartedApp {
        arrayOf(
            "license.server" to licence.url,
            "fiskaly.base_url" to signDe.url, "fiskaly.api_key" to "test_key", "fiskaly.api_secret" to "test_secret",
            "fiskaly.tss_id" to "tss-1", "fiskaly.backend.url" to cloud.backendUrl,
            "sync.url" to sync.url, "sync.device_token" to "device-token-1",
            "printers.v2" to JSONArray().put(receiptPrinter).toString(),
            "zvt.host" to "127.0.0.1", "zvt.port" to terminal.port.toString(), "zvt.password" to "123456",
        )
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @After fun close() = listOf(licence, signDe, cloud, sync, printer, terminal).forEach { it.close() }

    @Test
    fun start() {
        compose.waitForIdle()
        val out = File(System.getProperty("user.dir"), "target/start").apply { mkdirs() }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val text = visibleText(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        File(out, "screen.txt").writeText(text.joinToString("\n", postfix = "\n"))
        println("Start: ${out.path}/screen.png, screen.txt:\n" + text.joinToString("\n"))
        // A fresh start shows the setup of the owner account.
        assertTrue(text.toString(), "Einrichtung" in text)
    }

    private fun visibleText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() }) +
            node.children.flatMap { visibleText(it) })
}

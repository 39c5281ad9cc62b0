package com.dalvaria.pos.ui.screens

import android.net.Uri
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.startApp
import com.dalvaria.pos.stop
import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The started app for a screen test: used as `@get:Rule(order = 0)`, it starts DalvaRiaApp with
 * [settings] before the compose rule's activity is made, and stops it after that activity is gone.
 */
class StartedApp(private val settings: () -> Array<Pair<String, String>> = { emptyArray() }) : ExternalResource() {
    lateinit var app: DalvaRiaApp
    override fun before() { app = startApp(*settings()) }
    override fun after() { app.stop() }
}

/**
 * The document picker as the user answers it: every launch of an activity-result launcher
 * (CreateDocument, OpenDocument) returns a content Uri of the file in [dir] that [name] picks for its
 * input (by default the proposed file name); the content resolver writes and reads that file.
 */
class DocumentPicker(private val dir: File, private val name: (Any?) -> String = { it as String }) : ActivityResultRegistryOwner {
    override val activityResultRegistry = object : ActivityResultRegistry() {
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            val file = File(dir, name(input))
            val uri = Uri.parse("content://documents/${Uri.encode(file.name)}")
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).apply {
                registerOutputStreamSupplier(uri) { file.outputStream() }
                registerInputStreamSupplier(uri) { file.inputStream() }
            }
            dispatchResult(requestCode, uri)
        }
    }
}

package com.dalvaria.pos

import android.content.Context
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.security.InMemorySecretStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

/**
 * Settings that are in place before the app starts. Under Robolectric DalvaRiaApp keeps its settings
 * in an [InMemorySecretStore] that onCreate makes; this shadow puts [presets] into each such store as
 * it is made. A test class that starts the app uses
 * `@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"])` and
 * `@LazyApplication(LazyLoad.ON)`, so that Robolectric builds DalvaRiaApp (from the manifest) only
 * when [startApp] asks for it.
 */
@Implements(InMemorySecretStore::class)
class PresetSecrets {
    @RealObject private lateinit var store: InMemorySecretStore

    @Implementation
    fun __constructor__() {
        Shadow.invokeConstructor(InMemorySecretStore::class.java, store)
        presets.forEach(store::put)
    }

    companion object {
        val presets = mutableMapOf<String, String>()
    }
}

/** Starts the application as Android does, with [settings] already stored. */
fun startApp(vararg settings: Pair<String, String>): DalvaRiaApp {
    PresetSecrets.presets.run { clear(); putAll(settings) }
    return ApplicationProvider.getApplicationContext()
}

/**
 * The next start of the app, as after a restart of the process: the database stays (it is a
 * process-wide singleton), the settings are [PresetSecrets] again.
 */
fun DalvaRiaApp.restart(): DalvaRiaApp {
    appScope.cancel()
    return DalvaRiaApp().also {
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(it, baseContext)
        it.onCreate()
    }
}

/**
 * Ends what a start leaves running (loops, database), so that the next test starts afresh. The table
 * layout's background database writes are let in first: a write after the close would fail.
 */
fun DalvaRiaApp.stop() {
    appScope.cancel()
    val writes = TableLayoutManager::class.java.getDeclaredField("scope").apply { isAccessible = true }
    runBlocking { (writes.get(tableLayoutManager) as CoroutineScope).coroutineContext.job.children.toList().joinAll() }
    database.close()
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

/** Waits up to 15 s (the app's start-up jobs run in the background) for [get] to give a value [ok] accepts. */
fun <T> waitFor(get: () -> T, ok: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        val v = get()
        if (ok(v) || System.currentTimeMillis() > end) return v
        Thread.sleep(20)
    }
}

package com.dalvaria.pos.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes [bytes] to [uri] on the IO dispatcher and reports the outcome via
 * [messageState] (message, isError).
 */
suspend fun runTarSave(
    context: Context,
    uri: Uri,
    bytes: ByteArray,
    messageState: MutableState<Pair<String, Boolean>?>
) {
    // Writing blocks on I/O, so it runs on the IO dispatcher and not on the caller's.
    val ok = withContext(Dispatchers.IO) { writeTarArchive(context, uri, bytes) }
    // The second value is the error flag, true only when the write failed.
    messageState.value = (if (ok) "TSE-Export gespeichert." else "Speichern fehlgeschlagen.") to !ok
}

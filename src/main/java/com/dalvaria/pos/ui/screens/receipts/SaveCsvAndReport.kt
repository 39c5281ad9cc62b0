/*
 * Encodes a CSV string as windows-1252 and writes it to a content URI on the IO dispatcher. It
 * then sets a message state with the outcome.
 */
package com.dalvaria.pos.ui.screens.receipts

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.nio.charset.Charset

/** Schreibt den DATEV-Buchungsstapel in windows-1252 und meldet das Ergebnis. */
internal suspend fun saveCsvAndReport(context: Context, uri: Uri, csv: String, message: MutableState<Pair<String, Boolean>?>) {
    val ok = withContext(Dispatchers.IO) {
        runCatching {
            // Any exception, including the one `!!` throws when no stream is returned, is caught
            // by runCatching and yields false.
            context.contentResolver.openOutputStream(uri)!!.use { it.write(csv.toByteArray(Charset.forName("windows-1252"))) }
        }.isSuccess
    }
    // The pair's Boolean flags an error: false on success, true on failure.
    message.value = if (ok) "DATEV-Buchungsstapel gespeichert." to false else "Speichern fehlgeschlagen." to true
}

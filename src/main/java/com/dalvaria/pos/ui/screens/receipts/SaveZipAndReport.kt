/*
 * Packs a map of file names to text contents into one ZIP archive at a content URI, working on the
 * IO dispatcher. It then reports the outcome through a message state.
 */
package com.dalvaria.pos.ui.screens.receipts

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlin.text.Charsets

/**
 * Schreibt alle Dateien als ZIP-Archiv (UTF-8) und meldet das Ergebnis. */
internal suspend fun saveZipAndReport(context: Context, uri: Uri, f: Map<String, String>, message: MutableState<Pair<String, Boolean>?>) {
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                // Both `use` blocks close their streams even when writing throws. Any exception,
                // including a missing stream, makes ok false.
                context.contentResolver.openOutputStream(uri)!!.use { out ->
                    ZipOutputStream(out).use { zip ->
                        for ((name, content) in f) { zip.putNextEntry(ZipEntry(name)); zip.write(content.toByteArray(Charsets.UTF_8)); zip.closeEntry() }
                    }
                }
            }.isSuccess
        }
        // On success the text counts the map's entries, so three entries give "(3 Dateien)". The
        // second pair value is true only on failure.
        message.value = if (ok) "Export gespeichert (${f.size} Dateien)." to false else "Speichern fehlgeschlagen." to true
    }

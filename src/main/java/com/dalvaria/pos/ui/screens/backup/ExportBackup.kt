/*
 * Streams a backup export to a content URI on the IO dispatcher and returns a German status text
 * built from the export summary.
 */
package com.dalvaria.pos.ui.screens.backup

import android.content.Context
import android.net.Uri
import com.dalvaria.pos.backup.BackupManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportBackup(context: Context, uri: Uri, backup: BackupManager): String {
    val summary = withContext(Dispatchers.IO) {
        context.contentResolver.openOutputStream(uri)!!.use { out ->
            backup.exportTo(out)
        }
    }
    // Integer division truncates the size, so 2047 bytes shows as 1 KB.
    return "Sicherung exportiert (${summary.sizeBytes / 1024} KB, ${summary.rowCounts.values.sum()} Datensätze)"
}

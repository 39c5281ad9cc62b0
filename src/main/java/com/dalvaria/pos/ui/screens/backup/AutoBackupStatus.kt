/*
 * Runs an automatic backup into filesDir/backups and turns its result into a German status
 * message.
 */
package com.dalvaria.pos.ui.screens.backup

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dalvaria.pos.backup.BackupManager

import java.io.File

internal suspend fun autoBackupStatus(
    backup: BackupManager,
    context: Context,
    lastAuto: MutableState<Long?>,
): String {
    val res = backup.autoBackupToDirectory(File(context.filesDir, "backups"))
    // Updated even when no backup was made; a successful message shows only the first 8 characters
    // of the backup ID.
    lastAuto.value = backup.lastAutoBackupAt()
    return if (res != null) "Sicherung erstellt (${res.backupId.take(8)})" else "Keine Sicherung erstellt"
}

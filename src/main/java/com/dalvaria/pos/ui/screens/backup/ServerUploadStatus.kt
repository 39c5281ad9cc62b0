/*
 * Creates a fresh backup and uploads it with the current server URL and API key.
 */
package com.dalvaria.pos.ui.screens.backup

import androidx.compose.runtime.State

import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.data.model.ServerConfig

internal suspend fun serverUploadStatus(backup: BackupManager, config: State<ServerConfig>): String {
    val (data, file) = backup.createBackup()
    // The config is read at call time, so the latest settings are used.
    val ok = backup.uploadToServer(config.value.serverUrl, config.value.apiKey, data, file)
    return if (ok) "Sicherung auf den Server hochgeladen" else "Upload abgelehnt"
}

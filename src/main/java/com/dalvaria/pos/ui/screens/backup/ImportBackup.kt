/*
 * Restores a backup read from a content URI, passing the password held in the Compose state, then
 * reloads the app, records an audit event and returns a German status text.
 */
package com.dalvaria.pos.ui.screens.backup

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importBackup(
    app: DalvaRiaApp,
    context: Context,
    uri: Uri,
    backup: BackupManager,
    restorePwDelegate: MutableState<String>,
): String {
    val summary = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)!!.use { input ->
            backup.restoreFrom(input, restorePwDelegate.value.toCharArray())
        }
    }
    // Reload and audit logging run only after restoreFrom returns; if it throws, neither happens.
    app.reloadAfterRestore()
    app.bsiAuditLoggingService.recordSystemEvent(
        BsiAuditEventType.BACKUP_RESTORED,
        "Wiederherstellung ${summary.backupId}",
    )
    return "Wiederhergestellt: ${summary.inserted.values.sum()} neu, " +
        "${summary.skippedExisting.values.sum()} bereits vorhanden"
}

/*
 * Runs a full server sync and maps its boolean result to a status message.
 */
package com.dalvaria.pos.ui.screens.backup

import com.dalvaria.pos.domain.ServerDataSyncManager

internal suspend fun serverFullSyncStatus(sync: ServerDataSyncManager): String =
    if (sync.triggerFullSync()) "Abgleich erfolgreich" else "Abgleich fehlgeschlagen – Änderungen bleiben in der Warteschlange"

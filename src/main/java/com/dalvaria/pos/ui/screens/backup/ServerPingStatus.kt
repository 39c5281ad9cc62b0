/*
 * Pings the server; a negative time means unreachable, zero or more is shown in ms.
 */
package com.dalvaria.pos.ui.screens.backup

import com.dalvaria.pos.domain.ServerDataSyncManager

internal suspend fun serverPingStatus(sync: ServerDataSyncManager): String {
    val ms = sync.pingServer()
    return if (ms >= 0) "Server erreichbar ($ms ms)" else "Server nicht erreichbar"
}

/*
 * Immutable snapshot of server connection settings, sync options and counters; every field has a
 * default, so ServerConfig() needs no arguments.
 */
package com.dalvaria.pos.data.model

data class ServerConfig(
    val serverUrl: String = "",
    val serverName: String = "",
    val apiKey: String = "",
    val isConnected: Boolean = false,
    val isGoDaddyHosted: Boolean = false,
    val lastPingMs: Long = -1L,
    val lastSyncTimestamp: Long = 0L,
    val autoSyncEnabled: Boolean = false,
    val syncIntervalSeconds: Int = 15,
    val sslVerified: Boolean = false,
    val totalRecordsSynced: Int = 0
)

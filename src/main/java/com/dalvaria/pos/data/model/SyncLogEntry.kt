/*
 * Records one sync action; id and timestamp default to a fresh random UUID and the current epoch
 * milliseconds.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

data class SyncLogEntry(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val action: String,
    val entityType: String,
    val count: Int,
    val isSuccess: Boolean = true,
    val details: String = ""
)

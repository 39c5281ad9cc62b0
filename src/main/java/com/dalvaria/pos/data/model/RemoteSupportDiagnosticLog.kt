package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Aggregiertes Support-Diagnoseprotokoll für Remote-Ferndiagnose.
 */
data class RemoteSupportDiagnosticLog(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val terminalId: String,
    val terminalName: String,
    val severity: String,
    val module: String,
    val message: String
)

package com.dalvaria.pos.compliance

/**
 * Extended TSE status.
 *
 * Covers:
 * - BSI certification details
 * - Cloud connection status
 * - Offline fallback state
 * - Hash chain health
 * - TSS, client and format metadata
 */
data class TseStatusInfo(
    val isInitialized: Boolean,
    val tseType: TseType = TseType.CLOUD_TSE,
    val provider: String = "",
    val bsiCertId: String = "",
    val tseSerialNumber: String,
    val firmwareVersion: String = "",
    val signatureAlgorithm: String = "",
    val currentCounter: Long,
    val certificateValidUntil: String = "",
    val signaturePublicKey: String,
    val totalTransactionsSigned: Int,
    val memoryUsagePercent: Int = 0,
    val isOfflineFallbackActive: Boolean = false,
    val hashChainLength: Long = 0,
    val isCloudConnected: Boolean = false,
    val pendingOfflineCount: Int = 0,
    val lastError: String? = null,
    val tssId: String = "",
    val clientId: String = "",
    val clientSerialNumber: String = "",
    val timestampFormat: String = "",
    val environment: String = ""
)

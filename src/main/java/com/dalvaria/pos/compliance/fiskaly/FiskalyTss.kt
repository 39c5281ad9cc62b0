package com.dalvaria.pos.compliance.fiskaly

/**
 * TSS-Stammdaten.
 *
 * `adminPuk` ist optional; kein Invariant in diesem DTO setzt voraus,
 * dass es gesetzt ist.
 */
data class FiskalyTss(
    val id: String,
    val state: String,
    val serialNumber: String?,
    val publicKey: String?,
    val certificate: String?,
    val signatureAlgorithm: String?,
    val signatureTimestampFormat: String?,
    val transactionDataEncoding: String?,
    val bsiCertificationId: String?,
    val numberRegisteredClients: Int?,
    val maxNumberRegisteredClients: Int?,
    val adminPuk: String?,
    val environment: String?,
    val rawJson: String,
)

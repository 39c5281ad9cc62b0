package com.dalvaria.pos.compliance.fiskaly

/**
 * Signaturdaten einer TSE-Transaktion.
 * - [value]: Signaturwert.
 * - [algorithm]: verwendeter Signaturalgorithmus.
 * - [counter]: Signaturzähler des TSS.
 * - [publicKey]: öffentlicher Schlüssel zur Verifikation.
 */
data class FiskalySignature(
    val value: String,
    val algorithm: String,
    val counter: Long,
    val publicKey: String,
)

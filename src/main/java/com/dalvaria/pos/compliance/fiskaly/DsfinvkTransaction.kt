package com.dalvaria.pos.compliance.fiskaly

/**
 * Transaction data for a DSFinV-K export.
 */
data class DsfinvkTransaction(
    val tssTxId: String,
    val exportId: String,
    val number: Long,
    val startEpochSec: Long,
    val endEpochSec: Long,
    val userId: String,
    val userName: String,
    val tableLabel: String?,
    val payments: List<PaymentLine>,
    val lines: List<DsfinvkLine>,
    val tipNotTaxable: Cents = Cents.ZERO,
    val storno: Boolean = false,
)

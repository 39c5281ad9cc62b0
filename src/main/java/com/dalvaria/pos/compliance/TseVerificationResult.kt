package com.dalvaria.pos.compliance

/** Result of a hash-chain + signature verification pass. */
data class TseVerificationResult(
    val isValid: Boolean,
    val totalRecordsChecked: Int,
    val validSignaturesCount: Int,
    val hashChainIntact: Boolean,
    val bsiCompliant: Boolean,
    val verificationTimestamp: Long = System.currentTimeMillis(),
    val details: String,
    val brokenIndex: Int = -1
)

/*
 * Holds one payment method's aggregated figures as an immutable value with generated equality,
 * copy and toString.
 */
package com.dalvaria.pos.data.model

/**
 * No field is validated, so any count, amount or percentage is stored exactly as passed.
 */
data class PaymentMethodStatDetail(
    val method: PaymentMethod,
    val totalRevenueEur: Double,
    val transactionCount: Int,
    val percentageOfTotalRevenue: Double,
    val averageTransactionEur: Double,
    val totalTipCollectedEur: Double,
    val averageTipPercent: Double,
    val feeSavedVersusTraditionalBankEur: Double,
    val platformFeeEur: Double
)

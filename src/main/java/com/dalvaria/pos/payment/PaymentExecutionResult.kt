/*
 * Holds the outcome of one payment attempt. Only the success flag, the transaction and the TSE
 * record must be given, and the TSE record may be null. Change defaults to zero and the remaining
 * fields default to null.
 */
package com.dalvaria.pos.payment

import com.dalvaria.pos.compliance.TseTransactionRecord
import com.dalvaria.pos.data.model.PaymentTransaction

data class PaymentExecutionResult(
    val isSuccess: Boolean,
    val transaction: PaymentTransaction,
    val tseRecord: TseTransactionRecord?,
    val changeAmount: Double = 0.0,
    val errorMessage: String? = null,
    val tseFailureNotice: String? = null,
    val cardResult: CardPaymentStatus.Success? = null
)

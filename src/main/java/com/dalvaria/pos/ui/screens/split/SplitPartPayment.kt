/*
 * Charges the selected split part and then updates the shared split-payment state. It works out
 * the tip from the chosen percentage and passes the charge to the payment processor. On success it
 * settles either the part's items or an amount-only share through the app, then decides whether
 * the whole order is now paid. After that it either moves the selection to the next unpaid part or
 * hands the transaction to onPaymentSuccess. isProcessing is cleared after both success and error
 * results.
 */
package com.dalvaria.pos.ui.screens.split

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalvaria.pos.DalvaRiaApp
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.SplitPart
import com.dalvaria.pos.payment.PaymentProcessor

internal suspend fun paySplitPart(
    activePart: SplitPart?,
    paymentProcessor: PaymentProcessor,
    order: Order,
    app: DalvaRiaApp,
    currentParts: List<SplitPart>,
    onPaymentSuccess: (PaymentTransaction) -> Unit,
    selectedTipPercent: MutableDoubleState,
    selectedPaymentMethod: MutableState<PaymentMethod>,
    paidParts: MutableState<Set<Int>>,
    paymentFeedback: MutableState<String>,
    activePayingPartIndex: MutableIntState,
    isProcessing: MutableState<Boolean>
) {
    val partTotal = activePart?.calculatedAmount ?: 0.0
    // For example, a part of 40.0 at 10 percent gives a tip of 4.0, and for cash, 44.0 is passed
    // as the amount handed over; other methods pass 0.0.
    val tip = partTotal * (selectedTipPercent.doubleValue / 100.0)
    val cash = if (selectedPaymentMethod.value == PaymentMethod.CASH) partTotal + tip else 0.0

    val result = paymentProcessor.executePayment(
        order = order,
        paymentMethod = selectedPaymentMethod.value,
        chargeAmount = partTotal,
        tipAmount = tip,
        cashGiven = cash,
        waiterName = app.sessionManager.currentWaiter.value.name,
        waiterId = app.sessionManager.currentWaiter.value.id
    )

    if (result.isSuccess) {
        val currentPart = activePart!!
        // An item part is final when every active item of the order belongs to it. An amount-only
        // part is final once it and the parts already paid cover all parts, for example 2 paid of
        // 3 plus this one gives 3 >= 3.
        val isFullyPaid = if (currentPart.items.isNotEmpty()) {
            val assignedIds = currentPart.items.map { it.id }.toSet()
            order.activeItems.all { it.id in assignedIds }
        } else {
            (paidParts.value + currentPart.partIndex).size >= currentParts.size
        }

        if (currentPart.items.isNotEmpty()) {
            app.settlePartialSplitPayment(order.tableNumber, result.transaction, currentPart.items)
        } else {
            app.settleAmountSplitPart(order, result.transaction, isFinalPart = isFullyPaid)
        }

        app.onPaymentCompleted(result)

        // Amount-only parts have no items to settle, so they are tracked as paid here
        if (currentPart.items.isEmpty()) {
            paidParts.value = paidParts.value + currentPart.partIndex
        }

        paymentFeedback.value = "Teil ${currentPart.partIndex} bezahlt. TSE-Signaturzähler: #${result.transaction.tseCounter}"

        if (!isFullyPaid) {
            // indexOfFirst gives a zero-based list position, which is the form
            // activePayingPartIndex uses; -1 means no part is left, and the selection stays as it
            // is.
            val nextUnpaid = currentParts.indexOfFirst { it.partIndex !in paidParts.value }
            if (nextUnpaid >= 0) activePayingPartIndex.intValue = nextUnpaid
        } else {
            onPaymentSuccess(result.transaction)
        }
    } else {
        paymentFeedback.value = "Fehler: ${result.errorMessage ?: "Transaktion abgebrochen"}"
    }
    isProcessing.value = false
}
